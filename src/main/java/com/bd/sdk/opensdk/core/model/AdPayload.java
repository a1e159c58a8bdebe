package com.bd.sdk.opensdk.core.model;

/**
 * A cached splash ad: the answer, its ad and the ad's image bytes.
 */
public class AdPayload {
    private final AdMaterial material;
    private final AdModel model;
    private final byte[] imageBytes;

    public AdPayload(AdMaterial material, AdModel model, byte[] imageBytes) {
        this.material = material;
        this.model = model;
        this.imageBytes = imageBytes;
    }

    public AdMaterial getMaterial() {
        return material;
    }

    public AdModel getModel() {
        return model;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }
}
