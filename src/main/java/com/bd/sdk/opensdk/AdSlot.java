/*
 * Carries one request's placement parameters from the app into ad loading. Callers chain Builder
 * setters, and build then copies every builder field into a new AdSlot. The private constructor
 * and the lack of setters keep a slot fixed once built. Builder fields that are never set keep
 * their defaults: an accepted image of 640 by 320, deep links on, one ad, orientation 2, and zero
 * or null for the rest.
 */
package com.bd.sdk.opensdk;

/**
 * Placement parameters of one ad request; built with {@link Builder}.
 */
public class AdSlot {
    private String codeId;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private boolean supportDeepLink;
    private int adCount;
    private String mediaExtra;
    private String userID;
    private int orientation;
    private int nativeAdType;
    private String rewardName;
    private int rewardAmount;

    /**
     * Private, so Builder.build is the only way to get an instance.
     */
    private AdSlot() {
    }

    public String getCodeId() {
        return codeId;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public String getUserID() {
        return userID;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getNativeAdType() {
        return nativeAdType;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    /**
     * A builder can be reused: each build returns a new AdSlot holding the values set at that
     * moment, and later setter calls do not touch slots already built.
     */
    public static class Builder {
        private String codeId;
        /**
         * Used when setImageAcceptedSize is never called; sizes are not checked, so zero or
         * negative values reach the slot unchanged.
         */
        private int imgAcceptedWidth = 640;
        private int imgAcceptedHeight = 320;
        private boolean supportDeepLink = true;
        /**
         * There is no range check, so setAdCount(0) or a negative count is stored as given.
         */
        private int adCount = 1;
        private String mediaExtra;
        private String userID;
        /**
         * Kept when setOrientation is not called; the builder attaches no meaning to the number
         * and passes it through.
         */
        private int orientation = 2;
        private int nativeAdType;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Width and height are always set together, so changing one means restating the other.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            this.imgAcceptedWidth = width;
            this.imgAcceptedHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            this.nativeAdType = nativeAdType;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        /**
         * Copies field by field, so a new AdSlot field needs a matching line here, or built slots
         * keep Java's default for it.
         */
        public AdSlot build() {
            AdSlot slot = new AdSlot();
            slot.codeId = codeId;
            slot.imgAcceptedWidth = imgAcceptedWidth;
            slot.imgAcceptedHeight = imgAcceptedHeight;
            slot.supportDeepLink = supportDeepLink;
            slot.adCount = adCount;
            slot.mediaExtra = mediaExtra;
            slot.userID = userID;
            slot.orientation = orientation;
            slot.nativeAdType = nativeAdType;
            slot.rewardName = rewardName;
            slot.rewardAmount = rewardAmount;
            return slot;
        }
    }
}
