package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.net.HttpResultModel;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;

/**
 * The network check (CheckNetActivity, as CheckNetActivity.launch opens it) probes the hosts its setting names:
 * here the server stand-in on 127.0.0.1 and a closed port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CheckNetActivityTest {

    @After
    public void clearHosts() {
        for (int i = 1; i <= 4; i++) {
            System.clearProperty("hsjpro.checknet.host" + i);
        }
    }

    @Test
    public void reportsTheLocalServerReachableAndAClosedPortNot() throws Exception {
        URI server = URI.create(StubServer.start());
        String reachable = "127.0.0.1:" + server.getPort();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String unreachable = "127.0.0.1:" + closedPort;
        System.setProperty("hsjpro.checknet.host1", reachable);
        System.setProperty("hsjpro.checknet.host2", unreachable);
        System.setProperty("hsjpro.checknet.host3", reachable);
        System.setProperty("hsjpro.checknet.host4", unreachable);
        // a guest, as the launcher leaves it when nobody has signed in
        LoginUser guest = new LoginUser();
        guest.setId(-1);
        AppState.loginUser = guest;

        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        CheckNetActivity.launch(settings);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityController<CheckNetActivity> controller = Robolectric.buildActivity(CheckNetActivity.class, intent).setup();
        CheckNetActivity activity = controller.get();
        Finger.tap(activity.findViewById(R.id.tv_check_btn));

        long deadline = System.currentTimeMillis() + 60_000;
        while (!activity.reportReady && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        assertTrue("the check finished", activity.reportReady);

        // DNS and ping reach 127.0.0.1; only the HTTP requests to the closed port fail.
        assertEquals(2, activity.checkItems.get(0).getStatus());
        assertEquals(2, activity.checkItems.get(1).getStatus());
        assertEquals(3, activity.checkItems.get(2).getStatus());
        assertTrue(activity.checkItems.get(2).getErrMsg().contains(unreachable));
        assertTrue(!activity.checkItems.get(2).getErrMsg().contains(reachable + ":"));
        for (HttpResultModel http : activity.httpResults) {
            if (http.getDomain().equals(reachable)) {
                assertNull(http.getErrMsg());
                assertEquals(10, http.getCost().size());
            } else {
                assertEquals(10, http.getErrMsg().size());
            }
        }
        assertEquals(activity.getString(R.string.check_net_finish_error), activity.checkResultDescText.getText().toString());
        controller.pause().stop().destroy();
    }
}
