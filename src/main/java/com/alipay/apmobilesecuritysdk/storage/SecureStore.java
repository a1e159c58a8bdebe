package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.alipay.security.mobile.module.commonutils.StringUtils;
import com.alipay.security.mobile.module.commonutils.crypto.CryptoUtils;
import com.alipay.security.mobile.module.data.model.TokenInfo;
import com.alipay.security.mobile.module.localstorage.LocalStorage;

/**
 * @brief 本地Token/设备信息存储
 */
public final class SecureStore {
    public static synchronized void saveValues(Context context, String token, String storedValue) {
        try {
            SharedPreferences.Editor setter = context.getSharedPreferences(
                    StringHelper.decode(""), Context.MODE_PRIVATE).edit();
            if (setter!=null) {
                String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), token);
                setter.putString(StringHelper.decode(""), encrypted);
                setter.commit();
            }
        } catch (Throwable e) {
            //IGNORE
        }
        try {
            SharedPreferences.Editor setter = context.getSharedPreferences(
                    StringHelper.decode(""), Context.MODE_PRIVATE).edit();
            if (setter!=null) {
                String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), storedValue);
                setter.putString(StringHelper.decode(""), encrypted);
                setter.commit();
            }
        } catch (Throwable e) {
            //IGNORE
        }
    }

    public static boolean isInvalid(Context context) {
        boolean validate = true;
        try {
            String token = LocalStorage.getString(context, StringHelper.decode(""), StringHelper.decode(""), "");
            if (StringUtils.isEmpty(token)) {
                validate = true;
            } else {
                String decrypted = CryptoUtils.decrypt(CryptoUtils.getKey(), token);
                if (StringUtils.isEmpty(decrypted)) {
                    validate = true;
                } else {
                    validate = decrypted.equals(StringHelper.decode(""));
                }
            }
        } catch (Throwable e) {
            //IGNORE
            validate = true;
        }
        return validate;
    }

    public static long getStoredLong(Context context) {
        long ret = 0;
        try {
            SharedPreferences getter = context.getSharedPreferences(
                    StringHelper.decode(""), Context.MODE_PRIVATE);
            String value = getter.getString(
                    StringHelper.decode(""), ""
            );
            if (StringUtils.isEmpty(value)) {
                ret = 0;
            } else {
                value = CryptoUtils.decrypt(CryptoUtils.getKey(), value);
                if (StringUtils.isEmpty(value)) {
                    ret = 0;
                } else {
                    ret = Long.parseLong(value);
                }
            }
        } catch (Throwable t) {
            //IGNORE
        }
        return ret;
    }

    public static synchronized String getToken(Context context) {
        return loadToken(context);
    }

    public static synchronized TokenInfo getDeviceInfo(Context context) {
        TokenInfo deviceInfo = new TokenInfo(loadStoredValue(context), loadToken(context));
        return deviceInfo;
    }
    private static String loadToken(Context context) {
        String token;
        try {
            SharedPreferences getter = context.getSharedPreferences(
                    StringHelper.decode(""), Context.MODE_PRIVATE);
            String str = getter.getString(
                    StringHelper.decode(""), ""
            );
            if (StringUtils.isEmpty(str)) {
                token = StringHelper.decode("");
            } else {
                str = CryptoUtils.decrypt(CryptoUtils.getKey(), str);
                if (!StringUtils.isEmpty(str)) {
                    token = str;
                } else {
                    token = StringHelper.decode("");
                }
            }
        } catch (Throwable t) {
            //IGNORE
            token = StringHelper.decode("");
        }
        return token;
    }

    /* the value saveValues keeps beside the token, "" when there is none */
    private static String loadStoredValue(Context context) {
        try {
            String str = context.getSharedPreferences(
                    StringHelper.decode(""), Context.MODE_PRIVATE).getString(StringHelper.decode(""), "");
            String value = StringUtils.isEmpty(str) ? null : CryptoUtils.decrypt(CryptoUtils.getKey(), str);
            return StringUtils.isEmpty(value) ? "" : value;
        } catch (Throwable t) {
            return "";
        }
    }
}
