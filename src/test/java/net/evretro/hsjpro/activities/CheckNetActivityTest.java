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
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The network check (CheckNetActivity, as CheckNetActivity.launch opens it) probes the hosts its setting names:
 * here the server stand-in on 127.0.0.1 and a closed port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CheckNetActivityTest {
    private ActivityController<CheckNetActivity> controller;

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
        CheckNetActivity activity = startCheck();
        idleUntil(() -> activity.reportReady, 60_000);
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

    @Test
    public void leavingDuringTheHttpCheckStopsItsRounds() throws Exception {
        String reachable = "127.0.0.1:" + URI.create(StubServer.start()).getPort();
        for (int i = 1; i <= 4; i++) {
            System.setProperty("hsjpro.checknet.host" + i, reachable);
        }
        CheckNetActivity activity = startCheck();
        idleUntil(() -> activity.checkItems.get(2).getStatus() == 1, 60_000);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(activity.isFinishing());
        // the ten rounds, a second apart, would have ended well within this
        idleUntil(() -> activity.httpResults != null, 3_000);
        assertTrue("no round ran on after the cancel", activity.httpResults == null);
        controller.pause().stop().destroy();
    }

    /** Opens the check from the settings as a guest, as the launcher leaves it, and taps its button. */
    private CheckNetActivity startCheck() {
        LoginUser guest = new LoginUser();
        guest.setId(-1);
        AppState.loginUser = guest;
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        CheckNetActivity.launch(settings);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        controller = Robolectric.buildActivity(CheckNetActivity.class, intent).setup();
        int[] size = DeviceUtils.getScreenSize(controller.get()); // as FlashActivity leaves it, for the dialog's width
        AppState.brushSize = size[0];
        AppState.canvasWidth = size[1];
        Finger.tap(controller.get().findViewById(R.id.tv_check_btn));
        return controller.get();
    }

    private static void idleUntil(BooleanSupplier done, long realMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + realMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
    }
}
