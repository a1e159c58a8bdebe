/*
 * Keeps one shared tracker that passes a deep-link open of an ad to EventReporter.reportAction,
 * together with the app context, the model and the caller's tag.
 */
package com.bd.sdk.opensdk.event;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.model.AdModel;

/**
 * Reports that an ad's deep link opened its app.
 */
public class DeepLinkTracker {

    private static final DeepLinkTracker instance = new DeepLinkTracker();

    public static DeepLinkTracker getInstance() {
        return instance;
    }

    public void track(AdModel model, String tag) {
        // A null model is dropped without reporting anything.
        if (model == null) {
            return;
        }
        EventReporter.reportAction(AppContextHolder.getContext(), model, tag, XorStringDecoder.decode("", ""));
    }
}
