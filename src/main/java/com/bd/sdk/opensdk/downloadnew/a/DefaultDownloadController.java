package com.bd.sdk.opensdk.downloadnew.a;

import android.content.Context;

import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloadHandler;
import com.bd.sdk.opensdk.downloadnew.impl.ActivityDownloadController;

/**
 * The downloader of a download ad shown outside the SDK's screens.
 */
public class DefaultDownloadController extends ActivityDownloadController implements AppDownloadHandler {

    public DefaultDownloadController(Context context, AdModel model, String adTag) {
        super(context, model, adTag);
    }
}
