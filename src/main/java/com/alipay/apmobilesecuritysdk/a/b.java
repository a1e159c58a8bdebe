package com.alipay.apmobilesecuritysdk.a;

/* fetches the app-list command off the caller's thread */
final class b extends Thread {
    final TokenCollector owner;
    final String syncValue;
    final String forceToken;
    final String extra;

    b(TokenCollector owner, String syncValue, String forceToken, String extra) {
        this.owner = owner;
        this.syncValue = syncValue;
        this.forceToken = forceToken;
        this.extra = extra;
    }

    @Override
    public void run() {
        TokenCollector.fetchAndStore(owner, syncValue, forceToken, extra);
    }
}
