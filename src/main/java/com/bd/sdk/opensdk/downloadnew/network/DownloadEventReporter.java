package com.bd.sdk.opensdk.downloadnew.network;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.TTDownloadEventLogger;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.downloadnew.impl.DownloadDispatcher;
import com.bd.sdk.opensdk.downloadnew.model.DownloadRequest;
import com.bd.sdk.opensdk.event.EventReporter;
import com.bd.sdk.opensdk.util.SdkLogger;
import com.ss.android.a.a.c.d;
import com.ss.android.ad.api.config.LogService;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEventReporter implements LogService {
    private final WeakReference<Context> contextRef;
    private final ExecutorService executor;

    public DownloadEventReporter(Context context) {
        this.contextRef = new WeakReference(context);
        this.executor = Executors.newCachedThreadPool();
    }

    private void logEvent(d event, boolean isV3) {
        TTDownloadEventLogger exposeLogger = SdkConfig.getInstance().getEventLogger();
        if (exposeLogger != null && event != null) {
            if (!exposeLogger.shouldFilterOpenSdkLog() || !containsOpenSdkTag(event)) {
                if (isV3) {
                    exposeLogger.onV3Event(event);
                } else {
                    exposeLogger.onEvent(event);
                }
            }
        }
    }

    private void submitTask(d event) {
        if (event != null) {
            this.executor.execute(DownloadEventReporter.DownloadTask.create(event));
        }
    }

    private static JSONObject extractExtraJson(d event) {
        if (event != null) {
            JSONObject extras = event.c();
            if (extras != null) {
                String extrasStr = extras.optString(XorStringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(extrasStr)) {
                    try {
                        extras = new JSONObject(extrasStr);
                        return extras;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    private boolean containsOpenSdkTag(d event) {
        if (event == null) {
            return false;
        } else {
            String eventStr = event.toString();
            return !TextUtils.isEmpty(eventStr) && eventStr.contains(
                    XorStringDecoder.decode("", ""));
        }
    }

    @Override
    public void logNow(d event) {
        SdkLogger.d(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", "") + event);
        this.logEvent(event, true);
    }

    @Override
    public void logQueued(d event) {
        SdkLogger.d(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", "") + event);
        this.logEvent(event, false);
        this.submitTask(event);
    }

    static class DownloadTask implements Runnable {
        private final d event;
        private AdModel handler;
        private DownloadRequest config;

        private DownloadTask(d event) {
            this.event = event;
            if (this.event != null && this.event.c() != null) {

                String durationStr = this.event.c().optString(XorStringDecoder.decode("", ""));
                if (!TextUtils.isEmpty(durationStr)) {

                    try {
                        this.config = DownloadRequest.fromJson(
                                (new JSONObject(durationStr))
                                        .optJSONObject(XorStringDecoder.decode("", ""))
                        );
                        if (this.config != null) {
                            this.config.setLabel(this.event.b());
                            this.handler = this.config.config;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        private Context getContext() {
            return AppContextHolder.getContext();
        }

        public static DownloadTask create(d event) {
            return new DownloadTask(event);
        }

        // Only events with one of these labels are forwarded for their tag.
        private boolean isSupportedEvent(String event) {
            return !TextUtils.isEmpty(event)
                    && (XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a())
                    || XorStringDecoder.decode("", "").equals(this.event.a()));

        }

        @Override
        public void run() {
            try {
                if (this.event == null) {
                    return;
                }

                String realLabel = this.event.a();
                if (this.config != null && !TextUtils.isEmpty(this.config.url)) {
                    realLabel = this.config.url;
                }

                if (DownloadDispatcher.dispatch(realLabel, this.event.b(), this.handler, 1)) {
                    return;
                }

                int tagIndex;
                if (XorStringDecoder.decode("", "").equals(this.event.a())) {
                    String tag = this.event.b();
                    tagIndex = -1;
                    switch (tag.hashCode()) {
                        case -777330315:
                            if (tag.equals(XorStringDecoder.decode("", ""))) {
                                tagIndex = 1;
                            }
                            break;
                        case -5666332:
                            if (tag.equals(XorStringDecoder.decode("", ""))) {
                                tagIndex = 2;
                            }
                            break;
                        case 3529469:
                            if (tag.equals(XorStringDecoder.decode("", ""))) {
                                tagIndex = 0;
                            }
                    }

                    switch (tagIndex) {
                        case 0:
                        case 1:
                        case 2:
                            EventReporter.reportPlain(this.getContext(), this.handler,
                                    this.event.a(), this.event.b());
                            return;
                        default:
                            return;

                    }
                } else if (this.config != null && this.handler != null
                        && !TextUtils.isEmpty(this.event.a())
                        && !TextUtils.isEmpty(this.event.b())
                ) {
                    String realEname = this.config.url;
                    if (this.isSupportedEvent(this.event.a())) {
                        String tag = this.event.b();
                        tagIndex = -1;
                        switch (tag.hashCode()) {
                            case -1297985154:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 2;
                                }
                                break;
                            case -910764296:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 11;
                                }
                                break;
                            case -777040223:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 7;
                                }
                                break;
                            case -541464848:
                                if (tag.equals(XorStringDecoder.decode(
                                        "", ""))) {
                                    tagIndex = 10;
                                }
                                break;
                            case -5666332:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 5;
                                }
                                break;
                            case 156934100:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 4;
                                }
                                break;
                            case 164468778:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 3;
                                }
                                break;
                            case 317063772:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 8;
                                }
                                break;
                            case 863509447:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 12;
                                }
                                break;
                            case 1373499319:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 6;
                                }
                                break;
                            case 1682049151:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 1;
                                }
                                break;
                            case 1685366507:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 0;
                                }
                                break;
                            case 1831646103:
                                if (tag.equals(XorStringDecoder.decode("", ""))) {
                                    tagIndex = 9;
                                    break;
                                }

                            default:
                                tagIndex = -1;
                                break;
                        }

                        int value;
                        switch (tagIndex) {
                            case 0:
                                EventReporter.reportWithObject(this.getContext(), this.handler, realEname, this.event.b(), null);
                                break;
                            case 1:
                                EventReporter.reportBasic(this.getContext(), this.handler, realEname, this.event.b());
                                break;
                            case 2:
                                EventReporter.reportCustom(this.getContext(), this.handler, realEname, this.event.b());
                                break;
                            case 3:
                                EventReporter.reportTagged(this.getContext(), this.handler, realEname, this.event.b());
                                break;
                            case 4:
                                value = -1;
                                JSONObject extraJsonObject = DownloadEventReporter.extractExtraJson(this.event);

                                if (extraJsonObject != null) {
                                    value = extraJsonObject.optInt(XorStringDecoder.decode("", ""), -1);
                                }

                                EventReporter.reportCount(this.getContext(), this.handler, realEname, this.event.b(), value);
                                break;
                            case 5:
                                EventReporter.reportAction(this.getContext(), this.handler, realEname, this.event.b());
                                break;
                            case 6:
                                value = -1;
                                JSONObject extras = DownloadEventReporter.extractExtraJson(this.event);
                                if (extras != null) {
                                    value = extras.optInt(XorStringDecoder.decode("", ""), -1);
                                }

                                EventReporter.reportIntValue(this.getContext(), this.handler, realEname, this.event.b(), value);
                                break;
                            case 7:
                                EventReporter.reportExposure(this.getContext(), this.handler, realEname, this.event.b());
                                break;
                            case 8:
                                EventReporter.reportExposure(this.getContext(), this.handler, realEname, this.event.b());
                                break;
                            case 9:
                                EventReporter.reportScreen(this.getContext(), this.handler, realEname, this.event.b());
                                break;
                            case 10:
                                EventReporter.reportLevel(this.getContext(), this.handler, realEname, this.event.b());
                                break;
                            case 11:
                                EventReporter.reportState(this.getContext(), this.handler, realEname, this.event.b());
                                break;
                            case 12:
                                EventReporter.reportPage(this.getContext(), this.handler, realEname, this.event.b());
                        }
                    }
                }

            } catch (Throwable t) {
                SdkLogger.e(XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", ""), t);
            }
        }
    }
}
