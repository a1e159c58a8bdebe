package com.xiaomi.ad.api;

/**
 * Stand-in for the Mimo ad plugin's configuration interface (host: the plugin). Joiner.join finds the plugin's
 * implementation in the plugin's ClassLoader; no plugin is ever loaded here, so it fails.
 */
public interface IPluginMimoPluginConfig {

    void setValidatePair(String appKey, String appToken);

    void setSdkVersion(String version);

    void setVersion(String version);

    void setDebugOn(boolean on);

    void setStagingOn(boolean on);

    final class Joiner {
        private Joiner() {
        }

        public static IPluginMimoPluginConfig join(ClassLoader classLoader) throws Exception {
            throw new ClassNotFoundException("the Mimo ad plugin is not available");
        }
    }
}
