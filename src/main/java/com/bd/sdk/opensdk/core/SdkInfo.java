package com.bd.sdk.opensdk.core;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;

/**
 * The SDK's version, sent with reward verifications; its text is hidden.
 */
public class SdkInfo {
    public static final String VALUE = XorStringDecoder.decode("", "");
}
