package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import codec.StringDecoder;

/**
 * Resetting the pay password: the screen as Register2Activity opens it after the SMS step (code, then phone,
 * both under the hidden key ""), the new password typed twice.
 */
@RunWith(RobolectricTestRunner.class)
public class PaypwdResetActivityTest {

    private ActivityController<PaypwdResetActivity> controller;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
        AppState.loginUser.loginOut();
    }

    private PaypwdResetActivity openAfterSms(String phone) throws Exception {
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86")
                .execute().body().getUser();
        StubServer.get("smssdk/send?phone=" + phone);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PaypwdResetActivity.class);
        intent.putExtra(StringDecoder.decode(""), StubServer.lastSmsCode(phone));
        intent.putExtra(StringDecoder.decode(""), phone);
        controller = Robolectric.buildActivity(PaypwdResetActivity.class, intent).setup();
        return controller.get();
    }

    private static void type(PaypwdResetActivity activity, String digits) {
        ViewGroup boxes = activity.findViewById(R.id.vc_codeView);
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(digits.substring(i, i + 1));
        }
    }

    @Test
    public void theHiddenKeysSendThePhoneAsTheCodeAndTheServerRefusesIt() throws Exception {
        PaypwdResetActivity activity = openAfterSms("13800000051");
        TextView tips = activity.findViewById(R.id.tv_tips);
        type(activity, "1234");
        assertEquals(activity.getString(R.string.account_set_paypwd_tips_second), tips.getText().toString());
        type(activity, "1234");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong verification code"));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.account_set_paypwd_tips), tips.getText().toString());
    }

    @Test
    public void aSecondEntryThatDiffersStartsOver() throws Exception {
        PaypwdResetActivity activity = openAfterSms("13800000052");
        type(activity, "1234");
        type(activity, "4321");
        assertEquals(activity.getString(R.string.account_set_paypwd_tips_error), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.account_set_paypwd_tips),
                ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals("", activity.firstPwd);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
