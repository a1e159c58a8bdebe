package com.mi.milink.sdk.account.manager;

/**
 * Stand-in for the MiLink account manager (host: the account service, absent here): no user is signed in.
 */
public class MiAccountManager {
    private static final MiAccountManager sInstance = new MiAccountManager();

    public static MiAccountManager getInstance() {
        return sInstance;
    }

    public String getUserId() {
        return null;
    }
}
