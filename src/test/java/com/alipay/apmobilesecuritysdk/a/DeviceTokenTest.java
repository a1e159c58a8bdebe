package com.alipay.apmobilesecuritysdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.apmobilesecuritysdk.storage.SecureStore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device token: TokenCollector collects the device's data, reports it to the device fingerprint server through the RPC
 * client, and keeps the token the server answers. The server is not here, so no token is issued and the stored
 * records stay empty; the local store's cipher names are hidden, so it cannot give a token back either.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenTest {

    @Test
    public void aTokenRequestFailsAtTheUnreachableServerAndNothingIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("", "user-1");

        long start = System.currentTimeMillis();
        assertEquals("", new TokenCollector(app).a(params));
        assertTrue("the failed report comes back at once", System.currentTimeMillis() - start < 5000);
        assertEquals("", new TokenCollector(app).a((Map<String, String>) null));

        assertEquals("", TokenCollector.a(app));
        assertEquals("", TokenCollector.b(app));
        assertNull("no token record was kept", com.alipay.apmobilesecuritysdk.e.a.a(app));
    }

    @Test
    public void theSecureStoreCannotReadATokenBack() {
        Application app = RuntimeEnvironment.getApplication();
        SecureStore.saveValues(app, "token-1", "value-1");
        assertEquals("", SecureStore.getToken(app));
        assertEquals("", SecureStore.getDeviceInfo(app).a);
        assertTrue("with nothing readable the store counts as invalid", SecureStore.isInvalid(app));
        assertEquals(0, SecureStore.getStoredLong(app));
    }
}
