package com.xiaomi.gamecenter.channel.zipcomment;

import java.nio.charset.StandardCharsets;

/**
 * The bytes that end a ZIP comment holding a channel id: [encrypted channel][length, 2 bytes LE][MAGIC].
 */
final class ChannelMarker {
    static final byte[] MAGIC = "#CHANNEL#".getBytes(StandardCharsets.US_ASCII);

    private ChannelMarker() {
    }
}
