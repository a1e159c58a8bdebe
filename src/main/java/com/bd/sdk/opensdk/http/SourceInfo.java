package com.bd.sdk.opensdk.http;

/**
 * What is known of a url: its key (the url), the length of its body and its content type.
 */
public class SourceInfo {
    public final String key;
    public final long size;
    public final String type;

    public SourceInfo(String key, long size, String type) {
        this.key = key;
        this.size = size;
        this.type = type;
    }
}
