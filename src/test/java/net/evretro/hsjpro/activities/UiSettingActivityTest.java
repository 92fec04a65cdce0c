package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/**
 * The UI settings (UiSettingActivity, as its start method opens it): a switch turned there is the setting the
 * app reads back (ColorPaletteManager, the panel when opened again); on a pixel canvas the linear-sampling switch is locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UiSettingActivityTest {

    private UiSettingActivity open(boolean pixelCanvas) {
        AppSettingActivity from = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        UiSettingActivity.start(from, pixelCanvas);
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(UiSettingActivity.class, sent).setup().get();
    }

    @Test
    public void gridLinesTurnedHereAreWhatTheSettingsReadBack() {
        UiSettingActivity activity = open(false);
        SwitchCompat gridLines = activity.findViewById(R.id.show_grid_line_switch);
        boolean before = gridLines.isChecked();

        Finger.tap(gridLines);

        assertEquals(!before, ColorPaletteManager.getInstance().isShowGridLine());
        UiSettingActivity reopened = open(false);
        assertEquals(!before, ((SwitchCompat) reopened.findViewById(R.id.show_grid_line_switch)).isChecked());
    }

    @Test
    public void pixelCanvasLocksLinearSampling() {
        ColorPaletteManager.getInstance().setLinearSample(true);
        UiSettingActivity activity = open(true);
        SwitchCompat linear = activity.findViewById(R.id.linear_sample_switch);
        boolean shown = linear.isChecked();

        Finger.tap(linear);

        assertEquals(shown, linear.isChecked());
        assertTrue(ColorPaletteManager.getInstance().isLinearSample());
    }
}
