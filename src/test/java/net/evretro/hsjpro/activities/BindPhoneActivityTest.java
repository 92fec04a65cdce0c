package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BindPhoneActivityTest {

    private ActivityController<BindPhoneActivity> controller;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    /** A registered user signed in with the password (the calls Register3Activity and LoginManager make). */
    private static void signedIn(String phone) throws Exception {
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86")
                .execute().body().getUser();
    }

    /** SecurityActivity's "bind phone" row: mode 0, then phone, code from the SMS, next. */
    private BindPhoneActivity bind(String newPhone, boolean useTheSentCode) throws Exception {
        BindPhoneActivity.mode = 0;
        controller = Robolectric.buildActivity(BindPhoneActivity.class).setup();
        BindPhoneActivity activity = controller.get();
        ((CompatibalTextInputLayut) activity.findViewById(R.id.inputLayout_phone)).getEditText().setText(newPhone);
        Finger.tap(activity.findViewById(R.id.button_resend));
        waitFor(() -> activity.getString(R.string.get_sms_success).equals(ShadowToast.getTextOfLatestToast()));
        String code = useTheSentCode ? StubServer.lastSmsCode(newPhone) : "0000x";
        ((CompatibalTextInputLayut) activity.findViewById(R.id.inputLayout_yanzhengma)).getEditText().setText(code);
        Finger.tap(activity.findViewById(R.id.button_next));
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
    public void signedInUserBindsANewPhone() throws Exception {
        signedIn("13800000021");
        BindPhoneActivity activity = bind("13800000022", true);
        waitFor(activity::isFinishing);
        assertEquals("13800000022", AppState.loginUser.getPhone());
        assertTrue(AppState.wallet.isIsPhoneSeted());
    }

    @Test
    public void aWrongCodeKeepsTheOldPhone() throws Exception {
        signedIn("13800000023");
        BindPhoneActivity activity = bind("13800000024", false);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong verification code"));
        assertFalse(activity.isFinishing());
        assertEquals("13800000023", AppState.loginUser.getPhone());
    }

    /** Asked to bind a phone (mode 4), the user can leave with "Not now" and its dialog's "go back". */
    @Test
    public void notNowLeavesTheBindingScreen() {
        BindPhoneActivity.mode = 4;
        controller = Robolectric.buildActivity(BindPhoneActivity.class).setup();
        int[] size = DeviceUtils.getScreenSize(controller.get()); // as FlashActivity leaves it, for the dialog's width
        AppState.brushSize = size[0];
        AppState.canvasWidth = size[1];
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(controller.get().findViewById(R.id.tv_not_bind));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertTrue(controller.get().isFinishing());
    }
}
