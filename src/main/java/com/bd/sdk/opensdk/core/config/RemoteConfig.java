/*
 * Holds remote settings (version, enabled switch, report flag, timeout, max count, interval, retry
 * count) plus a map of per-id rules. updateFromJson parses a server JSON object into these fields
 * and rules, then persists them through saveConfig; loadFromPrefs restores the cached values
 * later. Both persistence paths choose between PrefsClient and app-private SharedPreferences by
 * SdkInitState.isEnabled(). Rule lookups go through getRule, which builds a default rule for ids
 * without an entry; ids registered via addKnownKey get a default that is not allowed.
 */
package com.bd.sdk.opensdk.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.android.opensdk.storage.PrefsClient;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.util.NetworkUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程配置实体。
 */
public class RemoteConfig implements ConfigLoader {

    private String version;
    private int enabled; // 1=enabled, 0=disabled
    private int reportFlag; // 1=true, 0=false

    /**
     * Keyed by rule id. The map is replaced only when a non-empty rule array arrives, so a missing
     * or empty array keeps the previous rules.
     */
    private Map<String, RuleConfig> rules = new HashMap<>();

    /**
     * Ids added through addKnownKey; defaultRule marks a rule for such an id as not allowed
     * (allowed 0).
     */
    private Set<String> knownKeys = new HashSet<>();

    /**
     * Kept in milliseconds; updateFromJson multiplies the incoming seconds value, e.g. 15 becomes
     * 15000.
     */
    private long timeoutMillis; // 单位ms
    private int maxCount; // 默认50
    private int intervalSeconds; // 默认30
    private int retryCount;

    /** 构造默认配置（未加载远程配置时使用） */
    public RemoteConfig() {
        // These defaults match the fallback values that loadFromPrefs passes for missing cache
        // entries.
        this.enabled = 1;
        this.reportFlag = 0;
        this.timeoutMillis = 10000;
        this.maxCount = 50;
        this.intervalSeconds = 30;
        this.retryCount = 5;
    }

