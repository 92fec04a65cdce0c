package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The brush chooser the cloud desk opens (ChooseBrushActivity.launch as MyCloudDeskActivity calls it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChooseBrushTest {

    @Test
    public void confirmingWithNoBrushChosenKeepsTheChooserOpen() {
        Activity cloudDesk = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseBrushActivity.launch(cloudDesk, 500, 2, 100, false, 2, false, 1);
        Intent intent = shadowOf(cloudDesk).getNextStartedActivity();
        ChooseBrushActivity chooser = Robolectric.buildActivity(ChooseBrushActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Finger.tap(chooser.findViewById(R.id.textView_right));

        assertFalse(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }
}
