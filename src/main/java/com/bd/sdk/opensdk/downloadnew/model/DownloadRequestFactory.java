/*
 * Turns an ad model into the objects the download layer consumes: a DownloadConfig for a plain
 * URL, an AdConfig with a normalized action type and download mode, an AdEvent that reports under
 * one label, and an AdInfo.Builder carrying app details, the serialized DownloadRequest and
 * optional deep-link data. The methods are static and share no state. createConfig and
 * buildAdEvent copy values out of the ad when called.
 */
package com.bd.sdk.opensdk.downloadnew.model;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.AppInfo;
import com.bd.sdk.opensdk.downloadnew.impl.DownloadDispatcher;
import com.android.opensdk.download.install.DownloadConfig;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.ss.android.ad.api.model.AdEvent;
import com.ss.android.ad.download.model.AdConfig;
import com.ss.android.api.download.params.EventModel;
import com.ss.android.downloadad.info.AdInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据广告模型构建下载请求与事件
 */
public class DownloadRequestFactory {

    /**
     * Values 0, 1 and 2 pass through. Any other value, e.g. 7 or -1, becomes 1, which is also what
     * createConfig uses for a null ad.
     */
    private static int normalizeType(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Values 0 to 3 pass through. Anything else, e.g. 4, becomes 0, the same value a null ad gets.
     */
    private static int normalizeMode(int mode) {
        switch (mode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The save path is read from DownloadDispatcher.downloadPath at call time. Notification and
     * resume are always on, and keep-alive is added only while SdkInitState reports enabled.
     */
    public static DownloadConfig createRequest(final String url, final String title) {

        DownloadConfig builder = new DownloadConfig(AppContextHolder.getContext(), title)
                .setUrl(url)
                .setShowNotification(true)
                .setAllowResume(true)
                .setSavePath(DownloadDispatcher.downloadPath);

        if (SdkInitState.isEnabled()) {
            builder.setKeepAlive(true);
        }

        return builder;
    }

    /**
     * A null ad gives action type 1, mode 0 and deep link off. The three values are captured once
     * into finals, so the returned AdConfig does not follow later changes to the ad, and its
     * isEnabled is always true.
     */
    public static AdConfig createConfig(final AdModel downloadAd) {
        int interceptWindowType = downloadAd == null ? 1 : downloadAd.getInterceptType();
        int downloadMode = downloadAd == null ? 0 : downloadAd.getDownloadMode();
        final int actionType = normalizeType(interceptWindowType);
        final int mode = normalizeMode(downloadMode);
        final boolean deepLinkEnabled = downloadAd != null && downloadAd.isDownloadFlagSet();

        return new AdConfig() {
            @Override
            public int getDownloadMode() {
                return mode;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isDeepLinkEnabled() {
                return deepLinkEnabled;
            }

            @Override
            public int getActionType() {
                return actionType;
            }
        };
    }

    /** How the download's events are reported: every tag is the label given, the event labels are hidden. */
    public static AdEvent createAdConfig(final AdModel ad, final String label) {
        // Each call builds a fresh AdEvent whose payload is the ad object itself. The tag list is
        // an immutable single-element list, and it holds null if label is null.
        return new AdEvent() {
            @Override public String getEventTag() { return label; }
            @Override public String getEventLabel() { return XorStringDecoder.decode("", ""); }
            @Override public String getAltEventTag() { return label; }
            @Override public String getDefaultTag() { return label; }
            @Override public String getRefer() { return label; }
            @Override public int getMode() { return 0; }
            @Override public List<String> getTags() { return Collections.singletonList(label); }
            @Override public Object getPayload() { return ad; }
            @Override public boolean isEnabled() { return true; }
            @Override public boolean isImmediate() { return true; }
            @Override public boolean isDurationEnabled() { return true; }
            @Override public boolean isRecordEnabled() { return false; }
            @Override public String getDurationLabel() { return XorStringDecoder.decode("", ""); }
            @Override public String getProgressTag() { return label; }
            @Override public String getProgressLabel() { return XorStringDecoder.decode("", ""); }
            @Override public String getPauseTag() { return label; }
            @Override public String getPauseLabel() { return XorStringDecoder.decode("", ""); }
            @Override public String getDownloadFinishedTag() { return label; }
            @Override public String getDownloadFinishedLabel() { return XorStringDecoder.decode("", ""); }
            @Override public String getInstalledTag() { return label; }
            @Override public String getInstalledLabel() { return XorStringDecoder.decode("", ""); }
            @Override public String getOpenUrlTag() { return label; }
            @Override public String getOpenUrlLabel() { return XorStringDecoder.decode("", ""); }
            @Override public String getOpenFailedTag() { return label; }
            @Override public String getOpenFailedLabel() { return XorStringDecoder.decode("", ""); }
            @Override public String getInstallFinishedTag() { return label; }
            @Override public String getInstallFinishedLabel() { return XorStringDecoder.decode("", ""); }
        };
    }

    /**
     * Without an ad or its AppInfo, the builder comes back empty, with none of the fields below
     * set.
     */
    public static AdInfo.Builder buildAdEvent(String url, AdModel ad) {
        if (ad == null || ad.getAppInfo() == null) {
            return new AdInfo.Builder();
        }

        AppInfo appInfo = ad.getAppInfo();

        // params carries the download URL and the ad's JSON under one fixed key. If serializing
        // throws, params is passed on empty.
        JSONObject params = new JSONObject();

        try {
            DownloadRequest downloadRequest = DownloadRequest.create()
                    .setUrl(url)
                    .setConfig(ad);

            params.put(XorStringDecoder.decode("", ""), downloadRequest.toJson());
        } catch (Exception e1) {

        }

        // The ad id is converted to a long here and again for the deep-link model below, so both
        // carry the same id.
        AdInfo.Builder builder = new AdInfo.Builder()
                .setAdId(Long.valueOf(ad.getAdId()).longValue())
                .setTitle(appInfo.getTitle())
                .setCategory(appInfo.getCategory())
                .setPackageName(appInfo.getPackageName())
                .setAppName(ad.getAppName())
                .setExtraJson(params)
                .setDownloadUrl(appInfo.getDownloadUrl())
                .setLogExtra(ad.getExtraInfo());

        // Notification display is only ever switched on here; otherwise it is left unset.
        if (SdkInitState.isEnabled()) {
            builder.setShowNotification(true);
        }

        if (ad.getDeepLink() != null) {

            String fallback = null;
            // Fallback is skipped only when the fallback type is 2 and the interaction type is
            // neither 5 nor 15. Fallback type 1 uses the deep link's own fallback URL, and any
            // other type uses the ad's target URL. For example, type 2 with interaction 5 gives
            // the target URL, while type 2 with interaction 3 gives null.
            if (ad.getDeepLink().getFallbackType() != 2
                    || ad.getInteractionType() == 5
                    || ad.getInteractionType() == 15) {
                fallback = ad.getDeepLink().getFallbackType() == 1 ? ad.getDeepLink().getFallbackUrl() : ad.getTargetUrl();
            }
            EventModel model = new EventModel(ad.getDeepLink().getDeepLinkUrl(), fallback, ad.getExtraInfo());
            model.setAppId(Long.valueOf(ad.getAdId()).longValue());
            model.setFileName(ad.getAppName());

            // Deep-link use is enabled only on this path; ads without deep-link data leave it
            // unset.
            builder.setUseDeepLink(true).setModel(model);
        }

        return builder;
    }
}
