package net.evretro.hsjpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.manager.KeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Keyboard shortcuts set in the keyboard screen (settings / painting screen -> KeyboardActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class KeyboardShortcutTest {

    @Test
    public void aShortcutSetOnTheKeyboardScreenIsTheOneThePaintingScreenReads() {
        setShortcut(R.string.canvas_scale_and_rotate, KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_B);

        assertEquals(KeyManager.KeyFuncID.CANVAS_SCALE, pressAsThePaintingScreenDoes(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_B));
    }

    @Test
    public void aCombinationTakenFromAnotherFunctionLeavesThatOneWithoutKeys() {
        setShortcut(R.string.Zoom_in_canvas, KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_Z);

        assertEquals(KeyManager.KeyFuncID.SCALE_UP, pressAsThePaintingScreenDoes(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_Z));
        assertTrue(KeyManager.getInstance().getKeyFunc(KeyManager.KeyFuncID.UNDO).getKey().isEmpty());
    }

    /** Opens the keyboard screen, taps the function's row, presses the keys in its dialog and confirms. */
    private static void setShortcut(int funcNameRes, int... keyCodes) {
        KeyboardActivity activity = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String funcName = activity.getString(funcNameRes);
        RecyclerView list = activity.findViewById(R.id.key_setting_rv);
        View row = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && row == null; i++) {
            list.scrollToPosition(i); // scrolled into view as a finger would
            shadowOf(Looper.getMainLooper()).idle();
            View shown = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = shown.findViewById(R.id.func_name);
            if (funcName.contentEquals(name.getText())) {
                row = shown;
            }
        }
        assertNotNull(row);
        Finger.tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int code : keyCodes) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        for (int code : keyCodes) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        Finger.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** PaintActivity.onKeyDown: a shortcut key goes to the key manager, which names the function held. */
    private static KeyManager.KeyFuncID pressAsThePaintingScreenDoes(int... keyCodes) {
        KeyManager manager = KeyManager.getInstance();
        manager.clearPressedKeys();
        for (int code : keyCodes) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, code);
            if (manager.isFunctionKey(code, event)) {
                manager.onKeyPressed(code);
            }
        }
        KeyManager.KeyFuncID func = manager.getCurrentFuncId();
        manager.clearPressedKeys();
        return func;
    }
}
