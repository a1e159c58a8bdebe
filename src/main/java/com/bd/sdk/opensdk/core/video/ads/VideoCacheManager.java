/*
 * Keeps downloaded ad videos on disk and the last ad for each slot code id in preferences, so a
 * reward video can be shown from cache. downloadVideo fetches a video with AQuery into a file
 * named by the hash of its URL, inside a directory keyed by the ad's JSON id. getCachedVideoPath
 * rebuilds that same location to find the file. CacheStore keeps slots, ad JSON, a save time and a
 * flag, choosing on every call between PrefsClient and plain SharedPreferences through
 * SdkInitState.isEnabled() at that moment.
 */
package com.bd.sdk.opensdk.core.video.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.android.opensdk.storage.PrefsClient;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bd.sdk.opensdk.AdSlot;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.JsonModelParser;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.util.AdSlotJson;
import com.bd.sdk.opensdk.util.AppUtils;
import com.bd.sdk.opensdk.util.FileCacheUtils;
import com.bd.sdk.opensdk.util.HashUtil;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class VideoCacheManager {

    /**
     * Created once by getInstance and shared process-wide.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile VideoCacheManager instance;
    private Context context;
    private CacheStore storage = new CacheStore();

    private VideoCacheManager(Context context) {
        this.context = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
    }

    public static VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (instance == null) {
                    instance = new VideoCacheManager(context);
                }
            }
        }
        return instance;
    }

    private File getCacheFile(Context context, String dirName, String fileName) {
        return FileCacheUtils.getDiskCacheFile(context, dirName, fileName);
    }

    /**
     * Builds the cache directory name: one of two prefixes chosen by enabled, then s, then a fixed
     * suffix. downloadVideo, loadFromDisk and getCachedFilePath must pass the same arguments, or a
     * downloaded video is not found again.
     */
    private String buildKey(String s, boolean enabled) {
        String prefix = enabled ? XorStringDecoder.decode("", "") : XorStringDecoder.decode("", "");
        String suffix = XorStringDecoder.decode("", "");
        return prefix + s + suffix;
    }

    /**
     * Hands the file to the SDK executor's evict; an IOException is logged and not rethrown.
     */
    private void evictFile(File file) {
        try {
            SdkConfig.getInstance().getExecutor().evict(file);
        } catch (IOException e) {
            SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + e.toString());
        }
    }

    /**
     * Gives null when the model, its video info or its URL is missing; otherwise looks the file up
     * by URL and JSON id, the same pair downloadVideo uses.
     */
    public String getCachedVideoPath(AdModel model) {
        return (model == null || model.getVideoInfo() == null || android.text.TextUtils.isEmpty((CharSequence) model.getVideoInfo().getVideoUrl())) ? null : getCachedFilePath(model.getVideoInfo().getVideoUrl(), String.valueOf(AppUtils.getJsonId(model.getExtra())));
    }

    /**
     * A path comes back only for an existing regular file, so a directory or a video not yet
     * downloaded both give null.
     */
    public String getCachedFilePath(String s, String key) {
        if (android.text.TextUtils.isEmpty((CharSequence) s)) {
            return null;
        }
        File cacheFile = getCacheFile(this.context, buildKey(key, SdkInitState.isEnabled()), HashUtil.hashString(s));
        if (cacheFile == null || !cacheFile.exists() || !cacheFile.isFile()) {
            return null;
        }
        return cacheFile.getAbsolutePath();
    }

    public void saveAdSlot(AdSlot adSlot) {
        this.storage.writeAdSlot(adSlot);
    }

    /**
     * The slot is always saved. The ad JSON is written only for a non-null model, and any failure
     * to serialise or write it is ignored, which leaves the slot stored without an ad.
     */
    public void saveAdSlotWithAd(AdSlot adSlot, AdModel model) {
        saveAdSlot(adSlot);
        if (model != null) {
            try {
                this.storage.writeAd(adSlot.getCodeId(), model.toJson().toString());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Calls back false at once when the ad has no video URL. Otherwise it downloads to the cache
     * file and reports true only for a complete file, status 200 and a non-null file.
     */
    public void downloadVideo(final AdModel ad, final ResultCallback<Object> resultCallback) {
        if (ad == null || ad.getVideoInfo() == null || android.text.TextUtils.isEmpty((CharSequence) ad.getVideoInfo().getVideoUrl())) {
            if (resultCallback != null) {
                resultCallback.onResult(false, null);
            }
            return;
        }
        final AQuery aQuery2 = new AQuery(this.context);
        String url = ad.getVideoInfo().getVideoUrl();
        final String hashString = HashUtil.hashString(url);
        final int jsonId = AppUtils.getJsonId(ad.getExtra());
        SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + jsonId);
        final String buildKey = buildKey(String.valueOf(jsonId), SdkInitState.isEnabled());
        SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + buildKey);
        aQuery2.download(url, getCacheFile(this.context, buildKey, hashString), new AjaxCallback() {
            // Set when loadFromDisk finds the ad's cache directory; onFinished then accepts the
            // file without the completeness check.
            private boolean fromCache = false;

            @Override
            public void callback(String requestUrl, Object result, AjaxStatus ajaxStatus) {
                onFinished(requestUrl, (File) result, ajaxStatus);
            }

            // Replaces AQuery's stored-file lookup. If the ad's cache directory exists, the
            // executor searches it for the file named by the URL hash; if the directory is missing
            // or the search throws, AQuery's own lookup is used.
            protected File loadFromDisk(String requestUrl) {
                try {
                    String hashString = HashUtil.hashString(requestUrl);
                    String buildKey = VideoCacheManager.this.buildKey(String.valueOf(jsonId), SdkInitState.isEnabled());
                    File diskCacheSubDir = FileCacheUtils.getDiskCacheSubDir(VideoCacheManager.this.context, buildKey);
                    if (diskCacheSubDir == null || !diskCacheSubDir.exists()) {
                        return (File) super.datastoreGet(requestUrl);
                    }
                    // Set before findFile runs, so it stays true even when findFile returns null
                    // or throws.
                    this.fromCache = true;
                    return SdkConfig.getInstance().getExecutor().findFile(hashString, diskCacheSubDir);
                } catch (IOException e) {
                    SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + e.toString());
                    return (File) super.datastoreGet(requestUrl);
                }
            }

            @Override
            public Object datastoreGet(String requestUrl) {
                return loadFromDisk(requestUrl);
            }

            public void onFinished(String requestUrl, File file, AjaxStatus ajaxStatus) {
                // The base AjaxCallback handling runs first, before the result is judged.
                super.callback(requestUrl, file, ajaxStatus);
                // For example, a file served from the cache directory counts as complete without
                // AppUtils.isFileComplete, but it still needs code 200 and a non-null file to
                // succeed.
                boolean complete = this.fromCache || AppUtils.isFileComplete(file, ajaxStatus);
                if (complete && ajaxStatus.getCode() == 200 && file != null) {
                    ResultCallback<Object> listener = resultCallback;
                    if (listener != null) {
                        listener.onResult(true, null);
                    }
                    // Runs after the listener has been told of success, so its outcome cannot
                    // change the reported result.
                    VideoCacheManager.this.evictFile(file);
                    return;
                }
                ResultCallback<Object> listener = resultCallback;
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }
        });
    }

    public void clearCache(String codeId) {
        this.storage.clearPrefs(codeId);
    }

    public AdSlot getAdSlot(String codeId) {
        return this.storage.readAdSlot(codeId);
    }

    /**
     * Returns an ad only when the time and flag checks pass, the stored JSON parses and its video
     * file is on disk; any exception gives null.
     */
    public AdModel getCachedAd(String codeId) {
        // For example, an ad saved at T passes at T plus 2 hours (7,200,000 < 10,800,000 ms) but
        // not at T plus 3 hours; with nothing saved the timestamp is 0 and the check fails.
        long savedTime = this.storage.readTimestamp(codeId);
        // The flag defaults to true when absent, and writeAd stores it as false, so only a code id
        // written by writeAd can pass.
        boolean readExpiredFlag = this.storage.readExpiredFlag(codeId);
        // A stored ad is served for at most three hours.
        if (System.currentTimeMillis() - savedTime < 10800000L && !readExpiredFlag) {
            try {
                String readPath = this.storage.readPath(codeId);
                if (!android.text.TextUtils.isEmpty(readPath)) {
                    AdModel parseItem = JsonModelParser.parseItem(new JSONObject(readPath));
                    // Even within the time window, an ad whose video file is gone from disk is not
                    // served.
                    if (parseItem != null && parseItem.getVideoInfo() != null
                            && !android.text.TextUtils.isEmpty(getCachedVideoPath(parseItem))) {
                        return parseItem;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Ad JSON, save time and flag live in a store named by prefsName(codeId), while slots are
     * entries keyed by code id in one fixed-name store.
     */
    class CacheStore {

        private CacheStore() {
        }

        private SharedPreferences getPrefs(String codeId) {
            return VideoCacheManager.this.context.getSharedPreferences(prefsName(codeId), 0);
        }

        /**
         * A null or empty code id is replaced by a fixed fallback, so all such ids share one
         * store.
         */
        private String prefsName(String codeId) {
            if (android.text.TextUtils.isEmpty((CharSequence) codeId)) {
                codeId = XorStringDecoder.decode("", "");
            }
            return XorStringDecoder.decode("", "") + codeId;
        }

        /**
         * getCachedAd parses the result as ad JSON; null when nothing is stored.
         */
        String readPath(String codeId) {
            return SdkInitState.isEnabled() ? PrefsClient.getString(prefsName(codeId), XorStringDecoder.decode("", ""), (String) null) : getPrefs(codeId).getString(XorStringDecoder.decode("", ""), null);
        }

        /**
         * A slot without a code id is skipped, since the code id is its key.
         */
        void writeAdSlot(AdSlot adSlot) {
            if (adSlot != null && !android.text.TextUtils.isEmpty((CharSequence) adSlot.getCodeId())) {
                String jsonString = AdSlotJson.toJsonString(adSlot);
                if (SdkInitState.isEnabled()) {
                    PrefsClient.putString(XorStringDecoder.decode("", ""), adSlot.getCodeId(), jsonString);
                } else {
                    VideoCacheManager.this.context.getSharedPreferences(XorStringDecoder.decode("", ""), 0).edit().putString(adSlot.getCodeId(), jsonString).apply();
                }
            }
        }

        /**
         * Writes the flag as false, the current time and the JSON together; in the
         * SharedPreferences branch one apply() commits all three.
         */
        void writeAd(String codeId, String adJson) {
            if (SdkInitState.isEnabled()) {
                PrefsClient.putBoolean(prefsName(codeId), XorStringDecoder.decode("", ""), (Boolean) false);
                PrefsClient.putLong(prefsName(codeId), XorStringDecoder.decode("", ""), Long.valueOf(System.currentTimeMillis()));
                PrefsClient.putString(prefsName(codeId), XorStringDecoder.decode("", ""), adJson);
                return;
            }
            getPrefs(codeId).edit().putBoolean(XorStringDecoder.decode("", ""), false).putLong(XorStringDecoder.decode("", ""), System.currentTimeMillis()).putString(XorStringDecoder.decode("", ""), adJson).apply();
        }

        /**
         * 0 when nothing is stored, which makes the age check in getCachedAd fail.
         */
        long readTimestamp(String codeId) {
            if (SdkInitState.isEnabled()) {
                return PrefsClient.getLong(prefsName(codeId), XorStringDecoder.decode("", ""), 0L);
            }
            return getPrefs(codeId).getLong(XorStringDecoder.decode("", ""), 0L);
        }

        /**
         * Defaults to true, so a missing entry keeps getCachedAd from serving an ad.
         */
        boolean readExpiredFlag(String codeId) {
            if (SdkInitState.isEnabled()) {
                return PrefsClient.getBoolean(prefsName(codeId), XorStringDecoder.decode("", ""), true);
            }
            return getPrefs(codeId).getBoolean(XorStringDecoder.decode("", ""), true);
        }

        /**
         * In the enabled branch the store name is passed to PrefsClient.remove; otherwise every
         * key in the per-code-id store is cleared at once.
         */
        void clearPrefs(String codeId) {
            if (SdkInitState.isEnabled()) {
                PrefsClient.remove(prefsName(codeId));
            } else {
                getPrefs(codeId).edit().clear().apply();
            }
        }

        /**
         * For a missing entry, AdSlotJson.fromJsonString is given null and its result is returned
         * as is.
         */
        AdSlot readAdSlot(String codeId) {
            return AdSlotJson.fromJsonString(SdkInitState.isEnabled() ? PrefsClient.getString(XorStringDecoder.decode("", ""), codeId, (String) null) : VideoCacheManager.this.context.getSharedPreferences(XorStringDecoder.decode("", ""), 0).getString(codeId, null));
        }
    }

    /**
     * downloadVideo always passes null as result, so only success carries information.
     */
    interface ResultCallback<T> {
        void onResult(boolean success, T result);
    }
}
