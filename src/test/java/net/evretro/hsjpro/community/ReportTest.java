package net.evretro.hsjpro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.ReportActivity;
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
import org.robolectric.android.controller.ActivityController;

/**
 * Reporting a work (ReportActivity.startReportById; no screen of the app calls it): a reason is required;
 * the report goes to the server with the reason picked and the text. Its extras share the hidden key "", so the
 * work's id doesn't arrive and the server refuses the report; the screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReportTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() {
        LoginUser user = new LoginUser();
        user.setId(1001);
        AppState.loginUser = user;
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** Scrolls the form down to the report button and taps it. */
    private static void tapReport(ReportActivity report) {
        View button = report.findViewById(R.id.button_report);
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(button);
    }

    @Test
    public void theReportReachesTheServerWithoutTheWorksId() throws Exception {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        opened.add(host);
        ReportActivity.startReportById(host.get(), 1, "painter", 5001, true);
        ActivityController<ReportActivity> controller =
                Robolectric.buildActivity(ReportActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        opened.add(controller);
        ReportActivity report = controller.get();
        String before = StubServer.get("stub/reports");

        // no text: refused on the screen
        ((RadioButton) report.findViewById(R.id.radioButton2)).setChecked(true);
        tapReport(report);
        assertEquals(before, StubServer.get("stub/reports"));

        ((EditText) report.findViewById(R.id.editText_reason)).setText("copied from my gallery");
        tapReport(report);
        String sent = null;
        for (int i = 0; i < 100 && (sent == null || sent.equals(before)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            sent = StubServer.get("stub/reports");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(sent, sent.contains("\"content\":\"copied from my gallery\"") && sent.contains("\"userId\":\"1001\""));
        assertFalse(sent.contains("5001"));
        assertFalse(report.isFinishing());
    }
}
