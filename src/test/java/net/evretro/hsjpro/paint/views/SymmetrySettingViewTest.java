package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The symmetry panel of the painting screen (layout_symmetry_setting, set up as PaintActivity.showSymmetrySetting does). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SymmetrySettingViewTest {

    @Test
    public void theAxesTappedAreTheMirrorThePaintViewDrawsWith() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SymmetrySettingView view = (SymmetrySettingView) LayoutInflater.from(activity).inflate(R.layout.layout_symmetry_setting, null);
        activity.setContentView(view); // on the screen, at its foot
        view.bindViewColors(activity);
        final int[] sections = {0};
        view.setListener(new SymmetrySettingView.SymmetryChangeListener() {
            public void onSectionCountChanged(int count) { sections[0] = count; }
            public void onClose() { }
            public void onConfirm() { }
        });
        PaintView paintView = new PaintView(activity, null);
        view.init(paintView, 0);
        ShadowLooper.idleMainLooper();

        Finger.tap(view.findViewById(R.id.hori_view));
        Finger.tap(view.findViewById(R.id.vertical_view));
        assertEquals(3, paintView.getMirrorType());
        assertTrue(view.findViewById(R.id.hori_iv).isSelected());

        Finger.tap(view.findViewById(R.id.hori_view));
        assertEquals(1, paintView.getMirrorType());
        assertFalse(view.findViewById(R.id.hori_iv).isSelected());

        // radial symmetry shows the section slider, which counts from 2
        Finger.tap(view.findViewById(R.id.vertical_view));
        Finger.tap(view.findViewById(R.id.oridial_view));
        assertEquals(4, paintView.getMirrorType());
        assertEquals(View.VISIBLE, view.findViewById(R.id.seekbar_view).getVisibility());
        ((AppSettingSeekbar) view.findViewById(R.id.seekbar)).getSeekbar().setProgress(4);
        assertEquals(6, sections[0]);
    }
}
