package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.common.FeatureFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A switch turned on the app settings screen is the setting the painting screen's layout then reads; the factory screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppSettingActivityTest {

    private ActivityController<AppSettingActivity> settingsController;

    @After
    public void closeSettings() {
        if (settingsController != null) {
            settingsController.pause().stop().destroy();
        }
        FeatureFlags.isMockEnabled = false;
    }

    @Test
    public void switchedSettingIsWhatThePaintingScreenReads() {
        AppSettingActivity activity = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        SwitchCompat toolsOnLeft = activity.findViewById(R.id.tool_on_left_switch);
        boolean before = ColorPaletteManager.getInstance().getSmoothScroll();
        assertEquals(before, toolsOnLeft.isChecked());

        Finger.tap(toolsOnLeft);

        assertEquals(!before, ColorPaletteManager.getInstance().getSmoothScroll());
    }

    /**
     * Scrolls the settings list to a row and taps it; the rows drop a tap that comes within 2 s of the last, so the
     * user taps again after 2 s.
     */
    private static Intent tapRow(Activity settings, View row) {
        ((NestedScrollView) settings.findViewById(R.id.scroll_view)).scrollTo(0, row.getTop());
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(row);
        if (shadowOf(settings).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            Finger.tap(row);
        }
        return shadowOf(settings).getNextStartedActivity();
    }

    /** About's logo tapped ten times shows the factory row; on the factory screen "send crash logs" opens its share sheet. */
    @Test
    public void tenLogoTapsShowTheFactoryRowAndTheCrashLogShareOpens() {
        settingsController = Robolectric.buildActivity(AppSettingActivity.class).setup();
        AppSettingActivity settings = settingsController.get();
        View factoryRow = settings.findViewById(R.id.bg_factory);
        assertEquals(View.GONE, factoryRow.getVisibility());

        Intent toAbout = tapRow(settings, settings.findViewById(R.id.bg_about));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        for (int i = 0; i < 10; i++) {
            Finger.tap(about.findViewById(R.id.imageView_logo));
        }
        assertEquals(View.VISIBLE, factoryRow.getVisibility());

        FactoryActivity factory = Robolectric.buildActivity(FactoryActivity.class, tapRow(settings, factoryRow)).setup().get();
        Finger.tap(factory.findViewById(R.id.layout_zip_crash));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The colour-picker row opens its settings; a switch tapped there is the setting the painting screen reads. */
    @Test
    public void colourPickerRowOpensItsSettingsAndASwitchIsStored() {
        settingsController = Robolectric.buildActivity(AppSettingActivity.class).setup();
        AppSettingActivity settings = settingsController.get();
        Intent toQuse = tapRow(settings, settings.findViewById(R.id.bg_quse_setting));
        QuseSettingActivity quse = Robolectric.buildActivity(QuseSettingActivity.class, toQuse).setup().get();
        boolean before = ColorPaletteManager.getInstance().getHintEnabled();

        Finger.tap(quse.findViewById(R.id.long_click_quse_switch));

        assertEquals(!before, ColorPaletteManager.getInstance().getHintEnabled());
    }
}
