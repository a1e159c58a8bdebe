/*
 * Checks that nine parsers each turn one shared protobuf buffer into their own message class, and
 * that each message keeps the raw fields and writes back the same bytes. The buffer holds the
 * varint 42 under field 1 and a UTF-8 string under field 2. Parsers and expected classes are
 * paired by index across two parallel lists, so both lists must keep the same order and length.
 */
package com.Nordelix.ArrowHeroMustDie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

/** The account messages: each parser turns wire bytes into its message, which writes them back. */
public class LoginParsersTest {
    @Test
    public void eachParserBuildsItsMessageFromTheWire() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // CodedOutputStream buffers its writes, and only the flush below moves them into bytes;
        // without it toByteArray could come back short or empty.
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeUInt64(1, 42L);
        out.writeString(2, "open-id");
        out.flush();

        List<AbstractParser> parsers = Arrays.asList(new AppAccountVoParser(), new GetAppAccountsReqParser(),
                new GetAppAccountsRspParser(), new GetLoginAppAccountReqParser(), new GetLoginAppAccountRspParser(),
                new GetServiceTokenReqParser(), new GetServiceTokenRspParser(), new RecordLoginAppAccountReqParser(),
                new RecordLoginAppAccountRspParser());
        List<Class<?>> messages = Arrays.asList(LoginProto.AppAccountVo.class, LoginProto.GetAppAccountsReq.class,
                LoginProto.GetAppAccountsRsp.class, LoginProto.GetLoginAppAccountReq.class,
                LoginProto.GetLoginAppAccountRsp.class, LoginProto.GetServiceTokenReq.class,
                LoginProto.GetServiceTokenRsp.class, LoginProto.RecordLoginAppAccountReq.class,
                LoginProto.RecordLoginAppAccountRsp.class);
        for (int i = 0; i < parsers.size(); i++) {
            // Each pass parses a fresh copy of the same buffer, so one parser cannot change the
            // input the next one reads.
            Object message = parsers.get(i).parseFrom(bytes.toByteArray());
            assertEquals(messages.get(i), message.getClass());
            // The cast holds only for message classes that implement WireMessage; a
            // ClassCastException here names a class that does not.
            LoginProto.WireMessage wire = (LoginProto.WireMessage) message;
            // Field 1 was written as a varint, so it is found in the varint list; field 2, a
            // string, is kept as raw bytes in the length-delimited list.
            assertEquals(Long.valueOf(42L), wire.getFields().getField(1).getVarintList().get(0));
            assertEquals(ByteString.copyFromUtf8("open-id"), wire.getFields().getField(2).getLengthDelimitedList().get(0));
            // written back, a message gives the bytes it was read from
            assertArrayEquals(bytes.toByteArray(), wire.toByteArray());
        }
    }
}
