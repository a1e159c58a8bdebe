package com.ss.sys.ces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ss.sys.ces.device.DeviceInfo;
import com.ss.sys.ces.device.DisplayInfo;
import com.ss.sys.ces.device.HardwareInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CES: the report request, the remote switches, the stored report and the device facts. */
@RunWith(RobolectricTestRunner.class)
public class CesJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CesContext.context = app;
        CesConfig.lastReportTime = 0;
    }

    @Test
    public void aDueReportAsksTheLibraryWhoseRequestFailsSoNothingIsRecorded() {
        CesConfig.reportIfDue();
        assertEquals(0, CesConfig.lastReportTime);
        assertTrue(app.getSharedPreferences("ces", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void theSwitchesStopAtTheirHiddenSectionName() {
        assertFalse(CesConfig.parseConfig("{\"config\":{\"e\":0}}"));
        assertFalse(CesContext.configParsed);
        assertEquals(1, CesConfig.switchE);
        assertFalse(CesConfig.parseConfig("not json"));
    }

    @Test
    public void aReportIsRecordedWithItsTimeButTheHiddenKeysCollide() {
        CesConfig.recordReport("answer");
        assertTrue(CesConfig.lastReportTime > 0);
        // the time and the answer are both stored under the hidden key "": the answer is what is left
        assertEquals("answer", app.getSharedPreferences("ces", Context.MODE_PRIVATE).getAll().get(""));
    }

    @Test
    public void theDeviceFactsAreCollectedUnderHiddenKeys() throws Exception {
        JSONObject build = DeviceInfo.collectBuildInfo(app);
        // every key is "": the last fact (the storage sizes) is the one kept
        assertEquals(1, build.length());
        assertTrue(build.get("") instanceof JSONObject);
        assertEquals(0, DisplayInfo.screenWidth);
        assertTrue(DisplayInfo.densityDpi > 0);
        assertEquals(1, DeviceInfo.collectTelephonyInfo(app).length());
        assertEquals(1, HardwareInfo.collectHardwareInfo(app).length());
    }
}
