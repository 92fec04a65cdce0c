package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UnRegisterActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static void signedIn(String phone) throws Exception {
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86")
                .execute().body().getUser();
    }

    /** Opened the way PreLoginActivity does it, with UnRegisterActivity.start(activity, requestCode, logoffTime). */
    private static UnRegisterActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnRegisterActivity.start(host, 7, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        UnRegisterActivity activity = Robolectric.buildActivity(UnRegisterActivity.class, intent).setup().get();
        int[] size = DeviceUtils.getScreenSize(activity); // as FlashActivity leaves it, for the dialog's width
        AppState.brushSize = size[0];
        AppState.canvasWidth = size[1];
        return activity;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void cancellingTheDeletionKeepsTheUserSignedIn() throws Exception {
        signedIn("13800000041");
        UnRegisterActivity activity = open();
        Finger.tap(activity.findViewById(R.id.tv_cancle));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Finger.tap(dialog.findViewById(R.id.tv_sure));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AppState.loginUser.hasLogin());
    }

    @Test
    public void goingOnWithTheDeletionSignsOut() throws Exception {
        signedIn("13800000042");
        UnRegisterActivity activity = open();
        Finger.tap(activity.findViewById(R.id.tv_confirm));
        assertTrue(activity.isFinishing());
        assertFalse(AppState.loginUser.hasLogin());
    }
}
