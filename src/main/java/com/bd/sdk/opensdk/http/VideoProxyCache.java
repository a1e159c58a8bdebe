/*
 * Runs a local HTTP proxy through which a player reads videos while they are cached to disk. On
 * first use, getProxyUrl starts a server socket on a free loopback port and returns a url whose
 * path is the encoded source url. The accept thread hands each connection to a pooled thread,
 * which parses the request, builds a SocketResponder over a RangeReader and the url's cache file,
 * and closes the socket when done. download prefills the same cache file through a BaseResponder
 * and then tells the callback registered for the url. getProxyUrl and shutdown are synchronized on
 * the instance.
 */
package com.bd.sdk.opensdk.http;

import android.content.Context;

import com.bd.sdk.opensdk.database.InfoStorage;
import com.bd.sdk.opensdk.http.cache.ResourceInfo;
import com.bd.sdk.opensdk.util.HashUtil;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local video cache: an HTTP server on 127.0.0.1 that serves each source url (url-encoded as the request path)
 * from a cache file, filling the file from the source as the player reads; {@link #download} fills it ahead.
 */
public class VideoProxyCache {

    private static final String TAG = "VideoCache";

    private final File cacheDir;
    private final InfoStorage infoStorage;
    /**
     * A concurrent map, so registerCallback, release and download can touch it from separate
     * threads without locking.
     */
    private final Map<String, BaseResponder.Callback> callbacks = new ConcurrentHashMap<>();
    /**
     * A cached pool adds a thread per concurrent client and reuses idle ones, so a slow player
     * connection does not hold up the accept loop.
     */
    private final ExecutorService clients = Executors.newCachedThreadPool();
    private ServerSocket serverSocket;
    private Thread acceptThread;

    private VideoProxyCache(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.infoStorage = InfoStorage.create(builder.context);
    }

    /** Builds the cache; its folder defaults to the app's cache folder. */
    public static class Builder {
        private final Context context;
        private File cacheDir;

        public Builder(Context context) {
            Preconditions.checkNotNull(context);
            // The application context is kept so the long-lived cache does not hold an activity;
            // the given context is used when there is none.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.cacheDir = this.context.getCacheDir();
        }

        public Builder setCacheDir(File cacheDir) {
            Preconditions.checkNotNull(cacheDir);
            this.cacheDir = cacheDir;
            return this;
        }

        public VideoProxyCache build() {
            return new VideoProxyCache(this);
        }
    }

    /** The cache file of a url. */
    public File getCacheFile(String url) {
        // The file is named by the hash of the url, so download and the proxy find the same file
        // for the same url.
        return new File(cacheDir, HashUtil.hashString(url));
    }

    public void registerCallback(String url, BaseResponder.Callback callback) {
        Preconditions.checkNotNull(url, callback);
        callbacks.put(url, callback);
    }

    /** Forgets the callback of a url. */
    public void release(String url) {
        if (url != null) {
            callbacks.remove(url);
        }
    }

    private BaseResponder responder(String url) throws ResponseException {
        // Each call builds a new reader and file handle; these share state only through the cache
        // file and the InfoStorage.
        return new BaseResponder(new RangeReader(url, infoStorage), new ResourceInfo(getCacheFile(url)));
    }

    /** Caches at least minSize bytes of the url (all of it when shorter), then tells its callback. */
    public void download(String url, int minSize) throws ResponseException {
        BaseResponder responder = responder(url);
        byte[] buffer = new byte[8192];
        long offset = 0;
        int read;
        // Reads in 8192-byte steps until minSize is reached or the body ends, so the cache can
        // exceed minSize by up to one step. For example, minSize 20000 stops at offset 24576,
        // after three reads.
        while (offset < minSize && (read = responder.readAt(buffer, offset, buffer.length)) != -1) {
            offset += read;
        }
        // The callback is told even when the body was shorter than minSize; the size is then the
        // whole body.
        BaseResponder.Callback callback = callbacks.get(url);
        if (callback != null) {
            callback.onFinished(url, offset);
        }
    }

    /** The address under which the player reads a url through the cache; starts the server on first use. */
    public synchronized String getProxyUrl(String url) throws IOException {
        if (serverSocket == null) {
            start();
        }
        // The url is encoded so it fits in the request path, from which serve takes it back as
        // request.path.
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + TextCodec.encode(url);
    }

    private void start() throws IOException {
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // accept blocks, so an interrupt alone does not end the loop. Closing the socket
                // in shutdown makes accept throw, and the thread then returns.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        clients.submit(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, TAG);
        // As a daemon, the accept thread does not keep the process alive.
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void serve(Socket socket) {
        try {
            RequestHeaders request = RequestHeaders.readHeaders(socket.getInputStream());
            String url = request.path;
            SocketResponder responder = new SocketResponder(new RangeReader(url, infoStorage),
                    new ResourceInfo(getCacheFile(url)));
            responder.respond(request, socket);
        } catch (Throwable t) {
            // A failure while serving one request is logged and ends only that connection.
            SdkLogger.logFailure(TAG, "request failed", t);
        } finally {
            try {
                // The socket is closed in every case, which ends the response the player sees.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Stops the server. */
    public synchronized void shutdown() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            // Clearing the field lets the next getProxyUrl start a new server, on a new port. The
            // client pool stays running.
            serverSocket = null;
        }
        if (acceptThread != null) {
            acceptThread.interrupt();
            acceptThread = null;
        }
    }
}
