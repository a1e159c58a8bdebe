package com.bd.sdk.opensdk.downloadnew.model;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.AppInfo2;
import com.bd.sdk.opensdk.downloadnew.a.DownloadDispatcher;
import com.ss.android.a.a.b.f;
import com.ss.android.downloadad.info.c;

import org.json.JSONObject;

/**
 * 根据广告模型构建下载请求与事件
 */
public class DownloadRequestFactory {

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

    public static f.a createRequest(final String url, final String title) {

        f.a builder = new f.a()
                .a(url)
                .a(true)
                .b(true)
                .b(DownloadDispatcher.downloadSetting);

        if (SdkInitState.isEnabled()) {
            builder.c(true);
        }

        return builder;
    }

    public static com.ss.android.downloadad.a.a.a.a_2 createConfig(final AdModel downloadAd) {
        int interceptWindowType = downloadAd == null ? 1 : downloadAd.getInterceptType();
        int downloadMode = downloadAd == null ? 0 : downloadAd.getDownloadMode();

        return new com.ss.android.downloadad.a.a.a.a_2()
                .a(normalizeType(interceptWindowType))
                .b(normalizeMode(downloadMode))
                .a(true)
                .c(downloadAd != null && downloadAd.isDownloadFlagSet())
                .b(false)
                .a(downloadAd);
    }

    public static com.ss.android.downloadad.a.a.b.a createAdConfig(final AdModel ad, final String label) {
        return new com.ss.android.downloadad.a.a.b.a()
                .a(true)
                .c(true)
                .b(true)
                .d(false)
                .d(label)
                .k(XorStringDecoder.decode("", ""))
                .f(label)
                .m(XorStringDecoder.decode("", ""))
                .e(label)
                .l(XorStringDecoder.decode("", ""))
                .r(XorStringDecoder.decode("", ""))
                .j(label)
                .q(XorStringDecoder.decode("", ""))
                .g(label)
                .n(XorStringDecoder.decode("", ""))
                .h(label)
                .o(XorStringDecoder.decode("", ""))
                .i(label)
                .p(XorStringDecoder.decode("", ""))
                .c(label)
                .a(label)
                .b(label);
    }

    public static c.a buildAdEvent(String url, AdModel ad) {
        if (ad == null || ad.getAppInfo() == null) {
            return new c.a();
        }

        AppInfo2 appInfo = ad.getAppInfo();

        JSONObject params = new JSONObject();

        try {
            DownloadRequest downloadRequest = DownloadRequest.create()
                    .setUrl(url)
                    .setConfig(ad);

            params.put(XorStringDecoder.decode("", ""), downloadRequest.toJson());
        } catch (Exception e1) {

        }

        c.a builder = new c.a()
                .a(Long.valueOf(ad.getAdId()).longValue())
                .d(appInfo.getTitle())
                .c(ad.getIcon() == null ? null : ad.getIcon().getUrl())
                .e(appInfo.getCategory())
                .b(appInfo.getPackageName())
                .a(ad.getAppName())
                .a(params)
                .g(DownloadDispatcher.downloadSetting);

        if (SdkInitState.isEnabled()) {
            builder.d(true);
        }

        if (ad.getDeepLink() != null) {

            com.ss.android.a.a.c.b model = new com.ss.android.a.a.c.b();
            model.a(Long.valueOf(ad.getAdId()).longValue());
            model.d(ad.getAppName());
            model.b(ad.getDeepLink().getDeepLinkUrl());
            model.c(ad.getExtraInfo());
            if (ad.getDeepLink().getFallbackType() != 2
                    || ad.getInteractionType() == 5
                    || ad.getInteractionType() == 15) {
                model.a(ad.getDeepLink().getFallbackType() == 1 ? ad.getDeepLink().getFallbackUrl() : ad.getTargetUrl());
            }

            builder.a(model);
        }

        return builder;
    }
}
