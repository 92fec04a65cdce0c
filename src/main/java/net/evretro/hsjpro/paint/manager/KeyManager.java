package net.evretro.hsjpro.paint.manager;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.model.KeyFuncs;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

/**
 * Keyboard shortcuts of the painting screen: the functions, the key combination bound to each
 * (stored in a JSON file), the keys held down, and the function they trigger.
 */
public class KeyManager {

    /** The functions a key combination can trigger; NONE when none is held. */
    public enum KeyFuncID {
        NONE,
        BRUSH_WIDTH_UP,
        BRUSH_WIDTH_DOWN,
        CANVAS_SCALE,
        SCALE_UP,
        SCALE_DOWN,
        UNDO,
        REDO
    }

    private static final String KEYS_FILE = "keys2";
    private static final int MAX_KEYS = 4;
    private static volatile KeyManager instance;

    /** Last pointer position over the canvas (hover), in view pixels. */
    public float mouseX = -1;
    public float mouseY = -1;

    /** The keys that can be bound, by key code. */
    private final SparseArray<KeyFuncs.Key> keyTable = new SparseArray<>();
    private final SparseBooleanArray pressed = new SparseBooleanArray();
    private final ArrayList<Integer> pressOrder = new ArrayList<>();
    private final String keysFilePath;
    private KeyFuncs keyFuncs;
    private KeyFuncID currentFuncId = KeyFuncID.NONE;

    public static KeyManager getInstance() {
        if (instance == null) {
            synchronized (KeyManager.class) {
                if (instance == null) {
                    instance = new KeyManager();
                }
            }
        }
        return instance;
    }

    private KeyManager() {
        addKey(KeyEvent.KEYCODE_SHIFT_LEFT, "LeftShift");
        addKey(KeyEvent.KEYCODE_ALT_LEFT, "LeftAlt");
        addKey(KeyEvent.KEYCODE_CTRL_LEFT, "LeftCtrl");
        addKey(KeyEvent.KEYCODE_SPACE, "Space");
        addKey(KeyEvent.KEYCODE_TAB, "Tab");
        addKey(KeyEvent.KEYCODE_NUMPAD_ADD, "Num+");
        addKey(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, "Num-");
        addKey(KeyEvent.KEYCODE_LEFT_BRACKET, "[");
        addKey(KeyEvent.KEYCODE_RIGHT_BRACKET, "]");
        addKey(KeyEvent.KEYCODE_COMMA, ",");
        addKey(KeyEvent.KEYCODE_PERIOD, ".");
        addKey(KeyEvent.KEYCODE_MINUS, "-");
        addKey(KeyEvent.KEYCODE_EQUALS, "=");
        addKey(KeyEvent.KEYCODE_SLASH, "/");
        addKey(KeyEvent.KEYCODE_DEL, "Delete");
        addKey(KeyEvent.KEYCODE_PAGE_UP, "PageUp");
        addKey(KeyEvent.KEYCODE_PAGE_DOWN, "PageDown");
        for (int code = KeyEvent.KEYCODE_F1; code <= KeyEvent.KEYCODE_F12; code++) {
            addKey(code, "F" + (code - KeyEvent.KEYCODE_F1 + 1));
        }
        for (int code = KeyEvent.KEYCODE_0; code <= KeyEvent.KEYCODE_9; code++) {
            addKey(code, String.valueOf(code - KeyEvent.KEYCODE_0));
        }
        for (int code = KeyEvent.KEYCODE_A; code <= KeyEvent.KEYCODE_Z; code++) {
            addKey(code, String.valueOf((char) ('A' + code - KeyEvent.KEYCODE_A)));
        }
        keysFilePath = FileHelper.getRootDir() + File.separator + KEYS_FILE;
        keyFuncs = JsonUtils.readFromAppFile(keysFilePath, KeyFuncs.class);
        if (keyFuncs == null || keyFuncs.getAllKeyFunc() == null) {
            keyFuncs = new KeyFuncs();
            keyFuncs.setVer(1);
            keyFuncs.setAllKeyFunc(defaultKeyFuncs());
            JsonUtils.saveToAppFile(keysFilePath, keyFuncs);
        }
    }

    private void addKey(int code, String name) {
        keyTable.put(code, new KeyFuncs.Key(code, name));
    }

    private KeyFuncs.KeyFunc keyFunc(KeyFuncID id, int nameRes, int... codes) {
        KeyFuncs.KeyFunc keyFunc = new KeyFuncs.KeyFunc();
        keyFunc.setFunc(new KeyFuncs.Func(id, ResourceUtils.getString(nameRes)));
        ArrayList<KeyFuncs.Key> keys = new ArrayList<>();
        for (int code : codes) {
            keys.add(keyTable.get(code));
        }
        keyFunc.setKey(keys);
        return keyFunc;
    }

