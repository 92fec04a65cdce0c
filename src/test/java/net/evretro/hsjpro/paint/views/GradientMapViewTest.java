package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import net.evretro.hsjpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A gradient map swatch built from a layout's attributes. */
@RunWith(RobolectricTestRunner.class)
public class GradientMapViewTest {

    @Test
    public void aSwatchWithAStrokeWidthInItsLayoutIsBuilt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(new GradientMapView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gm_01_bg_stroke, "2dp").build()));
    }
}
