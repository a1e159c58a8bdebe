/*
 * Tests MiLink's server choice and its handling of answers after Global.init gives it a context
 * and app info. The first test checks that MiLinkServerManager gives one profile per entry in
 * Const.ServerPort.PORT_ARRAY. It also checks that the backup manager and the test channel yield
 * null, and that WifiDash reports -1. The second test registers this object on the default
 * EventBus and feeds MnsCodeCopeWaysHasListener one packet per code. It records listener outcomes
 * in results and notifications in events.
 */
package com.mi.milink.sdk.session.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.base.os.info.WifiDash;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.mi.milink.sdk.data.Const;
import com.mi.milink.sdk.data.PacketData;
import com.mi.milink.sdk.event.MiLinkEvent;
import com.mi.milink.sdk.session.common.Request;
import com.mi.milink.sdk.session.common.ServerProfile;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MiLink. Nothing in the app starts it; the test gives it its context as a client would.
 */
@RunWith(RobolectricTestRunner.class)
public class MiLinkTest {
    /**
     * Outcomes are stored in call order as "ok:<busiCode>" or "failed:<code>".
     */
    private final List<String> results = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();

    /**
     * Receives notifications only while registered in the second test.
     */
    @Subscribe
    public void onEvent(MiLinkEvent.ServerNotificationEvent event) {
        events.add(event.mEventType);
    }

    private Request request(String cmd) {
        // Each request's listener appends to results, so their order follows the order of the
        // handle calls.
        return new Request(new PacketData(cmd, 0, 0, 10), 5, 20, new Request.ResponseListener() {
            @Override public void onDataSendSuccess(int code, PacketData response) { results.add("ok:" + response.getBusiCode()); }
            @Override public void onDataSendFailed(int code, String msg) { results.add("failed:" + code); }
        });
    }

    @Test
    public void serversOnEveryPortOfTheHiddenDefaultAddress() {
        Context context = RuntimeEnvironment.getApplication();
        Global.init(context, new ClientAppInfo(1, 2, "release"));
        MiLinkServerManager manager = MiLinkServerManager.getInstance();

        ServerProfile[] first = manager.reset(false);
        // There are four profiles, and profile i carries port PORT_ARRAY[i].
        assertEquals(4, first.length);
        for (int i = 0; i < 4; i++) {
            assertEquals("", first[i].getServerIP());
            assertEquals(Const.ServerPort.PORT_ARRAY[i], first[i].getServerPort());
        }
        // all handed out: no next server
        assertNull(manager.getNext(first[0], 1));
        // the backup manager has no backup list from the server
        assertNull(MiLinkBackupServerManager.getInstance().reset(false));
        // The manager is destroyed before the channel changes, and the release channel is restored
        // afterwards, so the singletons are left as they were found.
        manager.destroy();
        // on the test channel the test server's address is hidden: no servers
        Global.init(context, new ClientAppInfo(1, 2, ClientAppInfo.TEST_CHANNEL));
        assertNull(MiLinkServerManager.getInstance().reset(false));
        MiLinkServerManager.getInstance().destroy();
        Global.init(context, new ClientAppInfo(1, 2, "release"));
        // the Wi-Fi service's name is encoded and the decoders pass it through: no service, no level
        assertEquals(-1, WifiDash.getSignalLevel());
    }

    @Test
    public void answersAreHandledByTheirCodeAndCounted() {
        Context context = RuntimeEnvironment.getApplication();
        Global.init(context, new ClientAppInfo(1, 2, "release"));
        // Registering inside try/finally means a failure can't leave this test subscribed on the
        // shared default bus.
        EventBus.getDefault().register(this);
        try {
            MnsCodeCopeWaysHasListener handler = new MnsCodeCopeWaysHasListener(new Session());
            // The six handle calls give five results and one notification event. The codes map to
            // ok:3 for OK, 109 for both the timeout and the retry code, 100 for the expired token,
            // and the code itself for 77.
            handler.handle(request("cmd.a"), new PacketData("cmd.a", Const.MnsCode.OK, 3, 10));
            handler.handle(request("cmd.a"), new PacketData("cmd.a", Const.MnsCode.BUSINESS_CMD_TIMEOUT, 0, 0));
            handler.handle(request("cmd.b"), new PacketData("cmd.b", Const.MnsCode.SERVICE_TOKEN_EXPIRED, 0, 0));
            handler.handle(request("cmd.b"), new PacketData("cmd.b", Const.MnsCode.ACC_NEED_RETRY, 0, 0));
            handler.handle(request("cmd.c"), new PacketData("cmd.c", 77, 0, 0));
            new MnsCodeCopeWaysHasListener(new com.mi.milink.sdk.session.simplechannel.SessionForSimpleChannel())
                    .handle(request("cmd.c"), new PacketData("cmd.c", Const.MnsCode.SERVICE_TOKEN_EXPIRED, 0, 0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("[ok:3, failed:109, failed:100, failed:109, failed:77]", results.toString());
        assertEquals(1, events.size());
    }
}
