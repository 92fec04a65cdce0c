package net.evretro.hsjpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.activities.MainActivity;
import net.evretro.hsjpro.managers.ActivityStack;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.fragments.LocalDraftFragment;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.PolicyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;

/** The app's start as a user makes it: the launcher icon opens the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a phone: a plain picture where a nine-patch is read fails
public class StartTest {

    /** A cold start: no screen of an earlier test is still on the app's activity stack. */
    @Before
    public void coldStart() {
        ActivityStack.getInstance().activityStack.clear();
    }

    @After
    public void resetTouch() {
        AppState.enableTouch = true; // FlashActivity sets it from the GL ES 3 check, false under Robolectric
    }

    @Test
    public void policyAcceptedAndStorageGrantedReachesTheHomeScreen() {
        Activity flash = launch(null);
        clickPolicyButton(R.id.tv_ok);

        Intent next = awaitStartedActivity(flash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(flash.isFinishing());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        Fragment list = home.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        assertTrue(list instanceof LocalDraftFragment); // the home shows the draft list
        // with the storage the start asked for, the list loads: its path shows the root folder (no draft: the
        // local SQL is hidden)
        RecyclerView path = list.requireView().findViewById(R.id.folderRecyclerview);
        for (int i = 0; i < 400 && path.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            sleep(50);
        }
        assertEquals(1, path.getAdapter().getItemCount());
        // the start's initializer: this device's id (sent with requests) and the palette's swatches
        for (int i = 0; i < 400 && AppState.keyword.isEmpty(); i++) {
            sleep(50);
        }
        assertFalse(AppState.keyword.isEmpty());
        assertTrue(ColorPaletteManager.getInstance().getCurrentModel().getColors().length > 0);
        home.destroy(); // the activity stack is static: the next test starts with no home screen open
    }

    @Test
    public void aLinkIsForwardedToTheHomeScreenWithItsAddress() {
        Uri link = Uri.parse("hsjpro://open/topic?id=7");
        Activity flash = launch(link);
        clickPolicyButton(R.id.tv_ok);

        Intent next = awaitStartedActivity(flash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
    }

    @Test
    public void thePolicysLinkOpensTheWebPage() {
        Activity flash = launch(null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy);
        tapLink(text);

        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PolicyDialog.isPolicyAccepted());
    }

    @Test
    public void policyRefusedEndsTheApp() {
        Activity flash = launch(null);
        assertEquals(0, exitStatusOf(() -> clickPolicyButton(R.id.tv_cancel)));
        assertFalse(PolicyDialog.isPolicyAccepted());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(flash).getNextStartedActivity());
    }

    @Test
    public void storageNotMountedEndsTheAppAfterTheHint() {
        Activity flash = launch(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        clickPolicyButton(R.id.tv_ok);

        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = hint.findViewById(android.R.id.message);
        assertEquals(flash.getString(R.string.sd_unavailable_hint), message.getText().toString());
        assertEquals(0, exitStatusOf(() -> {
            Finger.tap(hint.getButton(DialogInterface.BUTTON_POSITIVE));
            shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
        }));
        assertTrue(flash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(flash).getNextStartedActivity());
    }

    /** Runs the action with System.exit trapped; returns the status the app exits with. */
    private static int exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitRequested(status);
            }
        });
        try {
            action.run();
        } catch (ExitRequested exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(previous);
        }
        throw new AssertionError("the app did not end");
    }

    /** Storage granted and mounted, then the launcher's intent (with a link, if given) starts the launcher activity. */
    @SuppressWarnings("unchecked")
    private static Activity launch(Uri link) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.REQUIRED_PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest has a launcher activity", intent);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(link);
        }
        try {
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(launcher, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void clickPolicyButton(int id) {
        Dialog policy = ShadowDialog.getLatestDialog();
        assertNotNull("first run shows the policy dialog", policy);
        Finger.tap(policy.findViewById(id));
    }

    /** A finger on the middle of the text's first link, through the window (the text's link movement takes it). */
    private static void tapLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        int middle = (spanned.getSpanStart(link) + spanned.getSpanEnd(link)) / 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(middle);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle) - text.getScrollX();
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f
                - text.getScrollY();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, down + (action == MotionEvent.ACTION_UP ? 60 : 0), action, x, y, 0);
            text.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The countdown runs on a background scheduler and ends on the main thread. */
    private static Intent awaitStartedActivity(Activity activity) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static final class ExitRequested extends SecurityException {
        final int status;

        ExitRequested(int status) {
            this.status = status;
        }
    }
}
