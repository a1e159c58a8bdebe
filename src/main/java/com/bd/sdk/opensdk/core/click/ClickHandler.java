package com.bd.sdk.opensdk.core.click;

import android.content.Context;
import android.view.View;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.core.AdLauncher;
import com.bd.sdk.opensdk.core.interaction.InteractionHandler;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.event.EventReporter;

/**
 * A click on an ad's button: a download ad goes to its downloader, any other ad is opened; the click is reported.
 */
public class ClickHandler extends InteractionHandler {

    private AppDownloader downloader;
    private boolean flag = true;

    public ClickHandler(Context context, AdModel adModel, String tag, int type) {
        super(context, adModel, tag, type);
    }

    public void setDownloader(AppDownloader downloader) {
        this.downloader = downloader;
    }

    /** Whether a click opens the ad (true) or only starts its download. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void onInteraction(View view, int downX, int downY, int upX, int upY) {
        if (adModel == null) {
            return;
        }
        EventReporter.reportClick(context, adModel, tag, XorStringDecoder.decode("", ""));
        if (adModel.getInteractionType() == 4 && downloader != null && !flag) {
            downloader.handleClick();
            return;
        }
        AdLauncher.launchAd(context, adModel, type, null, null, tag, downloader);
    }
}
