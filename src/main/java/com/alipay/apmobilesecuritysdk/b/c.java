package com.alipay.apmobilesecuritysdk.b;

/* sends the newest finished log file and deletes the older ones */
public final class c implements Runnable {
    final b cleaner;

    public c(b cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void run() {
        cleaner.a();
    }
}
