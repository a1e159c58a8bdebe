/*
 * Caches the saved token answer in memory. The first getToken reads the private file "pay_token",
 * and save2File writes a new answer and replaces the cached token. Both methods hold the instance
 * lock, so a read never sees a half-made replacement.
 */
package com.xiaomi.gamecenter.alipay.model;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the payment server's device token answer in a private file; before any answer was saved the token is empty.
 */
public class TokenManager {
    private static final String FILE_NAME = "pay_token";
    private static final TokenManager sInstance = new TokenManager();
    private Token token;

    public static TokenManager getInstance() {
        return sInstance;
    }

    public synchronized Token getToken(Context context) {
        if (token == null) {
            // Read once: with no file or a failed read, this caches a token whose fields are all
            // null.
            token = new Token(readFile(context));
        }
        return token;
    }

    public synchronized void save2File(Context context, String json) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            // The cached token changes only after the write succeeds; on an IOException the old
            // one stays.
            token = new Token(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readFile(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop handles short reads. If the
            // stream ends early, only the bytes read so far are decoded.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The open id, session and user id of the server's answer; null where it has none. */
    public static class Token {
        private final String openId;
        private final String session;
        private final String uid;

        Token(String json) {
            JSONObject o = null;
            try {
                o = json == null ? null : new JSONObject(json);
            } catch (Exception e) {
                // not JSON: no token
            }
            // A field missing from the JSON falls back to null, and text that is not JSON leaves
            // all three null.
            openId = o == null ? null : o.optString("openId", null);
            session = o == null ? null : o.optString("session", null);
            uid = o == null ? null : o.optString("uid", null);
        }

        public String getOpenId() {
            return openId;
        }

        public String getSession() {
            return session;
        }

        public String getUid() {
            return uid;
        }
    }
}
