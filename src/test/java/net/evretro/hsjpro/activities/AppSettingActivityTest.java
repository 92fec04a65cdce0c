package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.SwitchCompat;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A switch turned on the app settings screen is the setting the painting screen's layout then reads. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    @Test
    public void switchedSettingIsWhatThePaintingScreenReads() {
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        SwitchCompat toolsOnLeft = activity.findViewById(R.id.tool_on_left_switch);
        boolean before = ColorPaletteManager.getInstance().getSmoothScroll();
        assertEquals(before, toolsOnLeft.isChecked());

        toolsOnLeft.performClick();

        assertEquals(!before, ColorPaletteManager.getInstance().getSmoothScroll());
    }
}
