package com.alipay.apmobilesecuritysdk.a;

/* fetches the app-list command off the caller's thread */
final class b extends Thread {
    final a_2 owner;
    final String syncValue;
    final String forceToken;
    final String extra;

    b(a_2 owner, String syncValue, String forceToken, String extra) {
        this.owner = owner;
        this.syncValue = syncValue;
        this.forceToken = forceToken;
        this.extra = extra;
    }

    @Override
    public void run() {
        a_2.access$2300(owner, syncValue, forceToken, extra);
    }
}
