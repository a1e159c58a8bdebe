package com.bd.sdk.opensdk.core.model;

/**
 * How an ad opens: a deep link, a fallback url and the open type (1 open the fallback url, 2 open or download the
 * app). The parser fills them as model, vendor and type.
 */
public class DeviceInfo {
    private String deepLinkUrl;
    private String fallbackUrl;
    private int openType;

    public void setModel(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setVendor(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setType(int openType) {
        this.openType = openType;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public int getFallbackType() {
        return openType;
    }
}
