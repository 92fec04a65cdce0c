package net.evretro.hsjpro.paint.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.views.MoveColorViewParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The palette of the painting screen (view_palette_quse, opened as PaintActivity.showColorPalette does). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ColorSettingViewTest {

    @Test
    public void aColourSetOnTheBarsOrPickedIsTheColourHandedToThePaintingScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorSettingView palette = (ColorSettingView) LayoutInflater.from(activity).inflate(R.layout.view_palette_quse, null);
        activity.setContentView(palette);
        palette.setActivity(activity);
        final int[] chosen = {0};
        palette.setOnColorChangeListener((color, autoDismiss) -> chosen[0] = color);
        palette.setOriginColor(Color.RED);

        // a finger on the palette's picker, through the window: the wheel's centre (or the square's top-left corner) is white
        ShadowLooper.idleMainLooper();
        ColorPickerView picker = palette.findViewById(R.id.color_pick_view);
        int[] corner = new int[2];
        picker.getLocationInWindow(corner);
        boolean wheel = ColorPaletteManager.getInstance().getRowCount() != 0;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                corner[0] + (wheel ? picker.getWidth() / 2f : 0), corner[1] + (wheel ? picker.getHeight() / 2f : 0), 0);
        picker.getRootView().dispatchTouchEvent(down);
        assertEquals(Color.WHITE, chosen[0]);

        // brightness to zero: white becomes black
        ((HSVSeekbarView) palette.findViewById(R.id.v_setting)).setProgressValue(0);

        assertEquals(Color.BLACK, chosen[0]);
        assertEquals(Color.BLACK, palette.getNewColor());
        assertEquals(Color.RED, palette.getOriginColor());
    }

    @Test
    public void aSwatchDraggedOutAsAColourDotIsNoLongerPressedOnLift() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoveColorViewParent parent = new MoveColorViewParent(activity);
        View dot = new View(activity);
        dot.setId(R.id.colorView);
        parent.addView(dot, 30, 30);
        View swatch = new View(activity);
        swatch.setClickable(true);
        parent.addView(swatch, 300, 300);
        activity.setContentView(parent);
        ShadowLooper.idleMainLooper();

        parent.notifyProcessTouchEvent();
        Finger.drag(swatch, 120, 0);

        assertFalse(swatch.isPressed());
    }
}
