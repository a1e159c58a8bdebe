package com.mi.milink.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.data.ClientAppInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MiLink's monitor: request outcomes are counted by command and uploaded; the upload address is hidden. */
@RunWith(RobolectricTestRunner.class)
public class MiLinkMonitorTest {

    @Test
    public void keepsTheCountsWhenTheUploadCannotBeSent() {
        Global.init(RuntimeEnvironment.getApplication(), new ClientAppInfo(1, 2, "release"));
        MiLinkMonitor monitor = MiLinkMonitor.getInstance();
        monitor.mMonitorItemMap.clear();
        InternalDataMonitor.getInstance().trace("127.0.0.1", 80, "cmd.a", 0, 1000, 1250, 10, 20, 1, "", "wifi");
        InternalDataMonitor.getInstance().trace("127.0.0.1", 80, "cmd.a", 109, 1000, 6000, 10, 0, 2, "", "wifi");

        List<BaseDataMonitor.MonitorItem> items = monitor.mMonitorItemMap.get("cmd.a");
        assertEquals(2, items.size());
        assertTrue(items.get(0).isSuccess);
        assertEquals(250, items.get(0).waste);
        assertFalse(items.get(1).isSuccess);
        assertEquals(109, items.get(1).errorCode);
        assertFalse(monitor.toJson(monitor.mMonitorItemMap).isEmpty());

        // no signed-in user and not enabled: nothing is sent and the counts are dropped
        monitor.setEnableWithLogoutStatus(false);
        monitor.doPostData();
        assertTrue(monitor.mMonitorItemMap.isEmpty());

        // enabled: the upload to the hidden address fails, both tries, and the counts are kept for the next one
        InternalDataMonitor.getInstance().trace("127.0.0.1", 80, "cmd.b", 0, 1000, 1100, 10, 20, 3, "", "wifi");
        monitor.setEnableWithLogoutStatus(true);
        monitor.doPostData();
        assertEquals(1, monitor.mMonitorItemMap.get("cmd.b").size());
        monitor.setEnableWithLogoutStatus(false);
    }
}
