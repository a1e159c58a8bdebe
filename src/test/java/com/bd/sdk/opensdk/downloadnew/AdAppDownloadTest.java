package com.bd.sdk.opensdk.downloadnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;

import com.bd.sdk.opensdk.core.AppContextHolder;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.core.model.AppInfo;
import com.bd.sdk.opensdk.downloadnew.core.AppDownloader;
import com.bd.sdk.opensdk.downloadnew.impl.DownloadDispatcher;
import com.bd.sdk.opensdk.downloadnew.network.UrlConnectionFetcher;
import com.ss.android.downloadlib.DownloadListenerRegistry;
import com.ss.android.socialbase.downloader.network.ConnectionHandle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad's app download. The SDK's init hands the download library its adapters; a download ad's controller
 * binds to the library, and a click
 * goes to ActivityDownloadController, which asks before downloading on a mobile network: the dialog's texts are
 * looked up by hidden names, so it stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAppDownloadTest {

    @Test
    public void clickOnADownloadAdRunsUpToTheHiddenConfirmTexts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity);
        DownloadDispatcher.init(activity);

        AdModel ad = new AdModel();
        ad.setAdId("55");
        ad.setInteractionType(4);
        AppInfo app = new AppInfo();
        app.setAppName("Demo");
        app.setPackageName("com.example.demo");
        app.setDownloadUrl("http://127.0.0.1:9/demo.apk");
        ad.setAppInfo(app);

        AppDownloader downloader = DownloadFactory.createActivityDownloader(activity, ad, "feed");
        downloader.setActivity(activity);
        // the controller bound its status listener to the download library under the app's url
        assertNotNull(DownloadListenerRegistry.getInstance().getListenerHolder("http://127.0.0.1:9/demo.apk"));
        assertFalse(downloader.tryOpenUri());
        assertFalse(downloader.openInstalledApp());
        // an event listener stays registered under its key, however large, until it is removed
        List<String> heard = new ArrayList<>();
        downloader.addEventListener(1000, (index, model, event, from, extra) -> heard.add(event + " " + index));
        System.gc();
        DownloadDispatcher.dispatch("click", "feed", ad, null);
        DownloadDispatcher.removeListener(1000);
        assertEquals(Collections.singletonList("click 1000"), heard);
        try {
            downloader.handleClick();
            fail("the confirm dialog's strings are hidden");
        } catch (Resources.NotFoundException expected) {
            assertFalse(downloader.isInstalled());
        }
    }

    // A file that a page of an ad screen offers: a download made of its url alone, bound to the library like an ad's
    @Test
    public void aFileFromAnAdPageIsBoundToTheDownloadLibraryUnderItsUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity);
        DownloadDispatcher.init(activity);

        AppDownloader downloader = DownloadFactory.createUrlDownloader(activity, "http://127.0.0.1:9/file.zip", null);
        downloader.setActivity(activity);
        assertNotNull(DownloadListenerRegistry.getInstance().getListenerHolder("http://127.0.0.1:9/file.zip"));
        downloader.download();
    }

    // The library's connections go through the SDK's fetcher: a header after a repeated one is still read
    @Test
    public void theFetcherReadsEveryHeaderOfAnAnswer() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    }
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n"
                            + "Set-Cookie: a=1\r\nSet-Cookie: b=2\r\nETag: last\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                } catch (Exception ignored) {
                    // nobody came
                }
            });
            answer.start();
            ConnectionHandle handle = new UrlConnectionFetcher(Robolectric.buildActivity(Activity.class).get())
                    .openConnection(1, "http://127.0.0.1:" + server.getLocalPort() + "/a.apk", null);
            answer.join(5000);

            assertEquals("last", handle.getResponseHeader("ETag"));
            handle.disconnect();
        }
    }
}
