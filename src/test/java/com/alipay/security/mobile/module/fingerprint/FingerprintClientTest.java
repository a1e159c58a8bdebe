/*
 * Checks that DeviceFingerprintClient's report, log and app-list calls fail quickly and plainly
 * when no RPC gateway is set up, returning a failed result, false or null. Then it checks which
 * status or text d's a and e's a put into the c they throw.
 */
package com.alipay.security.mobile.module.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.android.phone.mrpc.core.c;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DeviceFingerprintClient's three calls through the RPC client, whose gateway is not here; and the request and
 * response bodies, whose failures keep the server's status or the message they build.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintClientTest {

    @Test
    public void theThreeCallsFailAsAgainstAnUnreachableServer() {
        DeviceFingerprintClient client = DeviceFingerprintClient.getInstance(RuntimeEnvironment.getApplication());

        // The 5-second bound shows that the missing gateway fails at once rather than waiting on a
        // network timeout.
        long start = System.currentTimeMillis();
        DeviceDataReportResult result = client.reportDeviceData(new DeviceDataReportRequest());
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertFalse(result.success);
        // resultCode doubles as the assertion message, so a failure prints the code that actually
        // came back.
        assertTrue(result.resultCode, result.resultCode.contains("no RPC gateway"));

        assertFalse(client.reportLog("stack"));
        assertFalse("an empty log is not sent", client.reportLog(""));
        assertNull(client.queryAppList("android", "user", "token", "apdid"));
    }

    @Test
    public void aFailedResponseOrRequestKeepsTheBuiltMessage() {
        try {
            // A body whose single value is 5 fails, and the thrown c keeps 5 as its code; the same
            // body with 1000 returns that value as text instead.
            new d(String.class, "{\"\":5}".getBytes()).a();
            fail("a result code other than 1000 fails");
        } catch (c e) {
            assertEquals("the server's status is kept", Integer.valueOf(5), e.getCode());
        }
        try {
            new d(String.class, "not json".getBytes()).a();
            fail("a body that is no JSON fails");
        } catch (c e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not json"));
        }
        assertEquals("the result key is hidden and the same as the code's", "1000",
                new d(String.class, "{\"\":1000}".getBytes()).a());

        // The constructor's third argument turns up in the thrown message, so a failure while
        // building keeps the parameter it was given.
        e request = new e(1, "op", "param-1");
        request.a("payload");
        try {
            request.a();
            fail("the form's charset name is hidden");
        } catch (c ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("param-1"));
        }
    }
}
