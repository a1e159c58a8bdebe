/*
 * Holds one snapshot of an app-download event (a label, two counts and two strings) so it can run
 * later on whichever thread posts it. On run, it hands the snapshot to the host's callback target
 * fetched with index 3.
 */
package com.android.opensdk.activity;

class DownloadCallbackRunnable implements Runnable {

    final BaseVideoActivity host;
    final String event;
    final long current;
    final long total;
    final String name;
    final String extra;

    DownloadCallbackRunnable(BaseVideoActivity host, String event, long current, long total, String name, String extra) {
        this.host = host;
        this.event = event;
        this.current = current;
        this.total = total;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public void run() {
        // A throwable from either the target lookup or the callback is logged and not rethrown, so
        // a failing listener cannot kill the posting thread.
        try {
            //apk 下载回调
            host.getCallbackTarget(3).executeAppDownloadCallback(this.event, this.current, this.total, this.name, this.extra);
        } catch (Throwable t) {
            com.bd.sdk.opensdk.util.SdkLogger.logFailure(com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""), t);
        }
    }

}
