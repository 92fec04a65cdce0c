package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** "Check for a new version" on the about screen asks the server stand-in for the newest release; "update now" downloads it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AboutActivityTest {

    /** FileProvider keeps its roots per authority for the process; each test has a new data folder. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void unpublish() {
        StubServer.get("stub/release?code=0");
        AppState.brushSize = 0;
        AppState.canvasWidth = 0;
    }

    private AboutActivity openAndCheck() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        int[] size = DeviceUtils.getScreenSize(activity); // as FlashActivity leaves it, for the dialog's width
        AppState.brushSize = size[0];
        AppState.canvasWidth = size[1];
        Finger.tap(activity.findViewById(R.id.check_new_version));
        return activity;
    }

    @Test
    public void noNewerReleaseSaysTheAppIsNewest() {
        StubServer.start();
        AboutActivity activity = openAndCheck();
        waitFor(() -> activity.getString(R.string.app_is_newest_version).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerReleaseOffersTheUpdateAndUpdateNowDownloadsIt() {
        StubServer.start();
        StubServer.get("stub/release?code=99&name=9.9");
        openAndCheck();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString();
        assertTrue(message, message.contains("9.9"));

        // "update now": the file is downloaded and handed to the installer
        Finger.tap(dialog.findViewById(R.id.tv_sure));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", app.getNextStartedActivity().getType());
    }

    static void waitFor(BooleanSupplier condition) {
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
