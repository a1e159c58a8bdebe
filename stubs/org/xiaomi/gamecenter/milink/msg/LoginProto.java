/*
 * Nine message types, each built by parsing its stream into an unknown-field set that
 * serialization writes back unchanged.
 */
package org.xiaomi.gamecenter.milink.msg;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Stand-in for the account server's generated message classes: the schema is not here, so each message keeps the
 * fields it reads from the wire by number, and writes them back as they came.
 */
public final class LoginProto {
    private LoginProto() {
    }

    public abstract static class WireMessage extends AbstractMessageLite {
        private final UnknownFieldSet fields;

        WireMessage(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            try {
                fields = UnknownFieldSet.parseFrom(input);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        public UnknownFieldSet getFields() {
            return fields;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            fields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            return fields.getSerializedSize();
        }

        // no schema: every field kept is valid
        @Override
        public boolean isInitialized() {
            return true;
        }

        /**
         * These four methods throw UnsupportedOperationException in this stub, whereas generated
         * protobuf messages return their parser, a new or prefilled builder and their default
         * instance.
         */
        @Override
        public Parser<? extends MessageLite> getParserForType() {
            throw new UnsupportedOperationException();
        }

        @Override
        public MessageLite.Builder newBuilderForType() {
            throw new UnsupportedOperationException();
        }

        @Override
        public MessageLite.Builder toBuilder() {
            throw new UnsupportedOperationException();
        }

        @Override
        public MessageLite getDefaultInstanceForType() {
            throw new UnsupportedOperationException();
        }
    }

    public static final class AppAccountVo extends WireMessage {
        public AppAccountVo(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            super(input, registry, unused);
        }
    }

    public static final class GetAppAccountsReq extends WireMessage {
        public GetAppAccountsReq(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            super(input, registry, unused);
        }
    }

    public static final class GetAppAccountsRsp extends WireMessage {
        public GetAppAccountsRsp(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            super(input, registry, unused);
        }
    }

    public static final class GetLoginAppAccountReq extends WireMessage {
        public GetLoginAppAccountReq(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            super(input, registry, unused);
        }
    }

    public static final class GetLoginAppAccountRsp extends WireMessage {
        public GetLoginAppAccountRsp(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            super(input, registry, unused);
        }
    }

    public static final class GetServiceTokenReq extends WireMessage {
        public GetServiceTokenReq(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            super(input, registry, unused);
        }
    }

    public static final class GetServiceTokenRsp extends WireMessage {
        public GetServiceTokenRsp(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            super(input, registry, unused);
        }
    }

    public static final class RecordLoginAppAccountReq extends WireMessage {
        public RecordLoginAppAccountReq(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            super(input, registry, unused);
        }
    }

    public static final class RecordLoginAppAccountRsp extends WireMessage {
        public RecordLoginAppAccountRsp(CodedInputStream input, ExtensionRegistryLite registry, byte unused) {
            super(input, registry, unused);
        }
    }
}
