/*
 * Holds the fields of one ad-loading stat. create starts an empty one, each setter stores a value
 * and returns the same object for chaining, and toString renders every field as key=value pairs
 * for the log.
 */
package com.bd.sdk.opensdk.stats.model;

/**
 * One ad-loading stat, filled fluently.
 */
public class StatsEventBuilder {
    private int adType;
    private String codeId;
    private String requestId;
    private int code;
    private String adId;
    private String extra;
    private String errorMessage;
    private String url;
    /**
     * Set when the object is built, not when it is logged, so it marks the moment create was
     * called.
     */
    private final long time = System.currentTimeMillis();

    public static StatsEventBuilder create() {
        return new StatsEventBuilder();
    }

    public StatsEventBuilder setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public StatsEventBuilder setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public StatsEventBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public StatsEventBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public StatsEventBuilder setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public StatsEventBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public StatsEventBuilder setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public StatsEventBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Unset strings print as null and unset ints as 0, for example "codeId=null code=0".
        return "adType=" + adType + " codeId=" + codeId + " requestId=" + requestId + " code=" + code + " adId=" + adId
                + " extra=" + extra + " error=" + errorMessage + " url=" + url + " time=" + time;
    }
}
