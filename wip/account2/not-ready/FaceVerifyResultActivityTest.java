package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.utils.HashUtil;
import net.evretro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyResultActivityTest {

    /** FaceVerifyActivity opens it with launch(activity, notify) to fetch the result; the stand-in service never verifies. */
    @Test
    public void anUnverifiedUserSeesTheFailure() throws Exception {
        StubServer.start();
        String phone = "13800000051";
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86")
                .execute().body().getUser();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceVerifyResultActivity.launch(host, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        FaceVerifyResultActivity activity = Robolectric.buildActivity(FaceVerifyResultActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        String failed = activity.getString(R.string.face_verify_error);
        for (int i = 0; i < 250 && !failed.contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(failed, title.getText().toString());
        assertTrue(!activity.success);
    }
}
