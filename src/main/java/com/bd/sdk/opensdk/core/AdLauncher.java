/*
 * Opens an ad's click target. launchAd picks the destination in this order: a resolvable deep
 * link, then the app downloader, then a fallback or target URL. That URL goes either to an
 * external viewer or to an SDK web/landing activity built by createIntent. Exposure events go to
 * EventReporter along the way. The static inAppBrowser flag is shared between setInAppBrowser,
 * createIntent and launchAd. Call setInAppBrowser before the launch it should affect, because
 * launchAd clears the flag after starting an SDK activity.
 */
package com.bd.sdk.opensdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.android.opensdk.common.video.VideoConfig;
import com.android.opensdk.activity.LandingPageActivity;
import com.bd.sdk.opensdk.TTDrawFeedAd;
import com.bd.sdk.opensdk.TTNativeAd;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.DeviceInfo;
import com.bd.sdk.opensdk.core.video.nativevideo.VideoStatus;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.event.DeepLinkTracker;
import com.bd.sdk.opensdk.event.EventReporter;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.NetworkUtils;
import com.bd.sdk.opensdk.util.SdkLogger;

public class AdLauncher {
    /**
     * When true, interaction-type-5 ads open in WebAdActivity instead of LandingPageActivity. It
     * stays set only until the next launch that goes through createIntent.
     */
    private static boolean inAppBrowser = false;

    /**
     * Builds the Intent for an SDK-hosted page and puts the URL, ad fields, request info and
     * launch type into extras whose keys come from XorStringDecoder.
     */
    private static Intent createIntent(Context context, String url, AdModel adModel, int type, VideoStatus vs,TTNativeAd nativeAd,String reqInfo) {
        Intent intent;
        // Draw-feed ads always get WebAdActivity. For example, a non-draw ad with interaction type
        // 5 and inAppBrowser false gets LandingPageActivity, and any other combination gets
        // WebAdActivity.
        if(nativeAd instanceof TTDrawFeedAd){
            intent = new Intent(context, com.android.opensdk.activity.WebAdActivity.class);
        }else if (adModel.getInteractionType() == 5 && !inAppBrowser) {
            intent = new Intent(context, LandingPageActivity.class);
        } else {
            intent = new Intent(context, com.android.opensdk.activity.WebAdActivity.class);
        }
        intent.putExtra(XorStringDecoder.decode("", ""), url);
        intent.putExtra(XorStringDecoder.decode("", ""), adModel.getDisplayName());
        intent.putExtra(XorStringDecoder.decode("", ""), 1995);
        intent.putExtra(XorStringDecoder.decode("", ""), adModel.getCreativeId());
        intent.putExtra(XorStringDecoder.decode("", ""), adModel.getTrackingData());
        // A missing creative item stores a null extra rather than failing.
        String firstUrl = adModel.getCreativeItem() == null ? null : adModel.getCreativeItem().getUrl();
        intent.putExtra(XorStringDecoder.decode("", ""), firstUrl);
        intent.putExtra(XorStringDecoder.decode("",""),reqInfo);
        intent.putExtra(XorStringDecoder.decode("", ""), type);

        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The model reaches the target activity in one of two ways: serialized as JSON in an
        // extra, or handed over through the AdManager singleton. The singleton is reset first so
        // no earlier model remains.
        if (SdkInitState.isEnabled()) {
            intent.putExtra(XorStringDecoder.decode("", ""), adModel.toJsonObject().toString());
        } else {
            AdManager.getInstance().reset();
            AdManager.getInstance().setAdModel(adModel);
        }

        // Video configuration is added only for interaction type 5, and only when the native ad is
        // a NativeAdImpl with a non-null config.
        if (adModel.getInteractionType() == 5) {
            VideoConfig config = null;
            if(nativeAd != null){
                if(nativeAd instanceof NativeAdImpl){
                    config = ((NativeAdImpl) nativeAd).getVideoConfig();
                }
                if (config != null) {
                    intent.putExtra(XorStringDecoder.decode("", ""), config.toJson().toString());
                }
            }

            if (config != null) {
                intent.putExtra(XorStringDecoder.decode("", ""), config.playState);
                SdkLogger.logTrace(XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", "") + config.toJson().toString());
            }
        }
        return  intent;

    }

    public static void setInAppBrowser(boolean inAppBrowser) {
        AdLauncher.inAppBrowser = inAppBrowser;
    }

    /**
     * Returns true once a destination was handed off, even if startActivity then threw and was
     * only logged. Returns false for a null context or model, a type of -1, an empty URL, a link
     * that fails the HTTP check or cannot be parsed, or a failed download.
     */
    public static boolean launchAd(Context context, AdModel adModel, int type, VideoStatus vs,TTNativeAd nativeAd,String reqInfo, AppDownloader downloader) {
        if (context == null || adModel == null || type == -1) {
            return false;
        }

        String url = adModel.getTargetUrl();

        // With no device info, url stays as the target URL. With device info, the deep link is
        // tried first and url is then reassigned by the open-type branches below.
        DeviceInfo deviceInfo = adModel.getDeviceInfo();
        if (deviceInfo != null) {
            url = deviceInfo.getDeepLinkUrl();
            if (!TextUtils.isEmpty(url)) {//使用深度连接
                Uri uri = Uri.parse(deviceInfo.getDeepLinkUrl());
                Intent intent = new Intent(XorStringDecoder.decode("", ""));
                intent.setData(uri);
                boolean canResolve = AppUtils.canResolveIntent(context, intent);
                // The deep link is used only when some activity can handle it. Otherwise control
                // falls through to the open-type logic.
                if (canResolve) {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        context.startActivity(intent);
                    } catch (Throwable th) {
                        SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), th);
                    }
                    EventReporter.reportExposure(context, adModel, reqInfo, XorStringDecoder.decode("", ""));
                    DeepLinkTracker.getInstance().track(adModel,reqInfo);
                    return true;
                }
            }

