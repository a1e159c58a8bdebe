/*
 * ServerProfile describes one access server, with all four fields fixed at construction. It does
 * not override equals, so duplicates are found by comparing address and port directly, as
 * IServerManager does.
 */
package com.mi.milink.sdk.session.common;

import java.io.Serializable;

/**
 * A MiLink access server: address, port, protocol (1 = TCP) and where it came from (its type).
 */
public class ServerProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String serverIP;
    private final int serverPort;
    private final int protocol;
    private final int serverType;

    public ServerProfile(String serverIP, int serverPort, int protocol, int serverType) {
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.protocol = protocol;
        this.serverType = serverType;
    }

    public String getServerIP() {
        return serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public int getProtocol() {
        return protocol;
    }

    public int getServerType() {
        return serverType;
    }

    @Override
    public String toString() {
        // Formats as address:port/protocol/type. For example, port 80 with protocol 1 and type 0
        // ends in ":80/1/0".
        return serverIP + ":" + serverPort + "/" + protocol + "/" + serverType;
    }
}
