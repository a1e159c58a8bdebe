package com.wali.gamecenter.report.model;

import android.content.Context;

import com.wali.gamecenter.report.ReportType;

/**
 * Stand-in for the game center report SDK's payment SDK report (host: its report server, absent here).
 */
public class XmsdkReport extends BaseReport {
    public String ver;
    public String index;
    String num;
    String client;
    String cpChannel;
    ReportType type;

    public XmsdkReport(Context context) {
        super(context);
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setCpChannel(String cpChannel) {
        this.cpChannel = cpChannel;
    }

    public void setType(ReportType type) {
        this.type = type;
    }
}
