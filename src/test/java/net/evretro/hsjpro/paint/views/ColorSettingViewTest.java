package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The palette of the painting screen (view_palette_quse, opened as PaintActivity.showColorPalette does). */
@RunWith(RobolectricTestRunner.class)
public class ColorSettingViewTest {

    @Test
    public void aColourSetOnTheBarsOrPickedIsTheColourHandedToThePaintingScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorSettingView palette = (ColorSettingView) LayoutInflater.from(activity).inflate(R.layout.view_palette_quse, null);
        palette.setActivity(activity);
        final int[] chosen = {0};
        palette.setOnColorChangeListener((color, autoDismiss) -> chosen[0] = color);
        palette.setOriginColor(Color.RED);

        // a touch on the palette's picker: the wheel's centre (or the square's top-left corner) is white
        ColorPickerView picker = palette.findViewById(R.id.color_pick_view);
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 200);
        float at = ColorPaletteManager.getInstance().getRowCount() == 0 ? 0 : 100;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at, at, 0);
        picker.dispatchTouchEvent(down);
        assertEquals(Color.WHITE, chosen[0]);

        // brightness to zero: white becomes black
        ((HSVSeekbarView) palette.findViewById(R.id.v_setting)).setProgressValue(0);

        assertEquals(Color.BLACK, chosen[0]);
        assertEquals(Color.BLACK, palette.getNewColor());
        assertEquals(Color.RED, palette.getOriginColor());
    }
}
