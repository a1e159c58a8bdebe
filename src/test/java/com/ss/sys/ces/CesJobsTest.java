/*
 * Checks two parts of CES under Robolectric: CesConfig.parseConfig on a config lacking the section
 * it reads and on text that is not JSON, and the device-fact collectors in DeviceInfo, DisplayInfo
 * and HardwareInfo.
 */
package com.ss.sys.ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.sys.ces.device.DeviceInfo;
import com.ss.sys.ces.device.DisplayInfo;
import com.ss.sys.ces.device.HardwareInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CES: the remote switches and the device facts (the start's report and its record: StartAppTest). */
@RunWith(RobolectricTestRunner.class)
public class CesJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSwitchesStopAtTheirHiddenSectionName() {
        // The parse fails, configParsed stays false and switchE keeps 1 although the input has "e"
        // set to 0.
        assertFalse(CesConfig.parseConfig("{\"config\":{\"e\":0}}"));
        assertFalse(CesContext.configParsed);
        assertEquals(1, CesConfig.switchE);
        assertFalse(CesConfig.parseConfig("not json"));
    }

    @Test
    public void theDeviceFactsAreCollectedUnderHiddenKeys() throws Exception {
        JSONObject build = DeviceInfo.collectBuildInfo(app);
        // every key is "": the last fact (the storage sizes) is the one kept
        assertEquals(1, build.length());
        assertTrue(build.get("") instanceof JSONObject);
        // After collection the screen width is still 0 while the density is positive.
        assertEquals(0, DisplayInfo.screenWidth);
        assertTrue(DisplayInfo.densityDpi > 0);
        assertEquals(1, DeviceInfo.collectTelephonyInfo(app).length());
        assertEquals(1, HardwareInfo.collectHardwareInfo(app).length());
    }
}
