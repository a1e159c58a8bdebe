package com.mi.milink.sdk.data;

public class Const {

    public static class ServerPort {
        /** The TCP ports each MiLink access server is tried on, in order. */
        public static final int[] PORT_ARRAY = {80, 443, 8080, 8000};
    }

    /** The MNS codes of a server answer, as IMnsCodeCopeWays dispatches them. */
    public static class MnsCode {
        public static final int OK = 0;
        public static final int ACC_NEED_RETRY = 1;
        public static final int BUSINESS_CMD_TIMEOUT = 2;
        public static final int INTERNAL_CMD_TIMEOUT = 3;
        public static final int SERVICE_TOKEN_EXPIRED = 4;
    }
}
