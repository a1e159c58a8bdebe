package com.wali.gamecenter.report.model;

import android.content.Context;

/**
 * Stand-in for the game center report SDK's app start report (host: its report server, absent here).
 */
public class Bid522Report extends BaseReport {
    public String ver;
    String channelId;
    private final Ext ext = new Ext();

    public Bid522Report(Context context) {
        super(context);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Ext getExt() {
        return ext;
    }

    public static class Ext {
        public String from;
    }
}
