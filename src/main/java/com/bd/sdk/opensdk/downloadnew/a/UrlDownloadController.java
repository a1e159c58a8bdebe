package com.bd.sdk.opensdk.downloadnew.a;

import android.content.Context;

import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.AppInfo;
import com.bd.sdk.opensdk.downloadnew.impl.ActivityDownloadController;

/**
 * Downloads a file a web page offers (no ad behind it): a download ad made of the url alone.
 */
public class UrlDownloadController extends ActivityDownloadController {

    public UrlDownloadController(Context context, String url, String adTag) {
        super(context, modelOf(url), adTag);
    }

    private static AdModel modelOf(String url) {
        AppInfo appInfo = new AppInfo();
        appInfo.setDownloadUrl(url);
        AdModel model = new AdModel();
        // no ad behind it: the url is the download's only identity
        model.setAdId(String.valueOf(url.hashCode() & Integer.MAX_VALUE));
        model.setInteractionType(4);
        model.setTargetUrl(url);
        model.setAppInfo(appInfo);
        return model;
    }
}
