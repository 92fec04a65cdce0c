package net.evretro.hsjpro.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.evretro.hsjpro.paint.views.BrushSeekbarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import keyboard.NumberInputListener;

@RunWith(RobolectricTestRunner.class)
public class NumberKeyBoardNewTest {

    /** A value typed on the keypad reaches the seekbar clamped to the seekbar's range. */
    @Test
    public void typedValueIsClampedToTheRange() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        float[] last = {-1};
        NumberKeyBoardNew keyBoard = new NumberKeyBoardNew();
        keyBoard.setValueChangeListener(new NumberInputListener() {
            @Override
            public void onValueChange(float value, boolean inputDone) {
                last[0] = value;
            }
        });
        View anchor = new View(activity);
        keyBoard.showInFragment(activity.getSupportFragmentManager(), 10, 0, 50, 10, 0, 1,
                BrushSeekbarView.SettingType.SettingType_Normal, anchor);
        shadowOf(Looper.getMainLooper()).idle();

        keyBoard.btnSeven.performClick();
        assertEquals(7f, last[0], 0f);
        keyBoard.btnEight.performClick();
        assertEquals(50f, last[0], 0f);
    }
}
