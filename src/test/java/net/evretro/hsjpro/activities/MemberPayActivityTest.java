package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Buying VIP from the VIP centre's renew button: the member purchase screen lists the packages of the server
 * stand-in; paying with Alipay in the app, the payment stand-in answers unpaid and the user stays
 * without VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MemberPayActivityTest {
    private MemberPayActivity activity;

    @Before
    public void signIn() {
        StubServer.start();
        AppState.loginUser = new LoginUser();
        AppState.loginUser.setId(4242);
        AppState.loginUser.setNick("tester");
        AppState.loginUser.setVipId(0);
    }

    @After
    public void signOut() {
        AppState.loginUser.loginOut();
    }

    private void openAndPayWithAlipay() {
        VipCenterActivity vipCentre = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(vipCentre.findViewById(R.id.xufei_huiyuan)); // renew
        Intent sent = shadowOf(vipCentre).getNextStartedActivity();
        assertEquals(MemberPayActivity.class.getName(), sent.getComponent().getClassName());
        activity = Robolectric.buildActivity(MemberPayActivity.class, sent).setup().get();
        final RecyclerView packages = activity.findViewById(R.id.recyclerView);
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() > 0);
        Finger.tap(activity.findViewById(R.id.bg_login_app));
        Finger.tap(activity.findViewById(R.id.alipay_relativeLayout));
        Finger.tap(activity.findViewById(R.id.cb_privacy));
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(activity.findViewById(R.id.button_pay));
    }

    @Test
    public void unpaidPaymentLeavesTheUserWithoutVip() {
        openAndPayWithAlipay();
        final TextView payButton = activity.findViewById(R.id.button_pay);
        assertTrue("the order is being paid", !payButton.isEnabled());

        waitFor(payButton::isEnabled);

        assertEquals(0, AppState.loginUser.getVipId());
    }

    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
