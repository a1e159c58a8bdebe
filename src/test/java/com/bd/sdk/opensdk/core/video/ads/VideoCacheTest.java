/*
 * Tests VideoCacheManager and FullScreenVideoAdView. The first test serves a fixed 4096-byte body
 * from a JDK HttpServer on a free loopback port, has the cache download an ad's video, and pumps
 * the main looper until the callback fires. It then checks that one request was made and that the
 * cached file has the body's length. The second test registers player media info for a network
 * video's proxy url and for a plain file path, so play succeeds only when the view hands the
 * player exactly those sources.
 */
package com.bd.sdk.opensdk.core.video.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.SdkConfig;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.ExtraConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The video cache: a reward ad's video is downloaded (from a server on this machine) into the cache, and found
 * again under the key it was stored under.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    /**
     * Set only by the download test, so it is still null after the playing test; stopServer checks
     * for that.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void rewardVideoIsDownloadedIntoTheCacheAndFoundUnderTheSameKey() throws Exception {
        // Byte i wraps every 256 values, giving fixed non-zero content; only the length is checked
        // later.
        final byte[] body = new byte[4096];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back through getAddress when building the
        // url; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // Sending the exact body length lets the client know when the whole video has been
            // read.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AdModel ad = new AdModel();
        ad.setAdId("1");
        ad.setExtInfo("{}");
        ExtraConfig video = new ExtraConfig();
        video.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4");
        ad.setExtraConfig(video);

        VideoCacheManager cache = VideoCacheManager.getInstance(app);
        assertNull(cache.getCachedVideoPath(ad));
        // The lambda can only capture effectively final locals, so the result goes into an array;
        // the latch lets this thread wait for the callback.
        final boolean[] result = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        cache.downloadVideo(ad, (success, ignored) -> {
            result[0] = success;
            done.countDown();
        });
        // The callback may be posted to the main looper, which Robolectric runs only when idled.
        // The loop therefore alternates idling with 50 ms waits, for up to 100 rounds, about five
        // seconds.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        // Exactly one request shows the cache fetched the video once.
        assertEquals(1, hits.get());
        assertTrue(result[0]);
        // The lookup uses the same ad, so the key it derives must match the one the download
        // stored under.
        String path = cache.getCachedVideoPath(ad);
        assertNotNull(path);
        assertEquals(body.length, new File(path).length());
            }

    // Playing: a network video is read through the local cache, a file as it is. The player knows only those.
    @Test
    public void aNetworkVideoPlaysThroughTheCacheAndAFileAsItIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        String url = "http://127.0.0.1:9/video.mp4";
        String file = new File(app.getCacheDir(), "video.mp4").getPath();
        // A duration of 1000 ms with no preparation delay; the same info serves both sources.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // Registered under the proxy url, not the raw url: a network video plays only if the view
        // passes the player the proxied address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SdkConfig.getInstance().getClient().getProxyUrl(url)), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), info);

        FullScreenVideoAdView view = new FullScreenVideoAdView(app, null, new AdModel());
        // Port 9 is never contacted, since the player only looks up the registered media info.
        assertTrue(view.play(url, "1", 0, 0, null, null, 0, true));
        assertTrue(view.play(file, "1", 0, 0, null, null, 0, true));
        // Releases the view's player once both sources have played.
        view.release();
    }
}
