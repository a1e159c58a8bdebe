package com.android.opensdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import com.android.opensdk.config.AppInfo;
import com.android.opensdk.config.ProviderRouter;
import com.android.opensdk.provider.ProviderClient;
import com.android.opensdk.provider.SdkContentProvider;
import com.bd.sdk.opensdk.core.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cross-process prefs: PrefsClient -> content provider (declared in the manifest) -> ProviderRouter -> PrefsProvider
 * -> PrefsCache. The provider's uri text is hidden (the decoders hand back ""), so PrefsClient's uri has no
 * content:// scheme and the router's path separator is "": the job stops there and readers get their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsThroughProviderTest {

    @Test
    public void prefsClientRunsUpToTheHiddenProviderUri() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        // the platform creates the manifest's provider with the app; Robolectric does it on request
        Robolectric.setupContentProvider(SdkContentProvider.class, AppInfo.packageTag);
        // the provider host handed PrefsClient its context
        assertTrue(PrefsClient.isReady());
        assertEquals(app.getPackageName(), AppInfo.packageTag);

        PrefsClient.putString("sdk", "app_id", "5001");
        PrefsClient.put("sdk", "retry", 3);
        PrefsClient.remove("sdk");

        // stop: the uri "com.Nordelix.ArrowHeroMustDie" (scheme hidden) reaches no provider
        assertEquals("none", PrefsClient.getString("sdk", "app_id", "none"));
        assertEquals(-1, PrefsClient.getInt("sdk", "retry", -1));
        assertFalse(PrefsCache.contains(app, "sdk", "app_id"));
    }

    @Test
    public void routerFindsNoModuleBehindTheHiddenSeparator() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        Robolectric.setupContentProvider(SdkContentProvider.class, AppInfo.packageTag);
        Uri uri = Uri.parse("content://" + AppInfo.packageTag + "/db/events");
        ProviderRouter router = ProviderRouter.getInstance(app);
        assertNull(router.getType(uri));
        assertNull(router.insert(uri, new ContentValues()));
        assertEquals(0, router.delete(uri, null, null));
        // the SQLite module's client goes the same way: the provider answers, the router finds no module
        assertNull(ProviderClient.query(app, "events", null, null, null, null, null, null));
        assertEquals(0, ProviderClient.update(app, "events", new ContentValues(), null, null));
    }

    @Test
    public void cacheStoresTypedValuesAndServesThemAsText() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsCache.put(app, "ns_typed", "count", 7);
        PrefsCache.put(app, "ns_typed", "flag", Boolean.TRUE);
        assertTrue(PrefsCache.contains(app, "ns_typed", "count"));
        assertEquals(7, app.getSharedPreferences("ns_typed", 0).getInt("count", 0));
        assertEquals("7", PrefsCache.getOrLoad(app, "ns_typed", "count", ""));
        assertEquals("true", PrefsCache.getOrLoad(app, "ns_typed", "flag", ""));
        assertEquals(2, PrefsCache.getAll(app, "ns_typed").size());

        PrefsCache.remove(app, "ns_typed", "flag");
        assertFalse(PrefsCache.contains(app, "ns_typed", "flag"));
        PrefsCache.clearPrefs(app, "ns_typed");
        assertEquals(0, PrefsCache.getAll(app, "ns_typed").size());
        assertEquals("null", PrefsCache.getOrLoad(app, "ns_typed", "count", ""));
    }

    // The cache behind the provider forgets a removed value, so the same value can be put again
    @Test
    public void aRemovedValueIsGoneAndCanBePutAgain() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsCache.put(app, "sdk", "app_id", "5001");
        assertEquals("5001", PrefsCache.getOrLoad(app, "sdk", "app_id", ""));
        PrefsCache.remove(app, "sdk", "app_id");
        assertFalse(PrefsCache.contains(app, "sdk", "app_id"));
        assertEquals("null", PrefsCache.getOrLoad(app, "sdk", "app_id", ""));
        PrefsCache.put(app, "sdk", "app_id", "5001");
        assertTrue(PrefsCache.contains(app, "sdk", "app_id"));
    }
}
