/*
 * Downloads the resource named by the store's lastName, checks it, and installs it at the store's
 * updatePath. The body is read only on HTTP 200. It is compared with lastVersion as a digest when
 * that is set, then written to a temporary file beside the target. It is moved into place only if
 * ResultChecker accepts the file's hash, after which the store's listener is notified. Failures
 * are logged, and none of them replace the file at updatePath.
 */
package com.xiaomi.analytics.internal;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.xiaomi.analytics.internal.util.ContextUtil;
import com.xiaomi.analytics.internal.util.Digest;
import com.xiaomi.analytics.internal.util.Log2;
import com.xiaomi.analytics.internal.util.ResultChecker;
import com.xiaomi.analytics.internal.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ResourceDownloadTask implements Runnable {
    final ConfigStore owner;

    ResourceDownloadTask(ConfigStore cs) {
        owner = cs;
    }

    @Override
    public void run() {
        try {
            // lastName is used directly as the URL, as ConfigFetchTask stores it.
            HttpURLConnection conn = (HttpURLConnection) new URL(owner.lastName).openConnection();
            conn.setRequestMethod(StringHelper.decode(""));
            conn.setConnectTimeout(AnalyticsConstants.RETRY_INTERVAL);
            conn.connect();
            // Any other status code ends the task with nothing written.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                byte[] buffer = StreamUtils.readBytes(conn.getInputStream());
                // An empty lastVersion skips this check; otherwise a case-insensitive mismatch
                // drops the body, so nothing is written.
                if (!TextUtils.isEmpty(owner.lastVersion)) {
                    String versionFromServer = Digest.hashBytes(buffer);
                    if (!owner.lastVersion.equalsIgnoreCase(versionFromServer)) {
                        buffer = null;
                    }
                }
                if (buffer != null) {
                    Log2.debug(StringHelper.decode(""));
                    StringHelper.decode("");
                    // Writing to a separate temporary path keeps a partial or rejected download
                    // from replacing the file at updatePath.
                    File tmpFile = new File(owner.updatePath + StringHelper.decode(""));
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tmpFile);
                        fos.write(buffer);
                        fos.flush();
                        fos.close();
                        // Clearing fos after the explicit close hands null to the finally block
                        // instead of the already closed stream.
                        fos = null;
                        // Second check, on the written file's hash; a rejected file stays at the
                        // temporary path.
                        if (ResultChecker.check(ContextUtil.computeFileHash(owner.mContext, tmpFile))) {
                            Log2.debug(StringHelper.decode(""));
                            StringHelper.decode("");
                            tmpFile.renameTo(new File(owner.updatePath));
                            // Listeners are told only after the rename call, so they look for the
                            // new file at updatePath.
                            owner.notifyListener();
                        } else {
                            Log2.debug(StringHelper.decode(""));
                            StringHelper.decode("");
                        }
                    } catch (Exception e) {
                        Log2.debug(StringHelper.decode(""));
                        StringHelper.decode("");
                    } finally {
                        StreamUtils.close(fos);
                    }
                }
            }
        } catch (Exception e2) {
            Log2.debug(StringHelper.decode(""));
            StringHelper.decode("");
        }
    }

}