    /** 从本地缓存读取上次保存的配置 */
    @Override
    public void loadFromPrefs() {
        // saveConfig uses the same test, so values are read from the store they were written to
        // only if the state has not changed in between; otherwise the other store is read and its
        // defaults apply.
        if (SdkInitState.isEnabled()) {
            // 从SDK存储读取上次缓存的配置
            version = PrefsClient.getString(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), "");
            timeoutMillis = PrefsClient.getLong(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), 10000);
            maxCount = PrefsClient.getInt(XorStringDecoder.decode("", ""), 
                    XorStringDecoder.decode("", ""), 50);
            enabled = PrefsClient.getInt(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), 1);
            intervalSeconds = PrefsClient.getInt(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), 30);
            reportFlag = PrefsClient.getInt(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), 0);
            retryCount = PrefsClient.getInt(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), 5);
            String rulesJson = PrefsClient.getString(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), null);
            // With no cached rule text the current rules stay. An exception is swallowed; if it
            // happens after clear(), only the rules put so far remain.
            if (!TextUtils.isEmpty(rulesJson)) {
                try {
                    JSONArray arr = new JSONArray(rulesJson);
                    int len = arr.length();
                    if (len > 0) {
                        rules.clear();
                        for (int i = 0; i < len; i++) {
                            // Non-object elements give null and are skipped; a later entry with
                            // the same id replaces an earlier one.
                            RuleConfig r = RemoteConfig.parseRule(arr.optJSONObject(i));
                            if (r != null) rules.put(r.id, r);
                        }
                    }
                } catch (Exception ignored) {}
            }
        } else {
            // Fallback store when the SDK storage is not enabled.
            SharedPreferences prefs = getPrefs();
            // 从SharedPreferences读取上次缓存的配置
            version = prefs.getString(XorStringDecoder.decode("", ""), "");
            timeoutMillis = prefs.getLong(XorStringDecoder.decode("", ""), 10000);
            maxCount = prefs.getInt(XorStringDecoder.decode("", ""), 50);
            enabled = prefs.getInt(XorStringDecoder.decode("", ""), 1);
            intervalSeconds = prefs.getInt(XorStringDecoder.decode("", ""), 30);
            reportFlag = prefs.getInt(XorStringDecoder.decode("", ""), 0);
            retryCount = prefs.getInt(XorStringDecoder.decode("", ""), 5);
            String rulesJson = prefs.getString(XorStringDecoder.decode("", ""), null);
            if (!TextUtils.isEmpty(rulesJson)) {
                try {
                    JSONArray arr = new JSONArray(rulesJson);
                    int len = arr.length();
                    if (len > 0) {
                        rules.clear();
                        for (int i = 0; i < len; i++) {
                            RuleConfig r = RemoteConfig.parseRule(arr.optJSONObject(i));
                            if (r != null) rules.put(r.id, r);
                        }
                    }
                } catch (Exception ignored) {}
            }
        }
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // optString yields its default when the key is missing, so version is overwritten even
        // then.
        this.version = json.optString(XorStringDecoder.decode("", ""));
        this.intervalSeconds = json.optInt(XorStringDecoder.decode("", ""), 30);

        JSONObject timeout = json.optJSONObject(XorStringDecoder.decode("", ""));
        // Without this object, timeoutMillis and maxCount keep their previous values; if the
        // object lacks an inner key, optLong or optInt yields 0.
        if (timeout != null) {
            long timeoutSec = timeout.optLong(XorStringDecoder.decode("", ""));
            this.timeoutMillis = timeoutSec * 1000;
            this.maxCount = timeout.optInt(XorStringDecoder.decode("", ""));
        }
        // Unlike the timeout fields, intervalSeconds and retryCount fall back to 30 and 5 when
        // missing, rather than keeping old values.
        this.retryCount = json.optInt(XorStringDecoder.decode("", ""), 5);

        // Without this object, enabled and reportFlag keep their previous values.
        JSONObject pulling = json.optJSONObject(XorStringDecoder.decode("", ""));
        if (pulling != null) {
            this.enabled = pulling.optInt(XorStringDecoder.decode("", ""), 1);
            this.reportFlag = pulling.optInt(XorStringDecoder.decode("", ""), 0);
        }

        JSONArray rulesArr = json.optJSONArray(XorStringDecoder.decode("", ""));
        // Stays null when the array is absent, so saveConfig leaves the cached rules untouched. An
        // empty array still produces non-empty text, which is cached, and a later load keeps
        // whatever rules are already in memory.
        String rulesJson = null;
        if (rulesArr != null) {
            rulesJson = rulesArr.toString();
            int len = rulesArr.length();
            if (len > 0) {
                rules.clear();
                for (int i = 0; i < len; i++) {
                    // 解析规则
                    RuleConfig r = parseRule(rulesArr.optJSONObject(i));
                    if (r != null) rules.put(r.id, r);
                }
            }
        }
        // Runs after every field is updated, so the cache mirrors the in-memory values just set.
        saveConfig(rulesJson);
    }

    private void saveConfig(String rulesJson) {
        // Must use the same condition as loadFromPrefs so that both methods address the same
        // store.
        if (SdkInitState.isEnabled()) {
            // Save with SDK preferences
            PrefsClient.put(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", ""), version);
            PrefsClient.put(XorStringDecoder.decode("", ""), 
                    XorStringDecoder.decode("", ""), timeoutMillis);
            PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), maxCount);
            PrefsClient.put(XorStringDecoder.decode("", ""), 
                    XorStringDecoder.decode("", ""), enabled);
            PrefsClient.put(XorStringDecoder.decode("", ""), 
                    XorStringDecoder.decode("", ""), intervalSeconds);
            PrefsClient.put(XorStringDecoder.decode("", ""), 
                    XorStringDecoder.decode("", ""), reportFlag);
            PrefsClient.put(XorStringDecoder.decode("", ""), 
                    XorStringDecoder.decode("", ""), retryCount);
            // A null rulesJson skips this write and keeps the previously cached rule array.
            if (!TextUtils.isEmpty(rulesJson)) {
                PrefsClient.put(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), rulesJson);
            }
        } else {
            SharedPreferences.Editor editor = getPrefs().edit();
            // Save locally without SDK preferences
            editor.putString(XorStringDecoder.decode("", ""), version);
            editor.putLong(XorStringDecoder.decode("", ""), timeoutMillis);
            editor.putInt(XorStringDecoder.decode("", ""), maxCount);
            editor.putInt(XorStringDecoder.decode("", ""), enabled);
            editor.putInt(XorStringDecoder.decode("", ""), intervalSeconds);
            editor.putInt(XorStringDecoder.decode("", ""), reportFlag);
            editor.putInt(XorStringDecoder.decode("", ""), retryCount);
            if (!TextUtils.isEmpty(rulesJson)) {
                editor.putString(XorStringDecoder.decode("", ""), rulesJson);
            }
            // apply() writes asynchronously and does not report failure.
            editor.apply();
        }
    }

    private SharedPreferences getPrefs() {
        // Needs AppContextHolder to hold a Context before the fallback branch of load or save
        // runs.
        return AppContextHolder.getContext().getSharedPreferences(
                XorStringDecoder.decode("", ""), Context.MODE_PRIVATE);
    }

    /** 解析单条规则 JSON */
    private static RuleConfig parseRule(JSONObject obj) {
        // optJSONObject gives null for a missing or non-object element.
        if (obj == null) {
            return null;
        }
        // Each missing field takes the default given here. defaultRule uses the same values except
        // allowed, which depends on knownKeys, and keyLimit, which it does not set.
        return RuleConfig.builder()
                .id(obj.optString(XorStringDecoder.decode("", "")))
                .value(obj.optInt(XorStringDecoder.decode("", ""), 1))
                .allowed(obj.optInt(XorStringDecoder.decode("", ""), 1))
                .type(obj.optInt(XorStringDecoder.decode("", ""), 2))
                .networkMode(obj.optInt(XorStringDecoder.decode("", ""), 1))
                .reportable(obj.optInt(XorStringDecoder.decode("", ""), 1))
                .sampleRate(obj.optInt(XorStringDecoder.decode("", ""), 100))
                .flag(obj.optInt(XorStringDecoder.decode("", ""), 0))
                .keyLimit(obj.optInt(XorStringDecoder.decode("", ""), 2))
                .idLimit(obj.optInt(XorStringDecoder.decode("", ""), 1))
                .count(obj.optInt(XorStringDecoder.decode("", ""), 3));
    }

    /** 该规则是否允许 */
    public boolean isAllowedById(int id) {
        // getRule never returns null, so no null check is needed.
        return getRule(String.valueOf(id)).allowed == 1;
    }

    public boolean isNetworkAllowed(String id) {
        // Reads rules from the instance held by AppContextHolder, not from this object.
        RuleConfig r = AppContextHolder.getRemoteConfig().getRule(String.valueOf(id));
        // Mode 1 allows only Wi-Fi, mode 2 allows any network type other than 0, and any other
        // mode denies.
        switch (r.networkMode) {
            case 1:
                return NetworkUtils.isWifi(AppContextHolder.getContext());
            case 2:
                return NetworkUtils.getNetworkType(AppContextHolder.getContext()) != 0;
            default:
                return false;
        }
    }

    public int getValueById(int id) {
        // Unknown ids give the default value 1.
        return getRule(String.valueOf(id)).value;
    }

    public String getVersion() {
        return version;
    }

    public boolean isFlagByKey(String id) {
        return getRule(String.valueOf(id)).flag == 1;
    }

    public int getLimitById(int id) {
        return getRule(String.valueOf(id)).idLimit;
    }

    public int getLimitByKey(String id) {
        return getRule(String.valueOf(id)).keyLimit;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getCountByKey(String id) {
        // The id is used as is; a null id misses the map (unless a rule has a null id) and yields
        // a default rule whose id is null.
        return getRule(id).count;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    /** 某规则是否可上报 */
    public boolean isReportable(String id) {
        // A null id counts as reportable without any lookup.
        if (id == null) {
            return true;
        }
        // Like isNetworkAllowed, this consults the instance held by AppContextHolder.
        RuleConfig rule = AppContextHolder.getRemoteConfig().getRule(String.valueOf(id));
        return rule.reportable == 1;
    }

    /** 获取指定 id 的规则，没有则返回默认规则 */
    public RuleConfig getRule(String id) {
        // A default rule is built anew on each miss and never stored, so later addKnownKey calls
        // change the results of later lookups.
        RuleConfig r = rules.get(id);
        if (r == null) {
            return defaultRule(id);
        }
        return r;
    }

    private RuleConfig defaultRule(String id) {
        // Example: after addKnownKey("7") with no rule for "7", getRule("7") has allowed 0, so
        // isAllowedById(7) returns false.
        int c = 1;
        if (knownKeys.contains(id)) {
            c = 0;
        }
        return RuleConfig.builder().id(id).value(1).allowed(c).type(2).networkMode(1).reportable(1).sampleRate(100).flag(0).idLimit(1).count(3);
    }

    public boolean isEnabled() {
        return enabled == 1;
    }

    public void addKnownKey(String k) {
        knownKeys.add(k);
    }

    /** reportFlag 是否为1 */
    public boolean isReportFlag() {
        // Reflects the value from the pulling object or the cache; it is 0 by default.
        return reportFlag == 1;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
