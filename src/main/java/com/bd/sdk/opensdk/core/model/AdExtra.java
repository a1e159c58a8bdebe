package com.bd.sdk.opensdk.core.model;

/**
 * Extra parameters of an ad request.
 */
public class AdExtra {
    public String requestId;
    public int requestType;
}
