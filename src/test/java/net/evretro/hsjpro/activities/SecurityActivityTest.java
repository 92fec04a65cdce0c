package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Callable;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SecurityActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** A registered user signed in with the password on this device (the calls Register3Activity and LoginManager make). */
    private static LoginApi signedIn(String phone) throws Exception {
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "phone", "1.0", null, null, AppState.keyword, "86")
                .execute().body().getUser();
        return api;
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Takes the opened screens down, so their SMS handlers are unregistered (onStop) before the next test. */
    @After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The screen a row of the security screen opens. */
    private static Intent tapRow(SecurityActivity security, int row) {
        Finger.tap(security.findViewById(row));
        return shadowOf(security).getNextStartedActivity();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The security screen shows the bound phone; its phone row asks to verify that phone by SMS first, which leads to
     * the code step. */
    @Test
    public void changingTheBoundPhoneStartsWithAnSmsToIt() throws Exception {
        signedIn("13900000411");
        SecurityActivity security = open(SecurityActivity.class, null);
        TextView phone = security.findViewById(R.id.tv_bind_phone_result);
        waitFor(() -> "13900000411".contentEquals(phone.getText()));

        Intent tip = tapRow(security, R.id.rl_bind_phone);
        assertEquals(VerifyTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(4, RegisterActivity.registerType);
        VerifyTipActivity verify = open(VerifyTipActivity.class, tip);
        Finger.tap(verify.findViewById(R.id.tv_send_sms));

        waitFor(verify::isFinishing);
        assertEquals(Register2Activity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertFalse(StubServer.lastSmsCode("13900000411").isEmpty());
    }

    /** The device list holds each device the account signed in on; another device can be removed, this one can't. */
    @Test
    public void anotherSignedInDeviceIsRemoved() throws Exception {
        LoginApi api = signedIn("13900000412");
        LoginUser me = AppState.loginUser;
        api.phoneLogin("13900000412", HashUtil.hash("pw"), "tablet", "1.0", null, null, "tablet-2", "86").execute();
        AppState.loginUser = me;

        SecurityActivity security = open(SecurityActivity.class, null);
        DeviceManagerActivity devices = open(DeviceManagerActivity.class, tapRow(security, R.id.rl_device_m));
        RecyclerView list = devices.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View other = null;
        for (int i = 0; i < 2; i++) {
            View del = list.getChildAt(i).findViewById(R.id.btn_del);
            if (del.getVisibility() == View.VISIBLE) {
                assertEquals("tablet", ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
                other = del;
            }
        }
        assertNotNull(other);
        Finger.tap(other);

        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(StubServer.get("CQMDXwEOBxVfDBYcGREKLRkDHA==?userId=" + me.getId()).contains("tablet-2"));
    }

    /** The other way to verify opens the manual verification form. */
    @Test
    public void theOtherWayToVerifyOpensTheManualForm() throws Exception {
        signedIn("13900000413");
        SecurityActivity security = open(SecurityActivity.class, null);
        VerifyTipActivity verify = open(VerifyTipActivity.class, tapRow(security, R.id.rl_modify_password));
        Finger.tap(verify.findViewById(R.id.tv_verify_type_other));

        Intent manual = shadowOf(verify).getNextStartedActivity();
        ManualVerificationActivity form = open(ManualVerificationActivity.class, manual);
        assertNotNull(form.inputLayout_phone);
        assertNotNull(form.submit);
    }

    /** A user the server doesn't know gets the server's message. */
    @Test
    public void anUnknownUserGetsTheServersMessage() throws Exception {
        AppState.loginUser = new LoginUser();
        AppState.loginUser.setId(424242);
        SecurityActivity security = open(SecurityActivity.class, null);

        waitFor(() -> "please sign in".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(security.isFinishing());
    }

    /** The loading shown while the security info is asked for closes when the server refuses it, so the screen can be used. */
    @Test
    public void theLoadingClosesWhenTheServerRefusesTheSecurityInfo() throws Exception {
        AppState.loginUser = new LoginUser();
        AppState.loginUser.setId(424243);
        open(SecurityActivity.class, null);

        waitFor(() -> "please sign in".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
