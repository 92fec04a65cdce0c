package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ishumei.sdk.captcha.SmCaptchaWebView;

import java.util.concurrent.Callable;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSVerifyActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** A registered user signed in with the password (the calls Register3Activity and LoginManager make). */
    private static void signedIn(String phone) throws Exception {
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86")
                .execute().body().getUser();
    }

    private static SMSVerifyActivity open() {
        return Robolectric.buildActivity(SMSVerifyActivity.class).setup().get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The captcha passed: its device id goes to the server, which accepts it, and the screen closes. */
    @Test
    public void passedCaptchaIsVerifiedByTheServer() throws Exception {
        signedIn("13800000031");
        SMSVerifyActivity activity = open();
        ViewGroup bg = activity.findViewById(R.id.bg_view);
        assertTrue(bg.getChildAt(bg.getChildCount() - 1) instanceof SmCaptchaWebView);

        activity.captchaListener.onSuccess("device-7", true);

        waitFor(activity::isFinishing);
        waitFor(() -> activity.getString(R.string.verify_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A failed captcha sends nothing and the screen stays for another try. */
    @Test
    public void failedCaptchaStaysOnTheScreen() throws Exception {
        SMSVerifyActivity activity = open();

        activity.captchaListener.onSuccess("device-7", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.verify_not_pass), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
