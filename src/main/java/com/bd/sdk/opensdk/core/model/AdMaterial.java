/*
 * One ad-server answer: a request id, a status code and a message set through plain setters, plus
 * the parsed ads appended one by one.
 */
package com.bd.sdk.opensdk.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer to one request: its ads.
 */
public class AdMaterial {
    private String requestId;
    private int statusCode;
    private String message;
    private final List<AdModel> ads = new ArrayList<>();

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Appends in call order and accepts duplicates and null as given.
     */
    public void addAdModel(AdModel model) {
        ads.add(model);
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this answer.
     */
    public List<AdModel> getAds() {
        return ads;
    }
}
