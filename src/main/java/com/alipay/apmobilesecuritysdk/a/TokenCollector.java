package com.alipay.apmobilesecuritysdk.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.alipay.apmobilesecuritysdk.storage.SecureStore;
import com.alipay.apmobilesecuritysdk.storage.f;
import com.alipay.security.mobile.module.a.b.c;
import com.alipay.security.mobile.module.a.d;
import com.alipay.security.mobile.module.commonutils.a;
import com.alipay.security.mobile.module.commonutils.crypto.CryptoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public final class TokenCollector {

    private static boolean             syncing             = false;
    final Context                      context;

    public TokenCollector(Context context) {
        this.context = context;
    }

    /** Returns the cached token, falling back to the stored token record. */
    public static String a(Context context) {
        String tokenValue = "";
        try {
            tokenValue = f.b();
            if (!a.a(tokenValue)) {
                return tokenValue;
            }
            com.alipay.apmobilesecuritysdk.e.b record = com.alipay.apmobilesecuritysdk.e.a.a(context);
            if (record != null && (!a.a(record.c))) {
                tokenValue = record.c;
                f.a(record);
            }
        } catch (Throwable e) {
        }

        return tokenValue;
    }

    /** Fetches a result for the given values and stores it when valid; always clears the syncing flag. */
    static void fetchAndStore(TokenCollector collector, String syncValue, String forceToken, String extra) {
        try {
            com.alipay.security.mobile.module.a.b.a result = d.a(collector.context).a(StringHelper.decode(""),
                syncValue, forceToken, extra);
            if (!result.c) {
                return;
            }
            SecureStore.saveValues(collector.context, result.b, result.a);
        } catch (Throwable ex) {
            com.alipay.security.mobile.module.commonutils.d.a(ex);
            return;
        } finally {
            a(false);
        }
    }

    private static synchronized void a(boolean isSyncing) {
        syncing = isSyncing;
    }

    private static synchronized boolean a() {
        return syncing;
    }

    /** Builds a request from the cached token records and returns its result, or null on failure. */
    private c b(Map<String, String> paramMap) {

        c _scResult = null;

        try {

            Context pContext = this.context;
            String presetValue = StringHelper.decode("");

            com.alipay.security.mobile.module.a.b.d deviceRequest = new com.alipay.security.mobile.module.a.b.d();
            deviceRequest.os = StringHelper.decode("");

            String sessionKey = "";
            String tokenValue = "";
            String tokenAppKey = "";
            String tokenExtra = "";
            String mapValue = a.a(paramMap, StringHelper.decode(""), "");

            com.alipay.apmobilesecuritysdk.e.b cacheRecordAppKey = com.alipay.apmobilesecuritysdk.e.a.b(pContext);
            if (cacheRecordAppKey != null) {
                tokenValue = cacheRecordAppKey.c;
                sessionKey = cacheRecordAppKey.a;
                tokenExtra = cacheRecordAppKey.d;
            }

            com.alipay.apmobilesecuritysdk.e.b cacheRecord = com.alipay.apmobilesecuritysdk.e.a.a();
            if (cacheRecord != null) {
                tokenAppKey = cacheRecord.a;
            }

            if (a.a(sessionKey) && a.a(tokenAppKey)) {
                sessionKey = com.alipay.apmobilesecuritysdk.a.a.a.b(pContext);
                tokenAppKey = com.alipay.apmobilesecuritysdk.a.a.a.a();
            }

            deviceRequest.d = sessionKey;
            deviceRequest.c = tokenAppKey;
            deviceRequest.e = tokenValue;
            deviceRequest.f = mapValue;
            deviceRequest.h = tokenExtra;
            deviceRequest.g = presetValue;
            deviceRequest.i = com.alipay.apmobilesecuritysdk.c.e.a(pContext, paramMap);
            _scResult = d.a(pContext).a(deviceRequest);
        } catch (Throwable ex) {
            com.alipay.security.mobile.module.commonutils.d.a(ex);
        }
        return _scResult;
    }

    /** Returns the cached id, trying the stored records and the fallback sources in turn. */
    public static String b(Context context) {
        String appkey = "";

        try {
            appkey = f.a();
            if (!a.a(appkey)) {
                return appkey;
            }

            com.alipay.apmobilesecuritysdk.e.b cacheRecordAppKey = com.alipay.apmobilesecuritysdk.e.a.a(context);

            if (cacheRecordAppKey != null && !a.a(cacheRecordAppKey.a)) {
                f.a(cacheRecordAppKey);
                return cacheRecordAppKey.a;
            }

            appkey = com.alipay.apmobilesecuritysdk.a.a.a.a(context);
            if (!a.a(appkey)) {
                return appkey;
            }

            appkey = com.alipay.apmobilesecuritysdk.f.b.a(context);
            a.a(appkey);
        } catch (Throwable e) {
        }

        return appkey;
    }

    /**
     * Writes the device report, requests a new token when the cached one is missing or stale,
     * and returns the current token.
     */
    public final String a(Map<String, String> paramMap) {

        if (paramMap == null) {
            return "";
        }

        String tokenValue = "";

        try {
            String _logPath = this.context.getFilesDir().getAbsolutePath() + StringHelper.decode("");

            String _model = Build.MODEL;

            String _domain = this.context.getApplicationContext().getApplicationInfo().packageName;
            String _presetValue = StringHelper.decode("");
            String _presetExtra = StringHelper.decode("");
            String _reportValue = a.a(paramMap, StringHelper.decode(""), "");
            String _reportExtra = a.a(paramMap, StringHelper.decode(""), "");

            com.alipay.apmobilesecuritysdk.e.b effectiveToken = com.alipay.apmobilesecuritysdk.e.a.a(this.context);
            String effectiveSessionKey = effectiveToken != null ? effectiveToken.a : "";

            com.alipay.apmobilesecuritysdk.b.a _reportRecord = new com.alipay.apmobilesecuritysdk.b.a(_model,
                _domain, _presetValue, _presetExtra, _reportValue, _reportExtra, effectiveSessionKey);

            Date _date = Calendar.getInstance().getTime();
            SimpleDateFormat _format = new SimpleDateFormat(StringHelper.decode(""));
            com.alipay.security.mobile.module.commonutils.d.a(_logPath,
                _format.format(_date) + StringHelper.decode(""),
                _reportRecord.toString());

            String syncValue = a.a(paramMap, StringHelper.decode(""), "");

            Date nowDate = new Date();

            Date halfStartDate = new Date(2015 - 1900, 10, 10, 0, 0, 0);
            Date halfEndDate = new Date(2015 - 1900, 10, 11, 23, 59, 59);
            boolean isNeedChangeHalfOfYear = nowDate.after(halfStartDate)
                                             && nowDate.before(halfEndDate);

            Date allStartDate = new Date(2015 - 1900, 11, 11, 0, 0, 0);
            Date allEndDate = new Date(2015 - 1900, 11, 12, 23, 59, 59);
            boolean isNeedChangeAllOfYear = nowDate.after(allStartDate)
                                            && nowDate.before(allEndDate);

            boolean callRemote = false;

            // Inside the fixed date windows only a missing cached token triggers a request.
            if (isNeedChangeAllOfYear || isNeedChangeHalfOfYear) {
                com.alipay.apmobilesecuritysdk.e.b cacheTokenInfo = com.alipay.apmobilesecuritysdk.e.a.a(this.context);
                callRemote = cacheTokenInfo == null
                                         || a.a(cacheTokenInfo.c);
            } else {
                com.alipay.apmobilesecuritysdk.c.e.a();
                String infoString = com.alipay.apmobilesecuritysdk.c.e.b(this.context, paramMap);
                new StringBuilder(StringHelper.decode("")).append(infoString);
                com.alipay.apmobilesecuritysdk.e.b cacheTokenInfo = com.alipay.apmobilesecuritysdk.e.a.a(this.context);
                if (cacheTokenInfo != null) {
                    String cachedInfo = cacheTokenInfo.b;
                    new StringBuilder(StringHelper.decode("")).append(cachedInfo);
                    callRemote = !a.a(infoString, cachedInfo) || !f.a(this.context) || a.a(cacheTokenInfo.c);
                } else {
                    callRemote = true;
                }
            }

            if (callRemote) {
                c scInfo = b(paramMap);
                if (scInfo == null || a.a(scInfo.a) ? false : scInfo.c) {

                    boolean needchange = StringHelper.decode("")
                        .equals(
                            scInfo.h);
                    {
                        try {
                            SharedPreferences.Editor editor = this.context.getSharedPreferences(
                                StringHelper.decode(""), 0)
                                .edit();
                            if (editor != null) {
                                String value = needchange ? "" : "";
                                editor.putString(
                                    StringHelper.decode(""),
                                    CryptoUtils.encrypt(CryptoUtils.getKey(), StringHelper.decode(value)));
                                editor.commit();
                            }
                        } catch (Throwable e) {
                        }

                    }
                    String scToken = SecureStore.getToken(this.context);
                    if (!a.a(scInfo.i) && !a.a(scToken, scInfo.i)) {
                        final String forceToken = scInfo.b;
                        if (!a()) {
                            a(true);
                            try {
                                new b(this, syncValue, forceToken, "").start();
                            } catch (Throwable e) {
                            }
                        }
                    }

                    String newInfoString = com.alipay.apmobilesecuritysdk.c.e.b(this.context, paramMap);
                    if (scInfo != null) {
                        com.alipay.apmobilesecuritysdk.e.b newCacheTokenInfo = new com.alipay.apmobilesecuritysdk.e.b(
                            scInfo, newInfoString);
                        com.alipay.apmobilesecuritysdk.e.a.a(this.context, newCacheTokenInfo);
                        f.a(newCacheTokenInfo);
                        com.alipay.apmobilesecuritysdk.a.a.a.a(newCacheTokenInfo);
                        Context context = this.context;
                        long timestamp = System.currentTimeMillis();
                        try {
                            SharedPreferences.Editor editor = context
                                .getSharedPreferences(StringHelper.decode(""),
                                    0).edit();
                            if (editor != null) {
                                String serverValue = CryptoUtils.encrypt(CryptoUtils.getKey(), String.valueOf(timestamp));
                                editor.putString(StringHelper.decode(""), serverValue);
                                editor.commit();
                            }
                        } catch (Throwable e) {
                        }
                    }

                    tokenValue = scInfo.b;
                } else {
                    com.alipay.security.mobile.module.commonutils.d.a(scInfo != null
                            ? new StringBuilder(StringHelper.decode(""))
                            .append(scInfo.d).toString() : StringHelper.decode(""));
                    tokenValue = a(this.context);
                }
            } else {
                tokenValue = a(this.context);
            }

            com.alipay.security.mobile.module.a.c.a cc = d
                .a(this.context);
            final com.alipay.apmobilesecuritysdk.b.b logCleaner = new com.alipay.apmobilesecuritysdk.b.b(
                _logPath, cc);
            Context logContext = this.context;

            ConnectivityManager _conn = (ConnectivityManager) logContext
                .getSystemService(StringHelper.decode(""));
            NetworkInfo _info = _conn == null ? null : _conn
                .getActiveNetworkInfo();
            boolean wifiPublishable = _info != null && _info.isConnected()
                                      && _info.getType() == 1;
            boolean storagePublishable = SecureStore.isInvalid(logContext);

            if (wifiPublishable && storagePublishable) {
                Thread _thread = new Thread(new com.alipay.apmobilesecuritysdk.b.c(logCleaner));
                _thread.start();
            }
        } catch (Throwable _ignore_) {
            com.alipay.security.mobile.module.commonutils.d.a(_ignore_);
        }

        return tokenValue;
    }
}
