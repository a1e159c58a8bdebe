/*
 * Holds one MiLink packet's command, MNS code, business code and response size. Each is set once
 * in the constructor and read through a getter.
 */
package com.mi.milink.sdk.data;

/**
 * One packet of the MiLink protocol: its command, MNS code, business code and size.
 */
public class PacketData {
    private final String command;
    private final int mnsCode;
    private final int busiCode;
    private final int responseSize;

    /**
     * No validation is done: a null command and any int values are stored as given.
     */
    public PacketData(String command, int mnsCode, int busiCode, int responseSize) {
        this.command = command;
        this.mnsCode = mnsCode;
        this.busiCode = busiCode;
        this.responseSize = responseSize;
    }

    public String getCommand() {
        return command;
    }

    public int getMnsCode() {
        return mnsCode;
    }

    public int getBusiCode() {
        return busiCode;
    }

    public int getResponseSize() {
        return responseSize;
    }
}
