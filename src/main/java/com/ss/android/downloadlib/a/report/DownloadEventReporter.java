/*
 * Builds a signed download report and hands it to the globally registered download callback.
 * reportDownloadEvent reads the app id and the current time and signs them with buildSignature. It
 * then packs the ad and download details into nested JSON strings inside a flat parameter map, and
 * a TaskRunnable passes that map to the callback's sendRequest. Nothing is sent when the download
 * or the callback is missing. Any failure while the report is built is dropped without output.
 */
package com.ss.android.downloadlib.a.report;

import android.text.TextUtils;
import android.util.Base64;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.downloadlib.event.DownloadGlobalState;
import com.ss.android.downloadlib.installer.AppUtils;
import com.ss.android.downloadlib.thread.TaskRunnable;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.info.HttpHeader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadEventReporter {

    // Base64 of the keyed digest over the app id and the timestamp.
    private static String buildSignature(String appId, String timestamp) {
        // The signed text is the app id, a fixed separator and the timestamp, so the signature
        // changes whenever either value changes.
        String content = appId + XorStringDecoder.decode("", "") + timestamp;
        try {
            // Flag 2 is Base64.NO_WRAP, which keeps the result on a single line for use as a
            // request parameter. On any failure the stack trace is printed and an empty signature
            // is returned, so the caller still builds and sends the report.
            return Base64.encodeToString(AppUtils.hmacDigest(content.getBytes(), XorStringDecoder.decode("", "").getBytes(), XorStringDecoder.decode("", "")), 2);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void reportDownloadEvent(DownloadInfo downloadInfo, final long adId, String extra, String packageName){
        if (downloadInfo == null) {
            return;
        }
        if (DownloadGlobalState.getDownloadCallback() == null) {
            return;
        }
        try{
            final Map hashMap = new HashMap();
            String appId =  DownloadGlobalState.getAdConfig().appId;
            hashMap.put(XorStringDecoder.decode("", ""), appId);
            // This one millisecond reading is used both as a map value and inside the signature,
            // so the two always agree.
            String currentTimeMillis = String.valueOf(System.currentTimeMillis());
            hashMap.put(XorStringDecoder.decode("", ""), currentTimeMillis);
            hashMap.put(XorStringDecoder.decode("", ""), buildSignature(appId, currentTimeMillis));
            JSONObject eventJson = new JSONObject();
            eventJson.put(XorStringDecoder.decode("", ""), adId);
            eventJson.put(XorStringDecoder.decode("", ""), extra);
            eventJson.put(XorStringDecoder.decode("", ""), downloadInfo.getTaskKey());
            JSONObject downloadJson = new JSONObject();
            downloadJson.put(XorStringDecoder.decode("", ""), downloadInfo.getPreferredUrl());
            downloadJson.put(XorStringDecoder.decode("", ""), packageName);
            downloadJson.put(XorStringDecoder.decode("", ""), downloadInfo.getTotalBytes());
            // Only the first header whose name matches is copied; later matches are ignored, and a
            // null or empty list leaves the field out.
            List<HttpHeader> segments = downloadInfo.getSegments();
            if (segments != null && !segments.isEmpty()) {
                Iterator<HttpHeader> it = segments.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    HttpHeader header = it.next();
                    if (TextUtils.equals(header.getName(), XorStringDecoder.decode("", ""))) {
                        downloadJson.put(XorStringDecoder.decode("", ""), header.getValue());
                        break;
                    }
                }
            }
            // The download object is nested as a JSON string rather than a child object, and the
            // event object is then stored as a string too, so every map value is a string.
            eventJson.put(XorStringDecoder.decode("", ""), downloadJson.toString());
            hashMap.put(XorStringDecoder.decode("", ""), eventJson.toString());
            new TaskRunnable() {
                @Override
                public final void run() {
                    // The callback is fetched again when the task runs instead of reusing the
                    // instance checked at the top of the method.
                    DownloadGlobalState.getDownloadCallback().sendRequest(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), hashMap, null);
                }
            }.execute();
        }catch (Exception e){}
    }

}
