package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.utils.PermissionHelper;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** A new canvas: the home's new-canvas entry, CreateCanvasActivity's custom size form, the painting screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CreateCanvasTest {

    /** What FlashActivity leaves before it opens the home: no one signed in, the screen size (updateScreenSize). */
    @Before
    public void startAsGuest() {
        LoginUser guest = new LoginUser();
        guest.setId(-1);
        AppState.loginUser = guest;
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        AppState.brushSize = screen.widthPixels;
        AppState.canvasWidth = screen.heightPixels;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.STORAGE_PERMISSIONS);
        // as on a device, the public Pictures folder (the photo picker's) lies in the external storage the FileProvider
        // serves; FileProvider keeps the roots it read in a static cache, which would still hold an earlier test's folders
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        clearFileProviderRoots();
    }

    @Test
    public void homeOpensTheChosenNewCanvasInThePaintingScreen() {
        setTotalMemory(8L << 30);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Finger.tap(home.findViewById(R.id.new_canvas));
        ShadowActivity.IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateCanvasActivity.class.getName(), sent.intent.getComponent().getClassName());

        CreateCanvasActivity canvas = openCustomSize(sent.intent);
        enterSize(canvas, "1200", "1600", "300");
        Finger.tap(canvas.findViewById(R.id.sure_btn));
        assertTrue(canvas.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(canvas).getResultCode());

        shadowOf(home).receiveResult(sent.intent, shadowOf(canvas).getResultCode(), shadowOf(canvas).getResultIntent());
        Intent paint = shadowOf(home).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), paint.getComponent().getClassName());
        PaintVariables vars = (PaintVariables) paint.getSerializableExtra(StringDecryptor.decrypt("GBIYER8c"));
        assertEquals(PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT, vars.getLoadMode());
        // the size itself travels under CreateCanvasActivity's hidden (empty) result keys, which the hidden strings
        // leave all alike: it can't be read back here (README)
    }

    @Test
    public void aWidthBelowTheMinimumIsRefused() {
        setTotalMemory(8L << 30);
        CreateCanvasActivity activity = openCustomSize(null);

        enterSize(activity, "100", "1600", "300");
        Finger.tap(activity.findViewById(R.id.sure_btn));

        assertFalse(activity.isFinishing());
        assertEquals(activity.getResources().getColor(R.color.orangered),
                ((EditText) activity.findViewById(R.id.width_textinput)).getCurrentTextColor());
    }

    /** Layers: a quarter of the memory at 4 bytes a pixel, less the canvas's first layer; none left is refused. */
    @Test
    public void aSizeWithNoLayerLeftInTheMemoryBudgetIsRefused() {
        setTotalMemory(64L << 20);
        CreateCanvasActivity activity = openCustomSize(null);
        TextView maxLayers = activity.findViewById(R.id.max_layer_tv);

        enterSize(activity, "1000", "1000", "300");
        assertEquals("3", maxLayers.getText().toString());

        enterSize(activity, "2000", "1100", "300");
        assertEquals("0", maxLayers.getText().toString());
        Finger.tap(activity.findViewById(R.id.sure_btn));
        assertFalse(activity.isFinishing());
    }

    /** At 150 dpi the largest length (6000 pixels) passes 1000 mm: a size in millimetres within it is taken. */
    @Test
    public void aSizeInMillimetresAtALowDpiIsAccepted() {
        setTotalMemory(8L << 30);
        CreateCanvasActivity activity = openCustomSize(null);
        enterSize(activity, "3600", "1600", "150");

        // the unit list's rows show hidden (empty) names and have no width to tap: the second unit is picked as a tap on it would
        ((Spinner) activity.findViewById(R.id.unit_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("609.6", ((EditText) activity.findViewById(R.id.width_textinput)).getText().toString());
        Finger.tap(activity.findViewById(R.id.sure_btn));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static void setTotalMemory(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = bytes;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    private static CreateCanvasActivity openCustomSize(Intent intent) {
        CreateCanvasActivity activity = Robolectric.buildActivity(CreateCanvasActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(activity.findViewById(R.id.custom_size));
        return activity;
    }

    private static void clearFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void enterSize(CreateCanvasActivity activity, String width, String height, String dpi) {
        ((EditText) activity.findViewById(R.id.dpi_textinput)).setText(dpi);
        ((EditText) activity.findViewById(R.id.width_textinput)).setText(width);
        ((EditText) activity.findViewById(R.id.height_textinput)).setText(height);
    }
}
