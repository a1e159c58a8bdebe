/*
 * Fetches remote configuration for a ConfigStore on a background Runnable and hands the result
 * back through the store's fields. Each attempt builds a digest over version, system and package
 * values, appends those values and the digest to a base URL, and parses the JSON reply. A usable
 * reply stores a resource name and version on the store and queues the store's expiry task. A
 * reply with error code -8 supplies a fresh timestamp for one more attempt.
 */
package com.xiaomi.analytics.internal;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.util.ConfigFlags;
import com.xiaomi.analytics.internal.util.Digest;
import com.xiaomi.analytics.internal.util.Log2;
import com.xiaomi.analytics.internal.util.PackageUtils;
import com.xiaomi.analytics.internal.util.StreamUtils;
import com.xiaomi.analytics.internal.util.SystemInfo;
import com.xiaomi.analytics.internal.util.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class ConfigFetchTask implements Runnable {

    /**
     * Store that supplies the context, the random id and timestamp parsing, and that receives
     * updateFlag, lastName and lastVersion.
     */
    final ConfigStore owner;

    ConfigFetchTask(ConfigStore cs) {
        owner = cs;
    }

    @Override
    public void run() {
        Version priVersion = AnalyticsConstants.DEFAULT_VERSION;
        Version sdkVersion = SdkCoreManager.getInstance(owner.mContext).getVersion();

        // The timestamp is taken once before the loop, so a retry after an exception reuses it;
        // only a -8 reply replaces it.
        long timestamp = System.currentTimeMillis();
        // At most two attempts; the loop repeats only after an exception or a -8 reply, because
        // every other path returns.
        for (int retry = 0; retry < 2; retry++) {
            try {
                String infoA = SystemInfo.getInfoA();
                String infoB = SystemInfo.getInfoB();
                String infoC = SystemInfo.getInfoC(owner.mContext);
                String infoD = SystemInfo.getInfoD();
                int versionCode = PackageUtils.getVersionCode(owner.mContext);
                String channel = owner.generateRandomId();
                String packageName = owner.mContext.getPackageName();
                String infoE = SystemInfo.getInfoE();
                String infoF = SystemInfo.getInfoF();
                // The signed text lists the same values in the same order as the URL below, so the
                // digest covers what is sent; infoC is left out of both when
                // ConfigFlags.isLimited() is true.
                StringBuilder textSB = new StringBuilder();
                textSB.append(StringHelper.decode("") + priVersion);
                textSB.append(StringHelper.decode("") + sdkVersion);
                textSB.append(StringHelper.decode("") + infoA);
                textSB.append(StringHelper.decode("") + infoB);
                if (!ConfigFlags.isLimited()) { textSB.append(StringHelper.decode("") + infoC); }
                textSB.append(StringHelper.decode("") + infoD);
                textSB.append(StringHelper.decode("") + versionCode);
                textSB.append(StringHelper.decode("") + channel);
                textSB.append(StringHelper.decode("") + packageName);
                textSB.append(StringHelper.decode("") + infoE);
                textSB.append(StringHelper.decode("") + timestamp);
                textSB.append(StringHelper.decode("") + infoF);
                // The text ends with one more fixed segment that the URL does not carry, so the
                // digest cannot be rebuilt from the URL values alone.
                textSB.append(StringHelper.decode(""));
                String digest = Digest.hashString(textSB.toString());
                // The base URL is chosen by the same limited check that drops infoC.
                StringBuilder url = new StringBuilder(
                        StringHelper.decode(ConfigFlags.isLimited()
                        ? ""
                        : ""));
                url.append(StringHelper.decode("") + priVersion);
                url.append(StringHelper.decode("") + sdkVersion);
                url.append(StringHelper.decode("") + infoA);
                url.append(StringHelper.decode("") + infoB);
                if (!ConfigFlags.isLimited()) { url.append(StringHelper.decode("") + infoC); }
                url.append(StringHelper.decode("") + infoD);
                url.append(StringHelper.decode("") + versionCode);
                url.append(StringHelper.decode("") + channel);
                url.append(StringHelper.decode("") + packageName);
                url.append(StringHelper.decode("") + infoE);
                url.append(StringHelper.decode("") + timestamp);
                url.append(StringHelper.decode("") + infoF);
                url.append(StringHelper.decode("") + digest);
                Log2.info(StringHelper.decode(""), url.toString());
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url.toString()).openConnection();
                httpURLConnection.setRequestMethod(StringHelper.decode(""));
                // Only the connect timeout is set here; reading the body keeps the connection's
                // default read timeout.
                httpURLConnection.setConnectTimeout(AnalyticsConstants.RETRY_INTERVAL);
                httpURLConnection.connect();
                byte[] responseBytes = StreamUtils.readBytes(httpURLConnection.getInputStream());
                // Decoded with the platform default charset.
                String str = new String(responseBytes); // get server config.
                Log2.info(StringHelper.decode(""), StringHelper.decode("") + str);
                JSONObject response = new JSONObject(str);
                String lastName = response.optString(StringHelper.decode(""));
                int errcode = response.optInt(StringHelper.decode(""), 0);
                String lastVersion = response.optString(StringHelper.decode(""));
                // updateFlag is written from every parsed reply, before the name and version are
                // checked, and is 0 when the field is absent.
                owner.updateFlag = response.optInt(StringHelper.decode(""), 0);
                // With the name or version missing, any error code other than -8 ends the task; -8
                // refreshes the timestamp from the reply and falls through to the next attempt.
                if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(lastVersion)) {
                    if (errcode != -8) {
                        return;
                    }
                    timestamp = owner.parseTimestamp(response.optString(StringHelper.decode("")));
                } else {
                    Version typeVersion = new Version(lastVersion);
                    // Accepted when ConfigFlags.isEnabled() or the build field is 0: a three-field
                    // version ending in 0 is taken even when disabled, one ending in 1 only when
                    // enabled. An unparsable version leaves build at 0 and is therefore accepted.
                    if (ConfigFlags.isEnabled() || typeVersion.build == 0) {
                        // The stored version comes from a different reply field than the one
                        // checked above.
                        owner.lastVersion = response.optString(StringHelper.decode("")); // may be empty
                        owner.lastName = lastName;
                        // The store's fields are set before the expiry task is queued, so that
                        // task runs against the new values.
                        TaskExecutor.execute(owner.expiryTask);
                    }
                    // Any reply carrying both name and version ends the task, whether or not it
                    // was accepted.
                    return;
                }
            } catch (Exception e) {
                // A failed attempt resets the store's last update time to 0 before the loop moves
                // on.
                owner.saveLastUpdateTime(0);
                Log2.error(StringHelper.decode(""), StringHelper.decode(""), e);
            }
        }
    }

}