    private ArrayList<KeyFuncs.KeyFunc> defaultKeyFuncs() {
        return new ArrayList<>(Arrays.asList(
                keyFunc(KeyFuncID.BRUSH_WIDTH_UP, R.string.increase_brush_width, KeyEvent.KEYCODE_RIGHT_BRACKET),
                keyFunc(KeyFuncID.BRUSH_WIDTH_DOWN, R.string.decrease_brush_width, KeyEvent.KEYCODE_LEFT_BRACKET),
                keyFunc(KeyFuncID.CANVAS_SCALE, R.string.canvas_scale_and_rotate),
                keyFunc(KeyFuncID.SCALE_UP, R.string.Zoom_in_canvas),
                keyFunc(KeyFuncID.SCALE_DOWN, R.string.Zoom_out_canvas),
                keyFunc(KeyFuncID.UNDO, R.string.undo, KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_Z),
                keyFunc(KeyFuncID.REDO, R.string.redo, KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_SHIFT_LEFT,
                        KeyEvent.KEYCODE_Z)));
    }

    public KeyFuncs getKeyFuncs() {
        return keyFuncs;
    }

    public KeyFuncs.KeyFunc getKeyFunc(KeyFuncID id) {
        for (KeyFuncs.KeyFunc keyFunc : keyFuncs.getAllKeyFunc()) {
            if (keyFunc.getFunc().getFuncId() == id) {
                return keyFunc;
            }
        }
        return null;
    }

    /**
     * Binds the function to the edited keys and stores the table. A combination another function
     * had is taken from it, so one combination triggers one function.
     */
    public void updateKeyFunc(KeyFuncs.KeyFunc changed) {
        for (KeyFuncs.KeyFunc keyFunc : keyFuncs.getAllKeyFunc()) {
            if (keyFunc.getFunc().getFuncId() == changed.getFunc().getFuncId()) {
                keyFunc.setKey(new ArrayList<>(changed.getKey()));
            } else if (!changed.getKey().isEmpty() && keyFunc.equals(changed.getKey())) {
                keyFunc.setKey(new ArrayList<KeyFuncs.Key>());
            }
        }
        JsonUtils.saveToAppFile(keysFilePath, keyFuncs);
    }

    public KeyFuncs.Key getKey(int keyCode) {
        return keyTable.get(keyCode);
    }

    /** A key that can be part of a combination. */
    public boolean isValidKey(int keyCode) {
        return keyTable.get(keyCode) != null;
    }

    /** Whether the settings dialog records this key: a bindable key from a keyboard. */
    public boolean canHandleKey(int keyCode, KeyEvent event) {
        return isValidKey(keyCode) && event.getRepeatCount() == 0;
    }

    /** Whether the painting screen treats this key as a shortcut key: one bound to some function. */
    public boolean isFunctionKey(int keyCode, KeyEvent event) {
        for (KeyFuncs.KeyFunc keyFunc : keyFuncs.getAllKeyFunc()) {
            for (KeyFuncs.Key key : keyFunc.getKey()) {
                if (key.getKeyCode() == keyCode) {
                    return true;
                }
            }
        }
        return false;
    }

    public void pressKey(int keyCode) {
        if (!pressed.get(keyCode) && pressOrder.size() < MAX_KEYS) {
            pressed.put(keyCode, true);
            pressOrder.add(keyCode);
        }
    }

    public void releaseKey(int keyCode) {
        pressed.delete(keyCode);
        pressOrder.remove(Integer.valueOf(keyCode));
    }

    /** The keys held, in the order they went down. */
    public ArrayList<KeyFuncs.Key> getPressedKeys() {
        ArrayList<KeyFuncs.Key> keys = new ArrayList<>();
        for (int code : pressOrder) {
            KeyFuncs.Key key = keyTable.get(code);
            if (key != null) {
                keys.add(key);
            }
        }
        return keys;
    }

    public void onKeyPressed(int keyCode) {
        pressKey(keyCode);
        updateCurrentFunc(keyCode);
    }

    /** A released key is no longer held; the function stays current until the screen has run it (clearPressedKeys). */
    public void onKeyReleased(int keyCode) {
        releaseKey(keyCode);
    }

    /** The function whose keys are all held, one of them keyCode; NONE when there is none. */
    public void updateCurrentFunc(int keyCode) {
        currentFuncId = KeyFuncID.NONE;
        int bestSize = 0;
        for (KeyFuncs.KeyFunc keyFunc : keyFuncs.getAllKeyFunc()) {
            ArrayList<KeyFuncs.Key> keys = keyFunc.getKey();
            if (keys.size() > bestSize && allPressed(keyFunc) && contains(keys, keyCode)) {
                currentFuncId = keyFunc.getFunc().getFuncId();
                bestSize = keys.size();
            }
        }
    }

    public KeyFuncID getCurrentFuncId() {
        return currentFuncId;
    }

    public void clearPressedKeys() {
        pressed.clear();
        pressOrder.clear();
        currentFuncId = KeyFuncID.NONE;
    }

    private boolean allPressed(KeyFuncs.KeyFunc keyFunc) {
        if (keyFunc.getKey().isEmpty()) {
            return false;
        }
        for (KeyFuncs.Key key : keyFunc.getKey()) {
            if (!pressed.get(key.getKeyCode())) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(ArrayList<KeyFuncs.Key> keys, int keyCode) {
        for (KeyFuncs.Key key : keys) {
            if (key.getKeyCode() == keyCode) {
                return true;
            }
        }
        return false;
    }
}
