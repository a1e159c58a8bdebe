package com.Nordelix.ArrowHeroMustDie;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

import org.xiaomi.gamecenter.milink.msg.LoginProto;

public final class GetServiceTokenRspParser
extends AbstractParser {
    @Override
    public final Object parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
        return new LoginProto.GetServiceTokenRsp(codedInputStream, extensionRegistryLite, (byte) 0);
    }
}
