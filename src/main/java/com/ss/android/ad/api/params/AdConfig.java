/*
 * AdConfig is built only through Builder, which copies appId at build. An unset id stays null, and
 * the public field can still be changed after building.
 */
package com.ss.android.ad.api.params;

/** The ad SDK's ids for the download layer's reports. */
public class AdConfig {
    public String appId;

    private AdConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
