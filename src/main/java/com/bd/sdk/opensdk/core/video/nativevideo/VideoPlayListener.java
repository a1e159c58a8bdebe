package com.bd.sdk.opensdk.core.video.nativevideo;

/**
 * Listener of the landing page's feed video.
 */
public interface VideoPlayListener extends VideoStatus.Callback {
}
