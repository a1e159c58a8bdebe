package com.bd.sdk.opensdk;

/**
 * A native ad shown in a vertical video feed.
 */
public interface TTDrawFeedAd extends TTNativeAd {
}
