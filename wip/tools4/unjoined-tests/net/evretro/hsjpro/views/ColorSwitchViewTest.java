package net.evretro.hsjpro.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.views.HSVSeekbarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorSwitchViewTest {

    /** In CMYK mode a colour shows as its C, M, Y, K parts, and moving the K bar darkens it. */
    @Test
    public void cmykBarsShowAndChangeTheColour() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ColorSwitchView view = new ColorSwitchView(activity);
        ToggleSwitchView modes = new ToggleSwitchView(activity);
        modes.setId(R.id.toggleView_seekbars);
        view.addView(modes);
        HSVSeekbarView[] bars = new HSVSeekbarView[4];
        int[] ids = {R.id.seekbar_one, R.id.seekbar_two, R.id.seekbar_three, R.id.seekbar_four};
        for (int i = 0; i < 4; i++) {
            bars[i] = new HSVSeekbarView(activity);
            bars[i].setId(ids[i]);
            view.addView(bars[i]);
        }
        view.onFinishInflate();
        int[] heard = {0};
        view.setColorChangeListener(color -> heard[0] = color);

        modes.setSelectIndex(2);
        view.show(Color.RED);
        assertEquals(0f, bars[0].getValue(), 0f);
        assertEquals(100f, bars[1].getValue(), 0f);
        assertEquals(100f, bars[2].getValue(), 0f);
        assertEquals(0f, bars[3].getValue(), 0f);

        bars[3].setProgressValue(50);
        assertEquals(Color.rgb(128, 0, 0), heard[0]);
    }
}
