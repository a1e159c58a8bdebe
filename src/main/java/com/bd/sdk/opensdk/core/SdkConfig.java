/*
 * Holds the SDK's process-wide settings in one eagerly created singleton and decides, on every
 * call, whether persisted storage or in-memory fields are the source of truth. Each setter
 * validates its input, writes to PrefsClient only while SdkInitState.isEnabled() is true, and then
 * records the value in memory. Each matching getter reads PrefsClient while enabled and the field
 * otherwise. If the enabled flag changes between a set and a get, the getter can return a
 * different value than was set. The HTTP cache client and task executor are built lazily on first
 * request and then reused.
 */
package com.bd.sdk.opensdk.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.config.SdkInitState;
import com.android.opensdk.storage.PrefsClient;
import com.bd.sdk.opensdk.TTDownloadEventLogger;
import com.bd.sdk.opensdk.TTGlobalAppDownloadListener;
import com.bd.sdk.opensdk.http.VideoProxyCache;
import com.bd.sdk.opensdk.http.executor.TaskExecutor;
import com.bd.sdk.opensdk.util.BitmapUtils;
import com.bd.sdk.opensdk.util.FileCacheUtils;
import com.bd.sdk.opensdk.util.Preconditions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SdkConfig {
    /**
     * Created during class initialization, so the same instance is shared by every caller in the
     * process.
     */
    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * Field initializers run before this body, so allowedTypes already exists. Seeding 4 matches
     * the fallback isAllowedType uses when nothing is persisted.
     */
    private SdkConfig() {
        allowedTypes.add(4);
    }

    private String appId;
    private String appKey;

    private int retryCount;
    private int mode = 0;
    private boolean logEnabled;
    private String userData;
    private String extraData;

    private int networkPolicy = 0;
    private boolean notifyEnabled = true;
    private boolean resumeEnabled = false;
    /**
     * A set, so duplicate types passed to setAllowedTypes collapse into one entry.
     */
    private final Set<Integer> allowedTypes = Collections.synchronizedSet(new HashSet<Integer>());

    private boolean showNotification = false;
    private Bitmap icon = null;

    private VideoProxyCache client;
    private TTDownloadEventLogger eventLogger;
    private TTGlobalAppDownloadListener downloadListener;
    private TaskExecutor executor;

    /**
     * 0 passes and -1 fails; the check runs before anything is persisted, so a rejected value is
     * never stored.
     */
    private static void checkNonNegative(int value) {
        Preconditions.checkArgument(value >= 0, XorStringDecoder.decode("",""));
    }

    /**
     * Has the same body as checkNotEmpty; both delegate to Preconditions.check, so any difference
     * between null and empty handling lies there.
     */
    private static void checkNotNull(String value) {
        Preconditions.check(value, XorStringDecoder.decode("",""));
    }

    private static void checkNotEmpty(String value) {
    	Preconditions.check(value,XorStringDecoder.decode("",""));
    }

    /**
     * null and "" skip the check entirely. A 1000-character value passes and 1001 characters
     * fails.
     */
    private static void checkNameLength(String value) {
        if (!TextUtils.isEmpty(value)) {
            Preconditions.checkArgument(value.length() <= 1000, XorStringDecoder.decode("",""));
        }
    }

    private static void checkValueLength(String value) {
        if (!TextUtils.isEmpty(value)) {
            Preconditions.checkArgument(value.length() <= 1000, XorStringDecoder.decode("",""));
        }
    }

    /**
     * Needs AppContextHolder to hold a context before the first getClient call, because both the
     * builder and the cache directory are derived from it.
     */
    private VideoProxyCache createClient() {
        return new VideoProxyCache.Builder(AppContextHolder.getContext())
                .setCacheDir(FileCacheUtils.getDiskCacheDir(AppContextHolder.getContext()))
                .build();
    }

    /**
     * Built on the first call and returned unchanged on later calls.
     */
    public VideoProxyCache getClient() {
        if (client == null) {
            client = createClient();
        }

        return client;
    }

    public void setRetryCount(int retryCount) {
        checkNonNegative(retryCount);

        if(SdkInitState.isEnabled()){
            PrefsClient.putInt(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), retryCount);
        }

        this.retryCount = retryCount;
    }

    /**
     * Encodes the bitmap to Base64 and persists it only if the encoding is non-empty. The field is
     * updated regardless, so the in-memory icon can differ from the stored one.
     */
    public void setIcon(Bitmap iconBmp){

        if(SdkInitState.isEnabled()){
            String encoded=BitmapUtils.toBase64(iconBmp);
            if(!TextUtils.isEmpty(encoded)){
                PrefsClient.putString(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), encoded);
            }
        }

        this.icon = iconBmp;
    }

    public void setEventLogger(TTDownloadEventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    public void setDownloadListener(TTGlobalAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setAppId(String appId) {
        checkNotNull(appId);

        if(SdkInitState.isEnabled()){
            PrefsClient.putString(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), appId);
        }

        this.appId = appId;
    }

    public void setLogEnabled(boolean logEnabled) {

        if(SdkInitState.isEnabled()){
            PrefsClient.putBoolean(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), logEnabled);
        }

        this.logEnabled = logEnabled;
    }

    /**
     * A null array returns before anything changes, leaving the previous types in place. Any
     * non-null array replaces the whole set. An empty array clears memory but persists nothing,
     * because of the isEmpty guard below.
     */
    public void setAllowedTypes(int... types) {
        if (types == null) {
            return;
        }

        allowedTypes.clear();
        for (int type : types) {
            allowedTypes.add(type);
        }

        if(SdkInitState.isEnabled()&&!allowedTypes.isEmpty()){
            String str="";
            Iterator<Integer> iterator=allowedTypes.iterator();
            StringBuilder strBuilder=new StringBuilder();

            // Appends a separator after every type, including the last. Order follows HashSet
            // iteration, not call order. isAllowedType later splits on this same separator.
            while(iterator.hasNext()){
                strBuilder.append(iterator.next());
                strBuilder.append(XorStringDecoder.decode("",""));
            }

            str=strBuilder.toString();

            PrefsClient.putString(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), str);
        }
    }

    public void setMode(int mode) {

        if(SdkInitState.isEnabled()){
            PrefsClient.putInt(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), mode);
        }

        this.mode = mode;
    }

    public void setAppKey(String appKey) {
        checkNotEmpty(appKey);

        if(SdkInitState.isEnabled()){
            PrefsClient.putString(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), appKey);
        }

        this.appKey = appKey;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {

        if(SdkInitState.isEnabled()){
            PrefsClient.putBoolean(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), notifyEnabled);
        }

        this.notifyEnabled = notifyEnabled;
    }

    public String getAppId() {
        if(SdkInitState.isEnabled()){
            return PrefsClient.getString(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), null);
        }else {
            return appId;
        }
    }

    public void setNetworkPolicy(int networkPolicy) {

        if(SdkInitState.isEnabled()){
            PrefsClient.putInt(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), networkPolicy);
        }

        this.networkPolicy = networkPolicy;
    }

    public void setUserData(String userData) {
        checkNameLength(userData);

        if(SdkInitState.isEnabled()){
            PrefsClient.putString(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), userData);
        }

        this.userData = userData;
    }

    public void setResumeEnabled(boolean resumeEnabled) {

        if(SdkInitState.isEnabled()){
            PrefsClient.putBoolean(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), resumeEnabled);
        }

        this.resumeEnabled = resumeEnabled;
    }

    public String getAppKey() {
        if(SdkInitState.isEnabled()){
            return PrefsClient.getString(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), null);
        }else {
            return appKey;
        }
    }

    public void setExtraData(String extraData) {
        checkValueLength(extraData);

        if(SdkInitState.isEnabled()){
            PrefsClient.putString(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), extraData);
        }

        this.extraData = extraData;
    }

    public void setShowNotification(boolean showNotification) {

        if(SdkInitState.isEnabled()){
            PrefsClient.putBoolean(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), showNotification);
        }

        this.showNotification = showNotification;
    }

    /**
     * While enabled, the stored list decides. For type 5, it returns true only if one split piece
     * equals "5" exactly. If no list is stored, only 4 is allowed, mirroring the constructor
     * default. While disabled, it checks in-memory membership.
     */
    public boolean isAllowedType(int type) {
        if(SdkInitState.isEnabled()){

            String strTypes=PrefsClient.getString(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), null);

            if (!TextUtils.isEmpty(strTypes)) {
                String[] arrStr=strTypes.split(XorStringDecoder.decode("",""));
                // Guards the case where splitting yields no pieces; that also counts as not
                // allowed.
                if(arrStr.length>0){
                    for(String str:arrStr){
                        if(!TextUtils.isEmpty(str) && String.valueOf(type).equals(str)){
                            return true;
                        }
                    }
                    return false;
                }

                return false;
            }

            // Reached only when no type list has been persisted yet.
            if (type == 4) {
                return true;
            }
            return false;

        } else {
            return allowedTypes.contains(type);
        }
    }

    /**
     * The storage default false matches the field's initial value, so an unset flag reads the same
     * from either source.
     */
    public boolean isLogEnabled() {
        if(SdkInitState.isEnabled()){
            return PrefsClient.getBoolean(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), false);
        }else {
            return logEnabled;
        }
    }

    /**
     * The storage default 0 equals the field's initial value, so an unset retry count reads 0
     * either way.
     */
    public int getRetryCount() {
        if(SdkInitState.isEnabled()){
            return PrefsClient.getInt(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), 0);
        }else {
            return retryCount;
        }
    }

    public int getMode() {
        if(SdkInitState.isEnabled()){
            return PrefsClient.getInt(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), 0);
        }else {
            return mode;
        }
    }

    public String getUserData() {
        if(SdkInitState.isEnabled()){
            return PrefsClient.getString(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), null);
        }else {
            return userData;
        }
    }

    public String getExtraData() {
        if(SdkInitState.isEnabled()){
            return PrefsClient.getString(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), null);
        }else {
            return extraData;
        }
    }

    public int getNetworkPolicy() {
        if(SdkInitState.isEnabled()){
            return PrefsClient.getInt(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), 0);
        }else {
            return networkPolicy;
        }
    }

    public boolean isResumeEnabled() {
        if(SdkInitState.isEnabled()){
            return PrefsClient.getBoolean(XorStringDecoder.decode("",""),  XorStringDecoder.decode("",""), false);
        }else {
            return resumeEnabled;
        }

    }

    public TTDownloadEventLogger getEventLogger() {
        return eventLogger;
    }

    /**
     * Validates the in-memory fields directly, not storage, so it checks what this process set
     * even when getters read from PrefsClient.
     */
    public void checkConfig() {
        checkNotNull(appId);

        checkNotEmpty(appKey);
    }

    /**
     * Created on first use with the arguments 10 and 5, then reused for every later call.
     */
    public TaskExecutor getExecutor() {
        if (executor == null) {
            executor = new TaskExecutor(10, 5);
        }

        return executor;
    }

    public boolean isShowNotification(){
        if(SdkInitState.isEnabled()){
            return PrefsClient.getBoolean(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), false);
        }else {
            return showNotification;
        }
    }

    /**
     * While enabled, a new Bitmap is decoded from the stored Base64 on every call rather than
     * returning the object passed to setIcon.
     */
    public Bitmap getIcon(){
        if(SdkInitState.isEnabled()){
            return BitmapUtils.fromBase64(PrefsClient.getString(XorStringDecoder.decode("",""), XorStringDecoder.decode("",""), null));
        }else {
            return icon;
        }
    }
}
