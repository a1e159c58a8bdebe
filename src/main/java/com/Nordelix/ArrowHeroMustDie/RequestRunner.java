package com.Nordelix.ArrowHeroMustDie;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a request off the main thread and posts its answer to the handler: what 0 with the body as a String,
 * or what 1 with the exception when the request fails.
 */
final class RequestRunner {
    static final int SUCCESS = 0;
    static final int FAILURE = 1;

    private RequestRunner() {
    }

    static void start(Context context, final String url, final Handler handler) {
        new Thread(() -> {
            Message message;
            try {
                message = handler.obtainMessage(SUCCESS, fetch(url));
            } catch (Exception e) {
                message = handler.obtainMessage(FAILURE, e);
            }
            handler.sendMessage(message);
        }, "RequestRunner").start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
