package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

    private static ColorPickerView layout(ColorPickerView.ColorPickerViewType type) {
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication());
        picker.setType(type);
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 200, 200);
        return picker;
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    @Test
    public void squarePicksSaturationAcrossAndValueDown() {
        ColorPickerView picker = layout(ColorPickerView.ColorPickerViewType.RECT);
        picker.setColor(Color.RED, false);
        final int[] picked = new int[1];
        picker.setOnColorChangedListener((color, h, s, v) -> picked[0] = color);

        touch(picker, 200, 0);
        assertEquals(Color.RED, picked[0]);
        touch(picker, 0, 0);
        assertEquals(Color.WHITE, picked[0]);
        touch(picker, 100, 200);
        assertEquals(Color.BLACK, picked[0]);
    }

    @Test
    public void wheelPicksHueByAngleAndKeepsTheCentreWhite() {
        ColorPickerView picker = layout(ColorPickerView.ColorPickerViewType.CIRCLE);
        final float[] hsv = new float[3];
        picker.setOnColorChangedListener((color, h, s, v) -> {
            hsv[0] = h;
            hsv[1] = s;
            hsv[2] = v;
        });

        touch(picker, 200, 100);
        assertEquals(0f, hsv[0], 0.5f);
        assertEquals(1f, hsv[1], 0.01f);
        touch(picker, 100, 200);
        assertEquals(90f, hsv[0], 0.5f);
        touch(picker, 100, 100);
        assertEquals(Color.WHITE, picker.getColor());
    }

    @Test
    public void setColorReportsOnlyWhenAsked() {
        ColorPickerView picker = layout(ColorPickerView.ColorPickerViewType.RECT);
        final boolean[] reported = new boolean[1];
        picker.setOnColorChangedListener((color, h, s, v) -> reported[0] = true);
        picker.setColor(Color.BLUE, false);
        assertFalse(reported[0]);
        picker.setColor(Color.BLUE);
        assertTrue(reported[0]);
    }
}
