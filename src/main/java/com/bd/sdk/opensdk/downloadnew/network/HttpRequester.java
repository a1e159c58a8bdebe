package com.bd.sdk.opensdk.downloadnew.network;

import android.content.Context;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.ss.android.ad.api.config.DownloadCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

public class HttpRequester implements DownloadCallback {

    /** Hears the answer of a request. */
    public interface ResponseListener {
        void a(String response);

        void a(Throwable error);
    }

    private final WeakReference<Context> contextRef;

    public HttpRequester(Context context) {
        this.contextRef = new WeakReference(context);
    }


    @Override
    public void sendRequest(String method, String ip, Map<String, Object> map, Object listener) {
        AQuery aq = new AQuery(AppContextHolder.getContext());

        AjaxCallback agent = new AjaxCallback();
        ((AjaxCallback) agent.url(ip)).type(String.class);
        byte met = -1;
        switch (method.hashCode()) {
            case 2461856:
                if (method.equals(XorStringDecoder.decode("", ""))) {
                    met = 1;
                }
                break;
            case 70454:
                if (method.equals(XorStringDecoder.decode("", ""))) {
                    met = 0;
                }
                break;
            default:
                break;
        }
        switch (met) {
            case 1:
                agent.method(1);
                break;
            default:
                agent.method(0);
                break;
        }

        if (map != null && !map.isEmpty()) {
            agent.params(map);
        }

        aq.sync(agent);
        AjaxStatus status = agent.getStatus();
        String respon;
        if (status.getCode() == 200) {
            if (listener instanceof ResponseListener) {
                respon = (String) agent.getResult();
                ((ResponseListener) listener).a(respon);
            }
        } else if (listener instanceof ResponseListener) {
            if (!TextUtils.isEmpty(status.getMessage())) {
                respon = status.getMessage();
            } else {
                respon = status.getError();
            }

            ((ResponseListener) listener).a(new Exception(respon));
        }

    }
}
