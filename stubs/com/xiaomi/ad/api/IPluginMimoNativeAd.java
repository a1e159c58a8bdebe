package com.xiaomi.ad.api;

/**
 * Stand-in for the Mimo ad plugin's native ad interface (host: the plugin, which talks to the ad server).
 * Joiner.join finds the plugin's implementation in the plugin's ClassLoader; no plugin is ever loaded here, so it fails.
 */
public interface IPluginMimoNativeAd {

    void init(String tagId, String configKey, IPluginMimoNativeAdListener listener);

    void load(String request);

    void destroy();

    interface IPluginMimoNativeAdListener {

        void onAdLoaded(android.view.View adView);

        void onAdLoadFailed(int errorCode);
    }

    final class Joiner {
        private Joiner() {
        }

        public static IPluginMimoNativeAd join(ClassLoader classLoader) throws Exception {
            throw new ClassNotFoundException("the Mimo ad plugin is not available");
        }
    }
}