            // Open type 2 hands off to the downloader, except for interaction types 5 and 15. The
            // downloader first tries to open the URI and otherwise starts a download, and each
            // outcome is reported before returning.
            if (deviceInfo.getOpenType() == 2 && adModel.getInteractionType() != 5
                    && adModel.getInteractionType() != 15) {
                if (downloader != null) {
                    if (downloader.tryOpenUri()) {
                        EventReporter.reportExposure(context, adModel, reqInfo,XorStringDecoder.decode("",""));
                        return true;
                    } else {
                        if (downloader.performDownload()) {
                            EventReporter.reportExposure(context, adModel, reqInfo, XorStringDecoder.decode("",""));
                            return true;
                        } else {
                            EventReporter.reportExposure(context, adModel, reqInfo,XorStringDecoder.decode("",""));
                            return false;
                        }
                    }
                }
                // A null downloader leaves the click to be handled as a plain target URL.
                url = adModel.getTargetUrl();
            } else if (deviceInfo.getOpenType() == 1) {
                url = deviceInfo.getFallbackUrl();
            } else {
                url = adModel.getTargetUrl();
            }

            EventReporter.reportExposure(context, adModel, reqInfo,XorStringDecoder.decode("",""));
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Link type 2 hands the URL to an external activity, and only URLs that pass
        // NetworkUtils.isHttpUrl are allowed.
        if (adModel.getLinkType() == 2) {
            if (!NetworkUtils.isHttpUrl(url)) {
                return false;
            }

            Intent intent = new Intent(XorStringDecoder.decode("", ""));
            try {
                intent.setData(Uri.parse(url));
            } catch (Exception e) {
                return false;
            }

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            try {
                context.startActivity(intent);
            } catch (Throwable th) {
                SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), th);
            }

            return true;
        } else {
            Intent intent = createIntent(context, url, adModel, type, vs,nativeAd,reqInfo);
            try {
                context.startActivity(intent);
            } catch (Throwable th) {
                SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), th);
            }

            // Clearing the flag here makes setInAppBrowser(true) apply to one SDK-page launch
            // only.
            inAppBrowser = false;
            return true;
        }
    }

}
