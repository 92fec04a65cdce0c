package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alipay.sdk.app.PayTask;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Buying VIP on the member purchase screen (as the VIP centre opens it) with Alipay in the app: the payment
 * stand-in answers unpaid, and even a payment the stand-in reports paid gives no VIP while the server has no
 * paid order.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPayActivityTest {
    private MemberPayActivity activity;

    @Before
    public void signIn() {
        StubServer.start();
        AppState.loginUser.setId(4242);
        AppState.loginUser.setNick("tester");
        AppState.loginUser.setVipId(0);
    }

    @After
    public void signOut() {
        PayTask.setPaidForTest(false);
        AppState.loginUser.loginOut();
    }

    private void openAndPayWithAlipay() {
        Application app = ApplicationProvider.getApplicationContext();
        MemberPayActivity.start(app, AppState.loginUser.getId(), AppState.loginUser.getNick(), 0);
        Intent sent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(MemberPayActivity.class, sent).setup().get();
        final RecyclerView packages = activity.findViewById(R.id.recyclerView);
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.bg_login_app).performClick();
        activity.findViewById(R.id.alipay_relativeLayout).performClick();
        activity.findViewById(R.id.cb_privacy).performClick();
        activity.findViewById(R.id.button_pay).performClick();
    }

    @Test
    public void unpaidPaymentLeavesTheUserWithoutVip() {
        openAndPayWithAlipay();
        final TextView payButton = activity.findViewById(R.id.button_pay);
        assertTrue("the order is being paid", !payButton.isEnabled());

        waitFor(payButton::isEnabled);

        assertEquals(0, AppState.loginUser.getVipId());
    }

    @Test
    public void paymentReportedPaidStillNeedsAPaidOrderOnTheServer() {
        PayTask.setPaidForTest(true);
        openAndPayWithAlipay();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.msg_tv);
        assertNotNull(message);
        assertEquals(activity.getString(R.string.vip_query_order_fail), message.getText().toString());
        assertEquals(0, AppState.loginUser.getVipId());
        assertTrue(!activity.isFinishing());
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
