/*
 * Holds the settings for one download as a fluent builder: every setter stores its value and
 * returns the same instance so calls can be chained, and each getter reads a field back unchanged.
 * The constructor keeps only the application context, so a config held by a long-running download
 * does not pin an Activity. Apart from the field defaults (enabled, validation on, policy
 * ExecMode.NONE, buffer size 150, a decoded user agent), the class has no logic, and nothing is
 * checked until the values are read elsewhere.
 */
package com.android.opensdk.download.install;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.HeaderConfig;
import com.android.opensdk.download.ipc.aidl.SizeCheckCallback;
import com.android.opensdk.download.notification.DownloadCallback;
import com.ss.android.socialbase.downloader.constants.ExecMode;
import com.ss.android.socialbase.downloader.info.HttpHeader;
import com.ss.android.socialbase.downloader.ipc.DownloadListener;
import com.ss.android.socialbase.downloader.ipc.TaskExtras;
import com.ss.android.socialbase.downloader.ipc.TaskPermit;

import java.util.List;

/**
 * 下载参数构建类
 */
public class DownloadConfig {
    /**
     * Always the application context, taken in the constructor, so it lives as long as the process
     * rather than a single screen.
     */
    private Context context;
    /**
     * Stays null until setTag is called; the constructor's tag argument goes into name instead.
     */
    private String tag;
    private String name;
    private String description;
    private String savePath;
    private String url;

    private SizeCheckCallback listener;
    private TaskPermit taskConfig;
    private TaskExtras downloadInfo;
    private List<HttpHeader> segments;
    /**
     * Starts true, so a config is enabled unless setEnabled(false) is called.
     */
    private boolean enabled = true;//可用
    private boolean silent = false;//静默下载
    private boolean keepAlive;
    /**
     * Defaults to ExecMode.NONE rather than null, so getPolicy returns a value even when setPolicy
     * is never called.
     */
    private ExecMode policy = ExecMode.NONE;

    /**
     * Defaults to 0 when setPriority is never called; no range is enforced here.
     */
    private int priority;
    /**
     * Defaults to 150; setBufferSize accepts any int, including zero or negative values, without
     * checking.
     */
    private int bufferSize = 150;
    private DownloadCallback callback;
    private DownloadListener downloadListener;
    /**
     * Decoded once per instance when the field is initialised; setUserAgent replaces it, and
     * passing null stores null.
     */
    private String userAgent = XorStringDecoder.decode("BRUWChsaVSpcXwpKEAgWV1UwUUILDAJIAhhXNVRXAUgHFBERXShQ", "deffry4^50");
    private String cookie;
    private String referer;
    private boolean autoRetry;
    private boolean cancelable;
    private boolean wifiOnly;
    private boolean allowResume;
    private boolean mobileAllowed;
    private boolean resumable;

    /**
     * 是否显示通知栏
     */
    private boolean showNotification;

    /**
     * Starts true, unlike verifyHash, which starts false.
     */
    private boolean validate = true;

    private boolean verifyHash;

    /**
     * Calls getApplicationContext on the argument straight away, so a null context throws
     * NullPointerException here rather than later.
     */
    public DownloadConfig(Context context, String tag) {
        this.context = context.getApplicationContext();
        // The second argument is kept as name, which getName returns; getTag reads the separate
        // tag field.
        this.name = tag;
    }

    public DownloadConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public DownloadConfig setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSilent() {
        return silent;
    }

    public String getName() {
        return name;
    }

    public DownloadConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public DownloadConfig setPolicy(ExecMode policy) {
        this.policy = policy;
        return this;
    }

    public ExecMode getPolicy() {
        return policy;
    }

    public DownloadConfig setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public DownloadConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public DownloadConfig setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public DownloadConfig setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public DownloadConfig setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    public String getCookie() {
        return cookie;
    }

    public DownloadConfig setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public String getReferer() {
        return referer;
    }

    public DownloadConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public DownloadConfig setValidate(boolean validate) {
        this.validate = validate;
        return this;
    }

    public boolean isValidate() {
        return validate;
    }

    public DownloadConfig setListener(SizeCheckCallback listener) {
        this.listener = listener;
        return this;
    }

    public SizeCheckCallback getListener() {
        return listener;
    }

    public TaskExtras getDownloadInfo() {
        return downloadInfo;
    }

    public DownloadConfig setTaskConfig(TaskPermit taskConfig) {
        this.taskConfig = taskConfig;
        return this;
    }

    public TaskPermit getTaskConfig() {
        return taskConfig;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list are seen through
     * getSegments.
     */
    public DownloadConfig setSegments(List<HttpHeader> segments) {
        this.segments = segments;
        return this;
    }

    public List<HttpHeader> getSegments() {
        return segments;
    }

    public DownloadConfig setAllowResume(boolean allowResume) {
        this.allowResume = allowResume;
        return this;
    }

    public boolean isAllowResume() {
        return allowResume;
    }

    private HeaderConfig headerConfig;

    public HeaderConfig getHeaderConfig() {
        return headerConfig;
    }


    public DownloadConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public DownloadConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public int getPriority() {
        return priority;
    }

    public DownloadConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadConfig setVerifyHash(boolean verifyHash) {
        this.verifyHash = verifyHash;
        return this;
    }

    public boolean isVerifyHash() {
        return verifyHash;
    }

    public DownloadConfig setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
        return this;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public DownloadConfig setMobileAllowed(boolean mobileAllowed) {
        this.mobileAllowed = mobileAllowed;
        return this;
    }

    public boolean isMobileAllowed() {
        return mobileAllowed;
    }

    public DownloadConfig setResumable(boolean resumable) {
        this.resumable = resumable;
        return this;
    }

    public boolean isResumable() {
        return resumable;
    }

    /**
     * Takes effect only for code that reads getBufferSize after this call; the value is stored as
     * given.
     */
    public DownloadConfig setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public Context getContext() {
        return context;
    }

    public DownloadConfig setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public DownloadConfig setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }
}
