/*
 * Holds three ints, mode, delay and interval, that are set one by one and written back as a nested
 * object by AdModel.toJson. Nothing here checks or converts them.
 */
package com.bd.sdk.opensdk.core.model;

public class TimingConfig {
    private int mode;
    private int delay;
    private int interval;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
