package com.bd.sdk.opensdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bd.sdk.opensdk.cache.CacheLoader;
import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.http.cache.ResourceInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local video cache. A player's range request reaches the cache server on 127.0.0.1, which stops at
 * parsing it (the header patterns are hidden, so group(1) does not exist); a preload stops at the cache's database,
 * whose name is hidden. The range filling below them works against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoProxyCacheTest {

    /**
     * Each byte is i * 7 cut to a byte, so offsets give different values: index 40 gives 280,
     * stored as 24.
     */
    private final byte[] body = new byte[50_000];
    /**
     * Synchronized because the handler runs on the server's threads. A request without a Range
     * header is logged as "null".
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer origin;
    private String url;

    @Before
    public void startOrigin() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        // Port 0 lets the system pick a free port, which is read back when the url is built.
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/v.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Only the open-ended form "bytes=N-" parses here. The six-character prefix and the
            // trailing dash are cut, so "bytes=100-" gives 100.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // Answers 206 with the remaining length for a range and 200 for the whole body.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, body.length - from);
            } catch (Exception ignored) {
                // the reader closed early
            }
        });
        origin.start();
        url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/v.mp4";
    }

    @After
    public void stopOrigin() {
        origin.stop(0);
    }

    @Test
    public void rangeRequestAndPreloadStopAtHiddenNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        VideoProxyCache cache = SdkConfig.getInstance().getClient();

        // Only the proxy url's port and path are used to build the raw request.
        URL proxy = new URL(cache.getProxyUrl(url));
        try (Socket socket = new Socket("127.0.0.1", proxy.getPort())) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(("GET " + proxy.getPath() + " HTTP/1.1\r\nHost: 127.0.0.1\r\n"
                    + "Range: bytes=100-\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            socket.getOutputStream().flush();
            InputStream in = socket.getInputStream();
            // An immediate end of stream shows that the proxy closed the connection without
            // sending any response.
            assertEquals(-1, in.read());
        }

        // Preloads 300 KiB, then checks after 500 ms that no request reached the origin and no
        // cache file was made.
        CacheLoader.getInstance(cache).preload(url, 300 * 1024);
        Thread.sleep(500);
        assertTrue(ranges.isEmpty());
        assertFalse(cache.getCacheFile(url).exists());
        cache.shutdown();
    }

    @Test
    public void cacheFillsFromTheSourceAndResumesWithARange() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.cache");
        BaseResponder first = new BaseResponder(new RangeReader(url, null), new ResourceInfo(file));
        byte[] buffer = new byte[1000];
        // The first 1000 bytes come back correct, yet no file exists after a partial read.
        assertEquals(1000, first.readAt(buffer, 0, 1000));
        assertArrayEquals(Arrays.copyOfRange(body, 0, 1000), buffer);
        assertFalse(file.exists());

        // a new reader of the same url goes on where the cache file ends
        final int[] percent = {-1};
        BaseResponder second = new BaseResponder(new RangeReader(url, null), new ResourceInfo(file)) {
            @Override
            protected void onBytesRead(int p) {
                percent[0] = p;
            }
        };
        // Reading at 40,000 has to fetch from the origin. The last logged range is not "bytes=0-",
        // so the reader did not restart from zero.
        assertEquals(1000, second.readAt(buffer, 40_000, 1000));
        assertArrayEquals(Arrays.copyOfRange(body, 40_000, 41_000), buffer);
        assertTrue(ranges.get(ranges.size() - 1).startsWith("bytes=") && !ranges.get(ranges.size() - 1).equals("bytes=0-"));
        // A read at exactly the body's length returns -1. After it the file holds the full 50,000
        // bytes and progress has reached 100.
        assertEquals(-1, second.readAt(buffer, body.length, 1000));
        assertTrue(file.exists());
        assertEquals(body.length, file.length());
        assertEquals(100, percent[0]);
        // After the file is complete, a read at offset 10 adds no origin request, so it was served
        // from the file.
        int requests = ranges.size();
        assertEquals(1000, second.readAt(buffer, 10, 1000));
        assertEquals(requests, ranges.size());
    }

    @Test
    public void aSourceThatIgnoresTheRangeIsStillReadFromTheOffset() throws Exception {
        // This context ignores Range and always sends the whole body with status 200.
        origin.createContext("/whole.mp4", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            } catch (Exception ignored) {
                // the reader closed early
            }
        });
        RangeReader reader = new RangeReader(url.replace("v.mp4", "whole.mp4"), null);
        // After seek(40,000), the read must still return bytes 40,000 to 40,099 even though the
        // server sent from byte 0.
        reader.seek(40_000);
        byte[] buffer = new byte[100];
        assertEquals(100, reader.read(buffer));
        assertArrayEquals(Arrays.copyOfRange(body, 40_000, 40_100), buffer);
        reader.close();
    }
}
