package com.bd.sdk.opensdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.bd.sdk.opensdk.core.config.RemoteConfig;
import com.bd.sdk.opensdk.core.model.AdMaterial;
import com.bd.sdk.opensdk.core.model.AdModel;
import com.bd.sdk.opensdk.event.EventStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's settings and storage. Their prefs keys, database name, SQL, cipher name and JSON keys are hidden
 * (""), so values written under several names land on one key.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStorageTest {

    @Test
    public void settingsAndStorageRunUpToTheirHiddenKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);

        SdkConfig config = SdkConfig.getInstance();
        config.setAppId("5001");
        config.setAppKey("key");
        config.checkConfig();
        assertEquals("5001", config.getAppId());

        // the remote config saves all its values under one hidden key, so reading them back fails on the type
        RemoteConfig remote = AppContextHolder.getRemoteConfig();
        remote.updateFromJson(new JSONObject().put("", 7));
        try {
            new RemoteConfig().loadFromPrefs();
            fail("an int was saved last under the key the version is read from");
        } catch (ClassCastException expected) {
            // every value was read from the one key "" as well
            assertEquals(7, remote.getRetryCount());
        }

        // EventStore keeps its retry count and its pause flag under one hidden key as well
        EventStore store = new EventStore(app);
        store.setRetryCount(2);
        try {
            store.isUploadPaused();
            fail("a boolean is read where an int was saved");
        } catch (ClassCastException expected) {
            assertEquals(2, store.getRetryCount());
        }

        // the database name is hidden: nothing can be written or read
        LocalDatabase.DatabaseManager db = new LocalDatabase(app).getManager();
        ContentValues values = new ContentValues();
        values.put("id", "1");
        assertEquals(-1, db.insert("events", null, values));
        Cursor cursor = db.query("events", null, null, null, null, null, null);
        assertTrue(cursor == null || cursor.getCount() == 0);

        // the cipher's name is hidden, the error texts too
        assertNull(AesCrypto.encrypt("text", "0123456789abcdef"));
        assertEquals("", ErrorCodes.getMessage(-2));

        // the ad JSON round trip: every field is written to and read from the key ""
        AdModel ad = new AdModel();
        ad.setAdId("42");
        ad.setTitle("Title");
        ad.setInteractionType(4);
        AdModel back = JsonModelParser.parseItem(ad.toJson());
        assertNotEquals("Title", back.getTitle());
        assertEquals(0, back.getInteractionType());
    }

    @Test
    public void settingsRulesRefuseBadValues() {
        SdkConfig config = SdkConfig.getInstance();
        try {
            config.setRetryCount(-1);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(config.getRetryCount() >= 0);
        }
        try {
            config.setAppId("");
            fail();
        } catch (IllegalArgumentException expected) {
            // refused
        }
        assertTrue(config.isAllowedType(4));
        assertFalse(config.isAllowedType(1));
        config.setAllowedTypes(1, 4);
        assertTrue(config.isAllowedType(1));
    }

    @Test
    public void remoteConfigRulesFallBackToDefaults() throws Exception {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        RemoteConfig remote = new RemoteConfig();
        assertTrue(remote.isEnabled());
        assertTrue(remote.isAllowedById(3));
        assertTrue(remote.isReportable("3"));
        remote.addKnownKey("3");
        assertFalse(remote.isAllowedById(3));
        assertEquals(3, remote.getCountByKey("9"));
        // a config without its timeout block keeps the defaults instead of failing
        remote.updateFromJson(new JSONObject());
        assertEquals(10000, remote.getTimeoutMillis());

        // a status other than 0 gives no material; with status 0 the ads are read from the same key
        assertNull(JsonModelParser.parseResponse(new JSONObject().put("", 3)));
        AdMaterial material = JsonModelParser.parseResponse(new JSONObject().put("", new JSONArray()));
        assertTrue(material.getAds().isEmpty());
    }
}
