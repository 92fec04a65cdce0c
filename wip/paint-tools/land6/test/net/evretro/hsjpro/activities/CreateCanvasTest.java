package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import net.evretro.hsjpro.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The new-canvas screen (CreateCanvasActivity, opened for a result): its custom size form. */
@RunWith(RobolectricTestRunner.class)
public class CreateCanvasTest {

    @Test
    public void aCustomSizeInRangeIsSentBack() {
        CreateCanvasActivity activity = openCustomSize();

        enterSize(activity, "1200", "1600", "300");
        activity.findViewById(R.id.sure_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWidthBelowTheMinimumIsRefused() {
        CreateCanvasActivity activity = openCustomSize();

        enterSize(activity, "100", "1600", "300");
        activity.findViewById(R.id.sure_btn).performClick();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getResources().getColor(R.color.orangered),
                ((EditText) activity.findViewById(R.id.width_textinput)).getCurrentTextColor());
    }

    private static CreateCanvasActivity openCustomSize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 8L << 30;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
        // as on a device, the public Pictures folder (the photo picker's) lies in the external storage the FileProvider
        // serves; FileProvider keeps the roots it read in a static cache, which would still hold an earlier test's folders
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        clearFileProviderRoots();
        CreateCanvasActivity activity = Robolectric.buildActivity(CreateCanvasActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.custom_size).performClick();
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
