/*
 * Interaction handler that forwards each interaction on the video area to the host activity. It
 * then records in host.videoListener whether the touched view's id equals a resource id looked up
 * by decoded name. DownloadEventCallback later reads that flag to pick its report label.
 */
package com.android.opensdk.activity;

import android.content.Context;
import android.view.View;

class PositionTrackingView extends com.bd.sdk.opensdk.core.interaction.InteractionHandler {

    final BaseVideoActivity host;

    PositionTrackingView(BaseVideoActivity host, Context context, com.bd.sdk.opensdk.core.model.AdModel adModel, String type, int renderType) {
        super(context, adModel, type, renderType);
        this.host = host;
    }

    @Override
    public void onInteraction(View view, int visibility, int width, int height, int area) {
        host.onVideoAreaClick(view, visibility, width, height, area);
        ((BaseVideoActivity) host).videoListener = view.getId() == com.bd.sdk.opensdk.util.ResourceUtils.getLayoutId(host, com.Nordelix.ArrowHeroMustDie.XorStringDecoder.decode("", ""));
    }

}
