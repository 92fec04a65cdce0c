package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The UI settings (UiSettingActivity, as UiSettingActivity.start opens it): a switch the user turns is the value
 * the painting screen reads from ColorPaletteManager.
 */
@RunWith(RobolectricTestRunner.class)
public class UiSettingActivityTest {

    @Test
    public void undoHintSwitchIsWhatThePaintingScreenReads() {
        UiSettingActivity.start(ApplicationProvider.getApplicationContext(), false);
        android.content.Intent sent = Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .getNextStartedActivity();
        UiSettingActivity activity = Robolectric.buildActivity(UiSettingActivity.class, sent).setup().get();
        SwitchCompat undoHint = activity.findViewById(R.id.undo_toast_switch);
        boolean before = ColorPaletteManager.getInstance().isUndoToast();

        undoHint.performClick();

        assertEquals(!before, undoHint.isChecked());
        assertEquals(!before, ColorPaletteManager.getInstance().isUndoToast());
    }
}
