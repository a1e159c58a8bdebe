package com.bd.sdk.opensdk;

/**
 * A loaded native ad.
 */
public interface TTNativeAd {
    String getTitle();

    String getDescription();

    int getInteractionType();
}
