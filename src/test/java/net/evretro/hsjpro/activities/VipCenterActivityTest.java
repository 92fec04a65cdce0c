package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The VIP centre as the profile screen opens it (launchAtIndex(activity, 147)): it shows the user the server
 * knows (fetched again on opening), without VIP, and the list of what VIP gives. The purchase is
 * MemberPayActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VipCenterActivityTest {

    private ActivityController<Activity> host;
    private ActivityController<VipCenterActivity> controller;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void closeScreens() {
        controller.pause().stop().destroy();
        host.pause().stop().destroy();
        AppState.loginUser.loginOut();
    }

    @Test
    public void theCentreShowsTheServersUserWithoutVipAndWhatVipGives() throws Exception {
        String phone = "13800000071";
        StubServer.get("smssdk/send?phone=" + phone);
        LoginApi api = RetrofitClient.getInstance().createApi(LoginApi.class);
        api.register("", phone, "86", HashUtil.hash("pw"), StubServer.lastSmsCode(phone), "device", "id", "channel").execute();
        AppState.loginUser = api.phoneLogin(phone, HashUtil.hash("pw"), "", "device", null, null, "", "86")
                .execute().body().getUser();
        AppState.loginUser.setNick("stale");

        host = Robolectric.buildActivity(Activity.class).setup();
        VipCenterActivity.launchAtIndex(host.get(), 147);
        controller = Robolectric.buildActivity(VipCenterActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        VipCenterActivity centre = controller.get();
        TextView nick = centre.findViewById(R.id.member_nick);
        waitFor(() -> "user0071".contentEquals(nick.getText()));

        assertEquals(0, AppState.loginUser.getVipId());
        assertEquals("", ((TextView) centre.findViewById(R.id.member_type)).getText().toString());
        waitFor(() -> centre.centerFragment != null && centre.centerFragment.recyclerView.getAdapter() != null);
        assertTrue(centre.centerFragment.recyclerView.getAdapter().getItemCount() > 1);
    }

    /** A guest is sent to the sign-in under the centre's own request code, which reloads the user on return. */
    @Test
    public void aGuestSignsInForTheCentre() {
        host = Robolectric.buildActivity(Activity.class).setup();
        VipCenterActivity.launchAtIndex(host.get(), 147);
        controller = Robolectric.buildActivity(VipCenterActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        ShadowActivity.IntentForResult signIn = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(controller.get().requestCode, signIn.requestCode);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The help icon of the top bar opens the questions page. */
    @Test
    public void theHelpIconOpensTheQuestionsPage() {
        AppState.loginUser = new LoginUser();
        AppState.loginUser.setId(4242);
        host = Robolectric.buildActivity(Activity.class).setup();
        VipCenterActivity.launchAtIndex(host.get(), 147);
        controller = Robolectric.buildActivity(VipCenterActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        Finger.tap(controller.get().findViewById(R.id.imageView_right));
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
