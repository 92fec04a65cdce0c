package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.ColorPaletteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The painting screen's filter list (FilterActivity on phones) and the quick-settings page (QuseSettingActivity). */
@RunWith(RobolectricTestRunner.class)
public class FilterAndQuickSettingsTest {

    @Test
    public void aFilterChosenFromTheListIsSentBackToThePaintingScreen() {
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);

        list.getChildAt(2).performClick();

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra(StringDecryptor.decrypt(""), -1));
    }

    @Test
    public void aQuickSettingSwitchedIsTheOneThePaletteSettingsHold() {
        QuseSettingActivity activity = Robolectric.buildActivity(QuseSettingActivity.class).setup().get();
        SwitchCompat longClickPick = activity.findViewById(R.id.long_click_quse_switch);
        boolean before = ColorPaletteManager.getInstance().getHintEnabled();
        assertEquals(before, longClickPick.isChecked());

        longClickPick.performClick();

        assertNotEquals(before, ColorPaletteManager.getInstance().getHintEnabled());
    }
}
