/*
 * Holds the ad server's answer to a reward verification. A ConfigResponse carries a success flag,
 * a code and a Reward. The Reward carries the granted amount and its name, read through getters.
 * Both types only store what their constructors get and check nothing.
 */
package com.bd.sdk.opensdk.core;

/**
 * Answers of the ad server.
 */
public class NetApi {

    /** The answer to a reward verification. */
    public static class ConfigResponse {
        public final boolean success;
        public final int code;
        /**
         * May be null or set even when success is false, since the constructor takes any
         * combination.
         */
        public final Reward payload;

        public ConfigResponse(boolean success, int code, Reward payload) {
            this.success = success;
            this.code = code;
            this.payload = payload;
        }
    }

    /** The reward granted. */
    public static class Reward {
        private final int rewardAmount;
        private final String rewardName;

        public Reward(int rewardAmount, String rewardName) {
            this.rewardAmount = rewardAmount;
            this.rewardName = rewardName;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public String getRewardName() {
            return rewardName;
        }
    }
}
