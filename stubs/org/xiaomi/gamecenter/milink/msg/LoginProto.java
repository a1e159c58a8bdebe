package org.xiaomi.gamecenter.milink.msg;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Stand-in for the account server's generated message classes: the schema is not here, so each message keeps the
 * fields it reads from the wire by number.
 */
public final class LoginProto {
    private LoginProto() {
    }

    public abstract static class WireMessage {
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
