package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FaceVerifyActivityTest {

    @After
    public void faceServiceUnreachable() {
        WbCloudFaceVerifySdk.serviceReachable = false;
    }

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

    /** The screen as FaceVerifyActivity.start opens it (community's FaceVerifier, for an unverified user). */
    private static FaceVerifyActivity open(String name, String idCard, boolean agreed) throws Exception {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        FaceVerifyActivity.start(opener, false);
        Intent sent = shadowOf(opener).getNextStartedActivity();
        FaceVerifyActivity activity = Robolectric.buildActivity(FaceVerifyActivity.class, sent).setup().get();
        // the form shows once the server says there is no verification yet
        waitFor(() -> activity.findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
        ((CompatibalTextInputLayut) activity.findViewById(R.id.editText_real_name)).getEditText().setText(name);
        ((CompatibalTextInputLayut) activity.findViewById(R.id.editText_id_card)).getEditText().setText(idCard);
        FaceVerifyActivity.getPrivacyCheckBox(activity).setChecked(agreed);
        // a phone with a camera, allowed to use it
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the button lets one click through per half second of uptime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Finger.tap(activity.findViewById(R.id.btn));
        return activity;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The server opens an order, the face service (a stand-in) is unavailable: the user stays unverified. */
    @Test
    public void verificationReachesTheFaceServiceWhichIsUnavailable() throws Exception {
        signedIn("13900000401");
        FaceVerifyActivity activity = open("Li Lei", "11010519491231002x", true);

        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("face verification service not available"));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("11010519491231002X", activity.idCardNumber);
    }

    /** With the face service answering (a test's own setting), its session ends and the face page hands over to the
     * result page, which shows the server's verdict: not verified. */
    @Test
    public void aFinishedFaceSessionShowsTheServersVerdict() throws Exception {
        signedIn("13900000403");
        WbCloudFaceVerifySdk.serviceReachable = true;
        FaceVerifyActivity activity = open("Li Lei", "440304199001011233", true);

        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceVerifyResultActivity.class.getName(), next.getComponent().getClassName());
        FaceVerifyResultActivity result = Robolectric.buildActivity(FaceVerifyResultActivity.class, next).setup().get();
        TextView title = result.findViewById(R.id.tv_title);
        waitFor(() -> result.getString(R.string.face_verify_error).contentEquals(title.getText()));
        assertFalse(result.success);
    }

    /** Without the agreement ticked nothing is sent. */
    @Test
    public void theAgreementMustBeAccepted() throws Exception {
        signedIn("13900000402");
        FaceVerifyActivity activity = open("Li Lei", "11010519491231002X", false);

        assertEquals(activity.getString(R.string.policy_faceverify_reject_tip), ShadowToast.getTextOfLatestToast());
        assertNull(activity.idCardNumber);
    }
}
