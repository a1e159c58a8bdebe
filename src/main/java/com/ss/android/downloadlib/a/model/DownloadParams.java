/*
 * Holds an ad download's values as an immutable object made through its nested builder. The
 * builder's setters chain, and build copies whatever has been set into the final fields.
 */
package com.ss.android.downloadlib.a.model;

/** The ad values a download carries in its mime type JSON (DownloadStatusHandler.parseDownloadInfo). */
public class DownloadParams {
    private final long adId;
    private final String extra;
    private final boolean promptEnabled;
    private final long extValue;

    /**
     * Copies the builder's fields at build time, so later setter calls on the same builder don't
     * change an object already built. Fields that were never set stay 0, null or false.
     */
    private DownloadParams(DownloadParamsBuilder builder) {
        adId = builder.adId;
        extra = builder.extra;
        promptEnabled = builder.promptEnabled;
        extValue = builder.extValue;
    }

    public long getAdId() {
        return adId;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isPromptEnabled() {
        return promptEnabled;
    }

    public long getExtValue() {
        return extValue;
    }

    public static class DownloadParamsBuilder {
        private long adId;
        private String extra;
        private boolean promptEnabled;
        private long extValue;

        public DownloadParamsBuilder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public DownloadParamsBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public DownloadParamsBuilder setPromptEnabled(boolean promptEnabled) {
            this.promptEnabled = promptEnabled;
            return this;
        }

        public DownloadParamsBuilder setExtValue(long extValue) {
            this.extValue = extValue;
            return this;
        }

        /**
         * Each call returns a new DownloadParams, so one builder can produce several objects with
         * different values.
         */
        public DownloadParams build() {
            return new DownloadParams(this);
        }
    }
}
