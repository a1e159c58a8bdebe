/*
 * Checks that IRemoteValidator.verify gets its four string arguments in order and that its boolean
 * answer comes back through the object asInterface returns.
 */
package com.xiaomi.ad.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The validator's binder call, which StatReporter makes on the bound service. */
@RunWith(RobolectricTestRunner.class)
public class IRemoteValidatorTest {

    @Test
    public void verifyCarriesItsFourArgumentsAndTheAnswerAcrossTheBinder() throws Exception {
        StringBuilder seen = new StringBuilder();
        IRemoteValidator.Stub service = new IRemoteValidator.Stub() {
            @Override
            public boolean verify(String packageName, String sdkName, String opts, String token) {
                // Joins the arguments with commas in order, so a swapped pair yields a different
                // string.
                seen.append(packageName).append(',').append(sdkName).append(',').append(opts).append(',').append(token);
                // True only for the token "ok"; the two calls below differ only in their token.
                return "ok".equals(token);
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        IRemoteValidator proxy = IRemoteValidator.Stub.asInterface(service);
        assertTrue(proxy.verify("pkg", "sdk", "opts", "ok"));
        assertEquals("pkg,sdk,opts,ok", seen.toString());
        assertFalse(proxy.verify("pkg", "sdk", "opts", "bad"));
    }
}
