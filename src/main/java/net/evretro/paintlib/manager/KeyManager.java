/*
 * Keeps the app's keyboard shortcut bindings and the live key state used to match them. On first
 * use the single instance builds a table of display names for key codes, reads grouped bindings
 * from the JSON file keys2 under the storage root, and fills in defaults when nothing was read or
 * the stored version is below 1. It then flattens all groups into flatKeyFuncs, sorted by combo
 * length, which every matcher scans. Two separate press trackers feed matching: keyDownState,
 * written by handleKeyEvent, drives findPressedFuncId and isFuncTriggeredByEvent, while
 * pressedKeys, written by markKeyPressed and clearKey, drives canPressKey, getPressedKeys,
 * isFuncPressed and updateCurrentFunc. Editing methods change the loaded model in place, and
 * saveKeyFuncs writes it and rebuilds the flat list.
 */
package net.evretro.paintlib.manager;

import util.JsonStore;
import UiUtils.ResourceStrings;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseLongArray;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import net.evretro.paintlib.R;
import net.evretro.paintlib.enums.FastKeyType;
import net.evretro.paintlib.model.FastKeyItemModel;
import net.evretro.paintlib.model.KeyFuncs;

import app.AppContext;

public class KeyManager {

    /**
     * volatile so that a thread seeing a non-null reference in getInstance's unlocked check also
     * sees the fully constructed object.
     */
    private static volatile KeyManager instance;

    /**
     * Instance field initializers, including keyTable and flatKeyFuncs declared further down, run
     * before this body, so they exist here. The body runs once, on the first getInstance call, and
     * does file reads and writes and may read string resources through loadKeyFuncs.
     */
    private KeyManager() {

        // Only codes put in keyTable get a display name; getPressedKeys leaves out any other code,
        // and isKeyConsumed claims only these codes.
        keyTable.put(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyFuncs.Key(KeyEvent.KEYCODE_SHIFT_LEFT, "LeftShift"));
        keyTable.put(KeyEvent.KEYCODE_ALT_LEFT, new KeyFuncs.Key(KeyEvent.KEYCODE_ALT_LEFT, "LeftAlt"));
        keyTable.put(KeyEvent.KEYCODE_CTRL_LEFT, new KeyFuncs.Key(KeyEvent.KEYCODE_CTRL_LEFT, "LeftCtrl"));

        keyTable.put(KeyEvent.KEYCODE_SPACE, new KeyFuncs.Key(KeyEvent.KEYCODE_SPACE, "Space"));//KEYCODE_SPACE=62
        keyTable.put(KeyEvent.KEYCODE_NUMPAD_ADD, new KeyFuncs.Key(KeyEvent.KEYCODE_NUMPAD_ADD, "Num+"));
        keyTable.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, new KeyFuncs.Key(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, "Num-"));
        keyTable.put(KeyEvent.KEYCODE_RIGHT_BRACKET, new KeyFuncs.Key(KeyEvent.KEYCODE_RIGHT_BRACKET, "]"));//KEYCODE_RIGHT_BRACKET=72;
        keyTable.put(KeyEvent.KEYCODE_LEFT_BRACKET, new KeyFuncs.Key(KeyEvent.KEYCODE_LEFT_BRACKET, "["));//KEYCODE_LEFT_BRACKET=71;

        // Some entries use numeric codes directly instead of KeyEvent constants; the name given
        // here is what getKey and getPressedKeys report for them.
        keyTable.put(61, new KeyFuncs.Key(61, "Tab"));//KEYCODE_TAB=61
        keyTable.put(4, new KeyFuncs.Key(4, "Back"));//KEYCODE_BACK=4

        keyTable.put(KeyEvent.KEYCODE_NUMPAD_ENTER, new KeyFuncs.Key(KeyEvent.KEYCODE_NUMPAD_ENTER, "NumEnter"));
        keyTable.put(KeyEvent.KEYCODE_PAGE_UP, new KeyFuncs.Key(KeyEvent.KEYCODE_PAGE_UP, "PageUp"));
        keyTable.put(KeyEvent.KEYCODE_PAGE_DOWN, new KeyFuncs.Key(KeyEvent.KEYCODE_PAGE_DOWN, "PageDown"));
        keyTable.put(6, new KeyFuncs.Key(6, "End"));
        keyTable.put(3, new KeyFuncs.Key(3, "Home"));
        keyTable.put(KeyEvent.KEYCODE_INSERT, new KeyFuncs.Key(KeyEvent.KEYCODE_INSERT, "Insert"));
        keyTable.put(KeyEvent.KEYCODE_DEL, new KeyFuncs.Key(KeyEvent.KEYCODE_DEL, "Delete"));//KEYCODE_DEL=67
        keyTable.put(KeyEvent.KEYCODE_CAPS_LOCK, new KeyFuncs.Key(KeyEvent.KEYCODE_CAPS_LOCK, "CapsLock"));

        keyTable.put(KeyEvent.KEYCODE_COMMA, new KeyFuncs.Key(KeyEvent.KEYCODE_COMMA, ","));//KEYCODE_COMMA=55
        keyTable.put(KeyEvent.KEYCODE_PERIOD, new KeyFuncs.Key(KeyEvent.KEYCODE_PERIOD, "."));//KEYCODE_PERIOD=56
        keyTable.put(KeyEvent.KEYCODE_MINUS, new KeyFuncs.Key(KeyEvent.KEYCODE_MINUS, "-"));//KEYCODE_MINUS=69
        keyTable.put(KeyEvent.KEYCODE_EQUALS, new KeyFuncs.Key(KeyEvent.KEYCODE_EQUALS, "="));//KEYCODE_EQUALS=70
        keyTable.put(KeyEvent.KEYCODE_BACKSLASH, new KeyFuncs.Key(KeyEvent.KEYCODE_BACKSLASH, "\\"));//KEYCODE_BACKSLASH=73
        keyTable.put(KeyEvent.KEYCODE_SEMICOLON, new KeyFuncs.Key(KeyEvent.KEYCODE_SEMICOLON, ";"));//KEYCODE_SEMICOLON=74
        keyTable.put(KeyEvent.KEYCODE_APOSTROPHE, new KeyFuncs.Key(KeyEvent.KEYCODE_APOSTROPHE, "'"));//KEYCODE_APOSTROPHE=75
        keyTable.put(KeyEvent.KEYCODE_SLASH, new KeyFuncs.Key(KeyEvent.KEYCODE_SLASH, "/"));//KEYCODE_SLASH=76
        keyTable.put(KeyEvent.KEYCODE_F5, new KeyFuncs.Key(KeyEvent.KEYCODE_F5, "F5"));
        keyTable.put(KeyEvent.KEYCODE_F6, new KeyFuncs.Key(KeyEvent.KEYCODE_F6, "F6"));
        keyTable.put(KeyEvent.KEYCODE_F7, new KeyFuncs.Key(KeyEvent.KEYCODE_F7, "F7"));
        keyTable.put(KeyEvent.KEYCODE_F8, new KeyFuncs.Key(KeyEvent.KEYCODE_F8, "F8"));
        for (int i = KeyEvent.KEYCODE_0; i <= KeyEvent.KEYCODE_9; i++) {
            // KEYCODE_0..KEYCODE_9 are consecutive, so the offset from KEYCODE_0 is the
            // digit. For example, code 10 gives the name "3".
            String name = "" + (i - KeyEvent.KEYCODE_0);
            keyTable.put(i, new KeyFuncs.Key(i, name));
        }
        for (int i = KeyEvent.KEYCODE_A; i <= KeyEvent.KEYCODE_Z; i++) {
            // Letter codes run consecutively from KEYCODE_A, so KEYCODE_A + 2 gives 'A' + 2, the
            // name "C".
            String name = String.valueOf((char) ('A' + i - KeyEvent.KEYCODE_A));
            keyTable.put(i, new KeyFuncs.Key(i, name));
        }

        //读入按键文件keys2
        keysFilePath = AppContext.getInstance().getStorage().getRootDir() + File.separator + "keys2";
        // The path is built from the storage root and kept for every later write. A null result is
        // handled by loadKeyFuncs, which then builds and writes the defaults.
        keyFuncs = JsonStore.read(keysFilePath, KeyFuncs.class);
        // false keeps the stored bindings unless none were read or their version is below 1, and
        // still ends by building flatKeyFuncs.
        loadKeyFuncs(false);
    }

    //创建新的KeyFunc实例，用来填充KeyFuncs

    private KeyFuncs.KeyFunc createKeyFunc(KeyFuncID funcId, String funcName, KeyFuncs.Key... keys) {

        KeyFuncs.KeyFunc keyFunc = new KeyFuncs.KeyFunc();
        keyFunc.setFunc(new KeyFuncs.Func(funcId,funcName));
        // With no keys passed, varargs gives an empty array, so the function starts unbound with
        // an empty list; this branch covers an explicitly passed null array. Each call passes its
        // own new list to setKey.
        if (keys == null) {
            keyFunc.setKey(new ArrayList<KeyFuncs.Key>());
        } else {
            keyFunc.setKey(new ArrayList<KeyFuncs.Key>(Arrays.asList(keys)));
        }
        return keyFunc;
    }

    //单例模式
    public static KeyManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one, under the class
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (KeyManager.class) {
                if (instance == null) {
                    instance = new KeyManager();
                }
            }
        }
        return instance;
    }

    //读取keyFun
    private void loadKeyFuncs(boolean resetAll) {
        //if不存在
        if (keyFuncs == null) {
            // Nothing was read: start a version 1 model with the default groups and write it at
            // once, so the next start reads it back.
            keyFuncs = new KeyFuncs();
            keyFuncs.setVer(1);
            ArrayList<FastKeyItemModel> allKeyFunc = new ArrayList<FastKeyItemModel>();
            keyFuncs.setAllKeyFunc(allKeyFunc);

            fillDefaultKeyFuncs(allKeyFunc); //填充预设keys
            JsonStore.write(keysFilePath, keyFuncs);//写入KeyFile
        } else if (keyFuncs.getVer() < 1) {//更新对应旧版本的KeyFile
            keyFuncs.setVer(1);
            ArrayList<FastKeyItemModel> allKeyFunc = keyFuncs.getAllKeyFunc();
            allKeyFunc.clear();
            fillDefaultKeyFuncs(allKeyFunc);
            JsonStore.write(keysFilePath, keyFuncs);
        }
        // resetAll discards the bindings even when they were just loaded or just created above,
        // restores the defaults and writes them; reloadKeyFuncs passes true. When the model was
        // also missing, the defaults are built and written twice.
        if (resetAll) {
            ArrayList<FastKeyItemModel> allKeyFunc = keyFuncs.getAllKeyFunc();
            allKeyFunc.clear();
            fillDefaultKeyFuncs(allKeyFunc);
            JsonStore.write(keysFilePath, keyFuncs);
        }

        // Runs on every path so flatKeyFuncs matches the model that findPressedFuncId,
        // isFuncPressed and isFuncTriggeredByEvent read.
        rebuildFlatKeyFuncs();//重建

    }

    /**
     * Appends four groups in the order DRAW, TOOL, FILTER, LAYER. Display names come from string
     * resources at the time the defaults are built. Functions created without keys start unbound.
     * Group order matters beyond display: rebuildFlatKeyFuncs keeps it among combos of equal
     * length, so an earlier group is tried first in findPressedFuncId.
     */
    private void fillDefaultKeyFuncs(ArrayList<FastKeyItemModel> allKeyFunc) {
        FastKeyItemModel keySet = new FastKeyItemModel(FastKeyType.DRAW, 0);
        ArrayList<KeyFuncs.KeyFunc> keyFuncArrayList = new ArrayList<KeyFuncs.KeyFunc>();
        keySet.setKeyFuncs(keyFuncArrayList);
        allKeyFunc.add(keySet);//keyFunc填入allKeyFunc

        keyFuncArrayList.add(createKeyFunc(KeyFuncID.BRUSH_TOOL, ResourceStrings.getString(R.string.brush_tool),new KeyFuncs.Key(KeyEvent.KEYCODE_B,"B")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.INCREASE_BRUSH_WIDTH, ResourceStrings.getString(R.string.increase_brush_width ),new KeyFuncs.Key(KeyEvent.KEYCODE_RIGHT_BRACKET, "]")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.DECREASE_BRUSH_WIDTH, ResourceStrings.getString(R.string.decrease_brush_width ),new KeyFuncs.Key(KeyEvent.KEYCODE_LEFT_BRACKET, "[")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.INCREASE_BRUSH_OPACITY, ResourceStrings.getString(R.string.increase_brush_opacity)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.DECREASE_BRUSH_OPACITY, ResourceStrings.getString(R.string.decrease_brush_opacity)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.EREASER_TOOL, ResourceStrings.getString(R.string.eraser_tool), new KeyFuncs.Key(KeyEvent.KEYCODE_E,"E")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SMEAR_TOOL, ResourceStrings.getString(R.string.smear_tool)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.COLOR_TOOL, ResourceStrings.getString(R.string.color_tool)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.MOVE_CANVAS, ResourceStrings.getString(R.string.Move_canvas), new KeyFuncs.Key(KeyEvent.KEYCODE_SPACE,"Space")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SCALE_UP_CANVAS, ResourceStrings.getString(R.string.Zoom_in_canvas)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SCALE_DOWN_CANVAS, ResourceStrings.getString(R.string.Zoom_out_canvas)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.FLIP_CANVAS, ResourceStrings.getString(R.string.Flip_canvas), new KeyFuncs.Key(KeyEvent.KEYCODE_H,"H")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.ROT_CANVAS, ResourceStrings.getString(R.string.Rotate_canvas), new KeyFuncs.Key(KeyEvent.KEYCODE_R,"R")));
        // Ctrl+S, Ctrl+Z and Ctrl+Shift+Z share keys; because Ctrl+Shift+Z is longer,
        // findPressedFuncId tries REDO before UNDO when all three are held.
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SAVE, ResourceStrings.getString(R.string.save), new KeyFuncs.Key(KeyEvent.KEYCODE_CTRL_LEFT, "LeftCtrl"), new KeyFuncs.Key(KeyEvent.KEYCODE_S,"S")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.UNDO, ResourceStrings.getString(R.string.undo), new KeyFuncs.Key(KeyEvent.KEYCODE_CTRL_LEFT, "LeftCtrl"), new KeyFuncs.Key(KeyEvent.KEYCODE_Z,"Z")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.REDO, ResourceStrings.getString(R.string.redo), new KeyFuncs.Key(KeyEvent.KEYCODE_CTRL_LEFT, "LeftCtrl"), new KeyFuncs.Key(KeyEvent.KEYCODE_SHIFT_LEFT,"LeftShift"), new KeyFuncs.Key(KeyEvent.KEYCODE_Z,"Z")));
        // The two pen-button functions start with no keys; bindKeyFunc can give them a single key
        // later.
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SWITCH_ERASER, ResourceStrings.getString(R.string.pen_action_switch_eraser)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SWITCH_LAST_TOOL, ResourceStrings.getString(R.string.pen_action_switch_last_tool)));

        //绘图工具Group
        keySet = new FastKeyItemModel(FastKeyType.TOOL, 0);
        // The tool functions that are bound by default each use one letter key.
        keyFuncArrayList = new ArrayList<KeyFuncs.KeyFunc>();
        keySet.setKeyFuncs(keyFuncArrayList);
        allKeyFunc.add(keySet);//keyFunc填入allKeyFunc

        keyFuncArrayList.add(createKeyFunc(KeyFuncID.TOOLBAR, ResourceStrings.getString(R.string.toolbar)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LIQUID, ResourceStrings.getString(R.string.liquid)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LIUYE, ResourceStrings.getString(R.string.liuye)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.MOVE, ResourceStrings.getString(R.string.move)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SELECTION, ResourceStrings.getString(R.string.selection),new KeyFuncs.Key(KeyEvent.KEYCODE_L,"L")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.BUCKET, ResourceStrings.getString(R.string.bucket),new KeyFuncs.Key(KeyEvent.KEYCODE_G,"G")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.PIPE, ResourceStrings.getString(R.string.pipe)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SHAPE, ResourceStrings.getString(R.string.shape),new KeyFuncs.Key(KeyEvent.KEYCODE_U,"U")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.TEXT, ResourceStrings.getString(R.string.text),new KeyFuncs.Key(KeyEvent.KEYCODE_T,"T")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.ANIM, ResourceStrings.getString(R.string.anim)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.IMPORT, ResourceStrings.getString(R.string.pic_import)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.REFERENCE, ResourceStrings.getString(R.string.reference)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SYMMETRY, ResourceStrings.getString(R.string.symmetry)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.PERSPECTIVE, ResourceStrings.getString(R.string.perspective)));


        //滤镜Group
        keySet = new FastKeyItemModel(FastKeyType.FILTER, 0);
        // COLOR_BALANCE's Ctrl+B shares B with BRUSH_TOOL's default; when Ctrl is held too, this
        // two-key entry comes earlier in the sorted table than the one-key B.
        keyFuncArrayList = new ArrayList<KeyFuncs.KeyFunc>();
        keySet.setKeyFuncs(keyFuncArrayList);
        allKeyFunc.add(keySet);

        keyFuncArrayList.add(createKeyFunc(KeyFuncID.FILTER_TOOL, ResourceStrings.getString(R.string.filter_tool)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.COLOR_ELEMENT, ResourceStrings.getString(R.string.color_element)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.COLOR_BALANCE, ResourceStrings.getString(R.string.color_ban), new KeyFuncs.Key(KeyEvent.KEYCODE_CTRL_LEFT, "LeftCtrl"), new KeyFuncs.Key(KeyEvent.KEYCODE_B,"B")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.CURVES, ResourceStrings.getString(R.string.curves), new KeyFuncs.Key(KeyEvent.KEYCODE_CTRL_LEFT, "LeftCtrl"), new KeyFuncs.Key(KeyEvent.KEYCODE_M,"M")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.GRADIENT, ResourceStrings.getString(R.string.gradient)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.GAUSSION_BLUR, ResourceStrings.getString(R.string.gaussion_blur)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.MOTION_BLUR, ResourceStrings.getString(R.string.motion_blur)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.PERSPECTIVE_BLUR, ResourceStrings.getString(R.string.perspective_blur)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.GRID, ResourceStrings.getString(R.string.grid)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.SHARP, ResourceStrings.getString(R.string.sharp)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.PHASE_REVERSE, ResourceStrings.getString(R.string.phase_reverse)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.DISPERSION, ResourceStrings.getString(R.string.dispersion)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.BRIGHT_TO_OPACITY, ResourceStrings.getString(R.string.brighten_to_opacity)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.BRIGHTEN, ResourceStrings.getString(R.string.brighten)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.MOSAIC, ResourceStrings.getString(R.string.mosaic)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.OIL_PAINTING, ResourceStrings.getString(R.string.oil_painting)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.EMBOSSMENT, ResourceStrings.getString(R.string.embossment)));

        //图层Group
        keySet = new FastKeyItemModel(FastKeyType.LAYER, 0);
        // LAYER_TOOL uses F7, one of the function keys named in keyTable.
        keyFuncArrayList = new ArrayList<KeyFuncs.KeyFunc>();
        keySet.setKeyFuncs(keyFuncArrayList);
        allKeyFunc.add(keySet);

        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LAYER_TOOL, ResourceStrings.getString(R.string.layer_tool),new KeyFuncs.Key(KeyEvent.KEYCODE_F7, "F7")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LAYER_COPY, ResourceStrings.getString(R.string.layer_copy), new KeyFuncs.Key(KeyEvent.KEYCODE_CTRL_LEFT, "LeftCtrl"), new KeyFuncs.Key(KeyEvent.KEYCODE_J,"J")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LAYER_CLEAR, ResourceStrings.getString(R.string.layer_clear), new KeyFuncs.Key(KeyEvent.KEYCODE_CTRL_LEFT, "LeftCtrl"), new KeyFuncs.Key(KeyEvent.KEYCODE_Q,"Q")));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LAYER_DELETE, ResourceStrings.getString(R.string.layer_delete)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LAYER_FLIP_ORI, ResourceStrings.getString(R.string.layer_flip_ori)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LAYER_FLIP_VERTICAL, ResourceStrings.getString(R.string.layer_flip_vertical)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LAYER_DOWN_MERGE, ResourceStrings.getString(R.string.layer_down_merge)));
        keyFuncArrayList.add(createKeyFunc(KeyFuncID.LAYER_LOCK_OPACITY, ResourceStrings.getString(R.string.layer_lock_opacity)));


    }

    /**
     * Scans the flat table, longest combos first, and returns the first ID whose keys are all held
     * in keyDownState and include keyCode. Extra held keys do not block a match, so when one
     * combo's keys are a subset of another's, the longer combo wins. Returns FUNC_ID_NONE when
     * nothing matches.
     */
    private KeyFuncID findPressedFuncId(int keyCode) {
        KeyFuncID result = KeyFuncID.FUNC_ID_NONE;
        for (KeyFuncs.KeyFunc keyFunc : flatKeyFuncs) {
            KeyFuncID id = keyFunc.getFunc().getFuncId();
            // isFuncTriggeredByEvent looks the ID up in flatKeyFuncs again, so an ID stored in
            // several entries matches if any of them does. Example: with Ctrl, Shift and Z held
            // and Z as keyCode, REDO's three-key entry is reached before UNDO's two-key one, so
            // REDO is returned.
            if (isFuncTriggeredByEvent(id, keyCode)) {
                result = id;
                break;
            }
        }
        return result;
    }

    private final int minKeys = 1; //最少需要填写的按钮组合键数目
    /**
     * canPressKey refuses a further key once this many are held; getMaxKeyCount exposes it.
     */
    private final int maxKeys = 4;  //最多需要填写的按钮组合键数目
    private final int longPressMillis = 1000;
    /**
     * Ordinal order sets match priority in updateCurrentFunc. FUNC_ID_NONE
     * and FUNC_ID_END bound the scanned range, so new IDs must go between them.
     */
    public static enum KeyFuncID {

        /**
         * Default for currentFunc and selectedFunc and the result of findPressedFuncId when
         * nothing matches; updateCurrentFunc starts its scan after it.
         */
        FUNC_ID_NONE,
        BRUSH_TOOL,
        INCREASE_BRUSH_WIDTH,
        DECREASE_BRUSH_WIDTH,
        INCREASE_BRUSH_OPACITY,
        DECREASE_BRUSH_OPACITY,
        EREASER_TOOL,
        SMEAR_TOOL,
        COLOR_TOOL, 			//吸色
        MOVE_CANVAS,		//移动画布
        SCALE_UP_CANVAS, 	//缩放画布
        SCALE_DOWN_CANVAS,	//缩放画布
        FLIP_CANVAS,
        ROT_CANVAS,
        SAVE,
        UNDO,
        REDO,

        TOOLBAR,
        LIQUID,
        LIUYE,
        MOVE, //移动组件
        SELECTION, //选区
        BUCKET, //桶工具
        PIPE,
        SHAPE,
        TEXT,
        ANIM,
        IMPORT,
        REFERENCE, //参考
        SYMMETRY, //镜像
        PERSPECTIVE, //透视

        FILTER_TOOL,
        COLOR_ELEMENT,
        COLOR_BALANCE, //变色调
        CURVES, //曲线
        GRADIENT,  //渐变滤镜
        GAUSSION_BLUR,
        MOTION_BLUR,
        PERSPECTIVE_BLUR,
        GRID, //网格
        GRANULE, //颗粒
        SHARP, //锐化
        PHASE_REVERSE, //反相
        DISPERSION, //色散
        BRIGHT_TO_OPACITY, //亮度转透明度
        BRIGHTEN, //亮化
        MOSAIC, //马赛克
        OIL_PAINTING, //油画
        EMBOSSMENT, //浮雕

        LAYER_TOOL,
        LAYER_COPY, //copy
        LAYER_CLEAR,
        LAYER_DELETE,  //delete
        LAYER_FLIP_ORI,
        LAYER_FLIP_VERTICAL,
        LAYER_DOWN_MERGE,
        LAYER_LOCK_OPACITY,
        /**
         * These two sit after the layer IDs here but in the DRAW group of the defaults; their enum
         * position, not their group, sets their turn in updateCurrentFunc.
         */
        SWITCH_ERASER, //笔按键：切换橡皮
        SWITCH_LAST_TOOL, //笔按键：切换上一工具
        /**
         * Sentinel: it has no default binding, updateCurrentFunc stops before it and
         * isToolSelectable rejects it.
         */
        FUNC_ID_END,
    }

    /**
     * Set by updateCurrentFunc from pressedKeys and cleared by resetSelectedFunc; isAdjustFunc and
     * isToolSelectable read it.
     */
    private KeyFuncID currentFunc = KeyFuncID.FUNC_ID_NONE;  //正按下的功能

    /**
     * Refilled by rebuildFlatKeyFuncs from every group and sorted by key count, highest first.
     */
    private ArrayList<KeyFuncs.KeyFunc> flatKeyFuncs = new ArrayList<KeyFuncs.KeyFunc>();  //所有分组展开后的快捷键功能表

    /**
     * Written true by markKeyPressed and false by clearKey, emptied by clearPressedKeys; false
     * entries stay in the array, so readers check the value, not just presence.
     */
    private SparseBooleanArray pressedKeys = new SparseBooleanArray();  //按下的功能键
    /**
     * Kept apart from pressedKeys: only handleKeyEvent writes it and only isFuncTriggeredByEvent
     * reads it.
     */
    private SparseBooleanArray keyDownState = new SparseBooleanArray();  //按键是否按下

    /**
     * Set true by onKeyPressed and false by onKeyReleased.
     */
    private SparseBooleanArray touchedKeys = new SparseBooleanArray();
    public float pressX = -1;
    public float pressY = -1;

    /**
     * Changed only through setSelectedFunc and resetSelectedFunc; none of the matchers set it.
     */
    private KeyFuncID selectedFunc = KeyFuncID.FUNC_ID_NONE;

    /**
     * Distinct key codes in the order onKeyPressed saw them, minus released ones; after a release
     * its last entry decides noModifier.
     */
    private ArrayList<Integer> pressOrder = new ArrayList<Integer>();
    public int getMaxKeyCount() {
        return maxKeys;
    }

    /**
     * Decides whether one more key may join the combo held in pressedKeys: at most maxKeys keys,
     * each of Ctrl, Shift and Alt once, and a non-modifier only while every held key is a
     * modifier, which allows one non-modifier per combo.
     */
    public boolean canPressKey(int code) {
        if (getPressedKeys().size() >= maxKeys) {
            return false;
        }
        boolean hasController = pressedKeys.get(KeyEvent.KEYCODE_CTRL_LEFT);
        boolean hasShift = pressedKeys.get(KeyEvent.KEYCODE_SHIFT_LEFT);
        boolean hasAlt = pressedKeys.get(KeyEvent.KEYCODE_ALT_LEFT);
        if (code == KeyEvent.KEYCODE_CTRL_LEFT) {
            if (!hasController) {
                return true;
            } else {
                return false;
            }
        }
        if (code == KeyEvent.KEYCODE_SHIFT_LEFT) {
            return !hasShift;
        }
        if (code == KeyEvent.KEYCODE_ALT_LEFT) {
            return !hasAlt;
        }

        int keyCount = 0;
        if (hasShift) {
            keyCount += 1;
        }
        if (hasAlt) {
            keyCount += 1;
        }
        if (hasController) {
            keyCount += 1;
        }

        // Held modifiers are all in keyTable, so the held count is never below keyCount and
        // equality means only modifiers are held. Example: with Ctrl held, 1 <= 1 and S is
        // accepted; with Ctrl and S held, 2 > 1 and another letter is refused, while Shift would
        // still pass the check above.
        if (getPressedKeys().size() <= keyCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts one non-modifier plus zero to three of Ctrl, Shift and Alt: for n keys with n from 1
     * to 4, exactly n - 1 entries must be modifiers. Modifiers are counted per entry, so a
     * repeated one counts again. Example: [Ctrl, S] has 1 modifier in 2 keys and passes; [Ctrl,
     * Shift] has 2 in 2 and fails. An empty list or one longer than 4 falls through to true; a
     * null function or list gives false.
     */
    public boolean isValidCombo(KeyFuncs.KeyFunc keyFunc) {
        if (keyFunc == null || keyFunc.getKey() == null) {
            return false;
        }
        ArrayList<KeyFuncs.Key> keys = keyFunc.getKey();
        int cnt = 0;
        for (int k = 0; k < keys.size(); k++) {
            KeyFuncs.Key key = keys.get(k);
            if (key.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT ||
                    key.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT || key.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) {
                cnt++;
            }
        }
        if (keys.size() == 1) {
            if (cnt == 1) {
                return false;
            } else {
                return true;
            }
        } else if (keys.size() == 2) {
            if (cnt == 1) {
                return true;
            } else {
                return false;
            }
        } else if (keys.size() == 3) {
            if (cnt == 2) {
                return true;
            } else {
                return false;
            }
        } else if (keys.size() == 4) {
            if (cnt == 3) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries each ID between FUNC_ID_NONE and FUNC_ID_END in enum order and keeps the first whose
     * combo exactly matches pressedKeys, so enum order breaks ties between identical combos.
     * currentFunc is reset first, so no match leaves FUNC_ID_NONE. keyCode is the key that must
     * belong to the combo, or -1 to skip that requirement.
     */
    public void updateCurrentFunc(int keyCode) {
        currentFunc = KeyFuncID.FUNC_ID_NONE;
        for (int id = KeyFuncID.BRUSH_TOOL.ordinal(); id < KeyFuncID.FUNC_ID_END.ordinal(); id++) {
            if (isFuncPressed(KeyFuncID.values()[id], keyCode)) {
                currentFunc = KeyFuncID.values()[id];
                break;
            }
        }
    }

    /**
     * Searches every group for another function bound to the same set of key codes as baseKey and
     * empties the first one found, returning true; baseKey itself is not stored. Sizes must match
     * and each of the other binding's codes must appear among baseKey's, so key order does not
     * matter. Example: with baseKey BRUSH_TOOL set to Ctrl+B, COLOR_BALANCE's default Ctrl+B is
     * emptied. Nothing is written here; saveKeyFuncs persists the change and rebuilds
     * flatKeyFuncs.
     */
    public boolean clearConflictingKey(KeyFuncs.KeyFunc baseKey) {
        if (baseKey == null || baseKey.getKey() == null || baseKey.getKey().size() <= 0) {
            return false;
        }
        ArrayList<KeyFuncs.Key> baseKeys = baseKey.getKey();
        if (keyFuncs == null || keyFuncs.getAllKeyFunc() == null) {
            return false;
        }
        ArrayList<FastKeyItemModel> keyGroups = keyFuncs.getAllKeyFunc();
        if (keyGroups == null) {
            return false;
        }
        for (int i = 0; i < keyGroups.size(); i++) {
            FastKeyItemModel keyGroup = keyGroups.get(i);
            if (keyGroup == null || keyGroup.getKeyFuncs() == null) {
                continue;
            }
            ArrayList<KeyFuncs.KeyFunc> keyList = keyGroup.getKeyFuncs();
            for (int k = 0; k < keyList.size(); k++) {
                KeyFuncs.KeyFunc item = keyList.get(k);
                if (item.getKey() == null || item.getKey().size() <= 0) {
                    continue;
                }
                ArrayList<KeyFuncs.Key> itemKeys = item.getKey();
                if (baseKeys.size() != itemKeys.size()) {
                    continue;
                }
                //是否是同一功能
                if (baseKey.getFunc().getFuncId() == item.getFunc().getFuncId()) {
                    // A function's own stored entry is skipped, so rebinding a function to its
                    // current keys reports no conflict.
                    continue;
                }
                boolean same = true;
                // Null entries in baseKeys are left out here, so they match nothing.
                ArrayList<Integer> baseKeyCodes = new ArrayList<Integer>();
                for (int a = 0; a < baseKeys.size(); a++) {
                    if (baseKeys.get(a) != null) {
                        baseKeyCodes.add(baseKeys.get(a).getKeyCode());
                    }
                }

                for (int a = 0; a < itemKeys.size(); a++) {
                    if (!baseKeyCodes.contains(itemKeys.get(a).getKeyCode())) {
                        same = false;
                        break;
                    }
                }
                if (same) {
                    item.setKey(new ArrayList<KeyFuncs.Key>());
                    // Only the first conflict is cleared; later ones with the same keys stay
                    // bound.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops every entry, true or false; pressTimes is left as it is, unlike in clearKey.
     */
    public void clearPressedKeys() {
        pressedKeys.clear();
    }

    /** 是否是按下了功能键 */
    public boolean handleKeyEvent(int condeCode, KeyEvent event,
                                  KeyFuncID func) {
        // The key is marked held before matching, so the key being pressed counts as part of the
        // combo. True comes only on ACTION_DOWN when the best match for all held keys is func:
        // with Ctrl, Shift and Z held, asking for UNDO gives false and REDO true. Other actions
        // change nothing.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyDownState.put(condeCode, true);
            KeyFuncID pressedFuncID = findPressedFuncId(condeCode);
            if (pressedFuncID == func) {
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Release only clears state; no function is reported on key up.
            keyDownState.put(condeCode, false);
        }
        return false;
    }

    /**
     * Builds a new list on each call from true entries that have a keyTable name, so its size can
     * be below the number of held codes. canPressKey and isFuncPressed compare against this size.
     */
    public ArrayList<KeyFuncs.Key> getPressedKeys() {
        ArrayList<KeyFuncs.Key> keys = new ArrayList<KeyFuncs.Key>();
        for (int i = 0; i < pressedKeys.size(); i++) {
            if (pressedKeys.valueAt(i)) {
                int keyCode = pressedKeys.keyAt(i);
                if (keyTable.get(keyCode) != null) {
                    keys.add(new KeyFuncs.Key(keyCode, keyTable.get(keyCode)
                            .getKeyName()));
                }
            }
        }
        return keys;
    }

    /**
     * Returns the stored binding object itself for the first entry with funcID in group order;
     * edits to it reach the file and flatKeyFuncs only through saveKeyFuncs. keyFuncs is set after
     * construction because loadKeyFuncs creates it when nothing was read.
     */
    public KeyFuncs.KeyFunc findKeyFunc(KeyFuncID funcID) {
        ArrayList<FastKeyItemModel> groups = keyFuncs.getAllKeyFunc();
        for (int i = 0; i < groups.size(); i++) {
            FastKeyItemModel group = groups.get(i);
            if (group.getKeyFuncs() == null) {
                continue;
            }
            ArrayList<KeyFuncs.KeyFunc> funcs = group.getKeyFuncs();
            for (KeyFuncs.KeyFunc func : funcs) {
                if (func.getFunc().getFuncId() == funcID) {
                    return func;
                }
            }
        }
        return null;
    }

    /** Binds a pen button (its key code) to a function: that button alone becomes the function's key. */
    public void bindKeyFunc(KeyFuncID funcID, int keyCode) {
        // Unbinding first leaves the key on one single-key binding: any function bound to that key
        // alone loses it, while combos containing the key are left alone. Example:
        // bindKeyFunc(BUCKET, KEYCODE_B) empties BRUSH_TOOL's default B, replaces BUCKET's G with
        // B, and keeps COLOR_BALANCE's Ctrl+B.
        unbindKey(keyCode);
        KeyFuncs.KeyFunc keyFunc = findKeyFunc(funcID);
        if (keyFunc != null) {
            ArrayList<KeyFuncs.Key> keys = new ArrayList<>();
            // The name comes from KeyEvent.keyCodeToString rather than keyTable, so it is the
            // constant's name such as KEYCODE_B.
            keys.add(new KeyFuncs.Key(keyCode, KeyEvent.keyCodeToString(keyCode)));
            keyFunc.setKey(keys);
        }
        // Written even when funcID has no entry, in which case only the unbinding is saved.
        saveKeyFuncs();
    }

    /**
     * Removes the single-key binding that uses keyCode, if there is one, then writes the file and
     * rebuilds flatKeyFuncs.
     */
    public void clearKeyFunc(int keyCode) {
        unbindKey(keyCode);
        saveKeyFuncs();
    }

    /** The name of the function the pen button (key code) alone is bound to, or null. */
    public String getKeyFunc(int keyCode) {
        // Only a binding consisting of this one key counts; a combo that includes it gives null
        // here.
        KeyFuncs.KeyFunc keyFunc = findKeyFuncByKey(keyCode);
        return keyFunc == null ? null : keyFunc.getFunc().getFuncName();
    }

    /**
     * Only the first matching function in group order is emptied.
     */
    private void unbindKey(int keyCode) {
        KeyFuncs.KeyFunc keyFunc = findKeyFuncByKey(keyCode);
        if (keyFunc != null) {
            keyFunc.setKey(new ArrayList<KeyFuncs.Key>());
        }
    }

    /**
     * Matches bindings of exactly one key equal to keyCode, searching groups in order and
     * returning the first hit.
     */
    private KeyFuncs.KeyFunc findKeyFuncByKey(int keyCode) {
        for (FastKeyItemModel group : keyFuncs.getAllKeyFunc()) {
            if (group.getKeyFuncs() == null) {
                continue;
            }
            for (KeyFuncs.KeyFunc func : group.getKeyFuncs()) {
                ArrayList<KeyFuncs.Key> keys = func.getKey();
                if (keys != null && keys.size() == 1 && keys.get(0).getKeyCode() == keyCode) {
                    return func;
                }
            }
        }
        return null;
    }

    /**
     * Filled only by the constructor, before any other method can run on the instance.
     */
    private SparseArray<KeyFuncs.Key> keyTable = new SparseArray<KeyFuncs.Key>();
    private String keysFilePath;
    /**
     * The grouped model read from and written to keysFilePath; findKeyFunc, clearConflictingKey
     * and the bind methods edit it in place.
     */
    private KeyFuncs keyFuncs;    //keyFunc模型

    /**
     * Returns the stored model itself, so a caller that edits it needs saveKeyFuncs for the change
     * to persist and reach flatKeyFuncs.
     */
    public KeyFuncs getKeyFuncs2()
    {
        return this.keyFuncs;
    }

    public KeyFuncID getSelectedFunc() {
        return selectedFunc;
    }
    /**
     * null for any code without a name in keyTable.
     */
    public KeyFuncs.Key getKey(int keyCode) {
        return keyTable.get(keyCode);
    }

    private boolean noModifier = true; //最后按下的键是否为修饰键（无按键时为true）

    /**
     * True while currentFunc is one of the six adjusting functions; otherwise returns noModifier,
     * which is true when the key last reported by onKeyPressed, or after a release the latest key
     * still in pressOrder, is Ctrl, Shift or Alt, and true when none remains.
     */
    public boolean isAdjusting() {
        if (isAdjustFunc()) {
            return true;
        }
        else {
            return noModifier;
        }
    }
    /**
     * Covers zoom and brush width and opacity; MOVE_CANVAS and ROT_CANVAS are not in this set,
     * though isToolSelectable excludes them as well.
     */
    public boolean isAdjustFunc(){
        return currentFunc==KeyFuncID.SCALE_UP_CANVAS||
                currentFunc==KeyFuncID.SCALE_DOWN_CANVAS||
                currentFunc==KeyFuncID.INCREASE_BRUSH_WIDTH ||
                currentFunc==KeyFuncID.DECREASE_BRUSH_WIDTH||
                currentFunc==KeyFuncID.INCREASE_BRUSH_OPACITY||
                currentFunc==KeyFuncID.DECREASE_BRUSH_OPACITY;
    }
    /**
     * -1 until the first onKeyPressed call.
     */
    private int lastKeyCode = -1; //上次按下的keycode
    /**
     * First press time per key from System.currentTimeMillis; 0 or a missing entry means no press
     * is recorded.
     */
    private SparseLongArray pressTimes = new SparseLongArray();

    /**
     * A key reported again while still in pressOrder keeps its old place in the list, but
     * noModifier follows this latest key.
     */
    public void onKeyPressed(int keyCode) {
        touchedKeys.put(keyCode, true);
        lastKeyCode = keyCode;
        if (!pressOrder.contains(keyCode)) {
            pressOrder.add(keyCode);
        }
        //是修改键?
        noModifier = isModifierKey(keyCode);
    }
    //返回是否是修改键
    private boolean isModifierKey(int keyCode)
    {
        // Only the left-side Ctrl, Shift and Alt codes count; their right-side codes are treated
        // as ordinary keys.
        return keyCode==KeyEvent.KEYCODE_SHIFT_LEFT || keyCode==KeyEvent.KEYCODE_ALT_LEFT||keyCode==KeyEvent.KEYCODE_CTRL_LEFT;
    }

    /** 判断功能对应的组合键是否全部按下 */
    public boolean isFuncPressed(KeyFuncID func, int keyCode) {
        // Unlike isFuncTriggeredByEvent, this reads pressedKeys and needs the held count from
        // getPressedKeys to equal the combo size, so extra held keys prevent a match: with Ctrl,
        // Shift and Z held, UNDO's Ctrl+Z fails on 3 against 2. For a function with an empty key
        // list the result is true only when keyCode is -1 and nothing is held.
        for (KeyFuncs.KeyFunc keyFunc : flatKeyFuncs) {
            if (keyFunc.getFunc().getFuncId() == func) {
                ArrayList<KeyFuncs.Key> keys = keyFunc.getKey();   //综合键
                boolean isPressedAll = true; //判定是否已经全按下
                boolean isCurrent = false; //组合键中是否包含当前按键
                for (KeyFuncs.Key key : keys) {  //检查综合键依次，是否是按下状态
                    if (key.getKeyCode() == keyCode) {
                        isCurrent = true;
                    }
                    if (!pressedKeys.get(key.getKeyCode())) {
                        isPressedAll = false;
                        break;
                    }
                }
                // When the count or current-key check fails, later entries with the same ID are
                // still tried before returning false.
                if (getPressedKeys().size() == keys.size() && (isCurrent || keyCode== -1)) {
                    return isPressedAll;
                }
            }
        }
        return false;
    }

    public boolean isSuspended() {
        return suspended;
    }
    private boolean suspended = false;
    /**
     * The first press time is kept across repeated calls, because only a stored 0 or a missing
     * entry is overwritten.
     */
    public void markKeyPressed(int keyCode) {
        pressedKeys.put(keyCode, true);
        long pressTime = pressTimes.get(keyCode, 0);
        if (pressTime <= 0) {
            pressTimes.put(keyCode, System.currentTimeMillis());
        }
    }
    public void onKeyReleased(int keyCode) {
        touchedKeys.put(keyCode, false);
        // The Integer cast makes remove take a value instead of an index; without it the call
        // would remove the element at position keyCode.
        pressOrder.remove((Integer)keyCode);
        // Recomputes noModifier from the latest key still held, and resets it to true when no key
        // remains.
        if (pressOrder.size() > 0) {
            noModifier = isModifierKey(pressOrder.get(pressOrder.size() - 1));
        } else {
            noModifier = true;
        }
    }
    /**
     * Marks the key released and resets its press time to 0 so the next markKeyPressed records a
     * fresh time; the entries stay in both arrays.
     */
    public void clearKey(int keyCode) {
        pressedKeys.put(keyCode, false);
        pressTimes.put(keyCode, 0);
    }
    public void resetSelectedFunc() {
        currentFunc = KeyFuncID.FUNC_ID_NONE;
        selectedFunc = KeyFuncID.FUNC_ID_NONE;
    }

   public KeyFuncID getCurrentFunc(){
       return currentFunc;
   }
    /**
     * Reads keyDownState and, unlike isFuncPressed, ignores other held keys, so Ctrl+Z still
     * counts while Shift is also down; findPressedFuncId relies on its longest-first order to
     * prefer REDO. baseCode must be one of the combo's keys, or -1 to accept any; an empty key
     * list therefore matches only with -1.
     */
    public boolean isFuncTriggeredByEvent(KeyFuncID keyFuncID, int baseCode) {
        //遍历整个keyFunc快捷键表,寻找要触发的keyfunc
        for (KeyFuncs.KeyFunc keyFunc : flatKeyFuncs) {
            //遍历到正确的目标了
            if (keyFunc.getFunc().getFuncId() == keyFuncID) {
                ArrayList<KeyFuncs.Key> keys = keyFunc.getKey();
                boolean shouldTake = true;  //判定是否就是实际上要触发快捷键的id
                boolean isCurrent = false;  //组合键中是否包含触发键
                for (KeyFuncs.Key key : keys) {  //遍历组合键
                    if (key.getKeyCode() == baseCode) {
                        isCurrent = true;
                    }
                    //检查"键盘按下状态表"
                    if (!keyDownState.get(key.getKeyCode())) {
                        shouldTake = false;
                        break;
                    }
                }
                if (shouldTake && (isCurrent || baseCode==-1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Claims every code named in keyTable; codes without a name return false. Back is claimed only
     * when the event source has the pointer class bits, and returns false from other sources.
     */
    public boolean isKeyConsumed(int keyCode, KeyEvent event) {
        KeyFuncs.Key key = keyTable.get(keyCode);
        if (key != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0;
            }
            return true;
        }
        return false;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void setSelectedFunc(KeyFuncID func) {
        selectedFunc = func;
    }

    /**
     * Needs a real tool ID and an active currentFunc from updateCurrentFunc, so while no combo is
     * matched it is false for every ID. The listed adjusting and canvas functions are never
     * selectable.
     */
    public boolean isToolSelectable(KeyFuncID toolFuncId) {
        if (toolFuncId == KeyFuncID.FUNC_ID_NONE || toolFuncId == KeyFuncID.FUNC_ID_END) {
            return false;
        }

        if (getCurrentFunc() == KeyFuncID.FUNC_ID_NONE || getCurrentFunc() == KeyFuncID.FUNC_ID_END) {
            return false;
        }

        if (toolFuncId == KeyFuncID.INCREASE_BRUSH_WIDTH
                || toolFuncId == KeyFuncID.DECREASE_BRUSH_WIDTH
                || toolFuncId == KeyFuncID.INCREASE_BRUSH_OPACITY
                || toolFuncId == KeyFuncID.DECREASE_BRUSH_OPACITY
                || toolFuncId == KeyFuncID.MOVE_CANVAS
                || toolFuncId == KeyFuncID.SCALE_UP_CANVAS
                || toolFuncId == KeyFuncID.SCALE_DOWN_CANVAS
                || toolFuncId == KeyFuncID.ROT_CANVAS) {
            return false;
        }
        return true;
    }

    /**
     * Writing comes first, then the rebuild, so matching uses edits made through findKeyFunc,
     * clearConflictingKey or getKeyFuncs2 from here on.
     */
    public void saveKeyFuncs() {
        JsonStore.write(keysFilePath, keyFuncs);
        rebuildFlatKeyFuncs();
    }

    /**
     * Passes resetAll, so every current binding is replaced by the defaults and written out; the
     * file is not read again.
     */
    public void reloadKeyFuncs() {
        loadKeyFuncs(true);
    }

    /** 展开所有分组的快捷键功能，并按按键数量从多到少排序 */
    private void rebuildFlatKeyFuncs() {
        // Any exception, such as from a group whose function list is null, is swallowed, leaving
        // flatKeyFuncs holding whatever was added before it, unsorted if the sort was not reached.
        try {
            flatKeyFuncs.clear();
            for (int i=0;i<keyFuncs.getAllKeyFunc().size();i++){
                flatKeyFuncs.addAll(keyFuncs.getAllKeyFunc().get(i).getKeyFuncs());
            }
            //对快捷键表，定义了快捷键的排序方式(按照按键数量)
            Collections.sort(flatKeyFuncs, new Comparator<KeyFuncs.KeyFunc>() {
                @Override
                public int compare(KeyFuncs.KeyFunc lhs, KeyFuncs.KeyFunc rhs) {
                    // Longer combos sort first: REDO's three keys, then the two-key combos, then
                    // single keys, then unbound functions. Collections.sort is stable, and 0 for
                    // equal sizes keeps those entries in group order.
                    if (lhs.getKey().size() == rhs.getKey().size()) {
                        return 0;
                    }
                    return lhs.getKey().size() < rhs.getKey().size() ? 1 : -1;
                }
            });
        } catch (Exception e) {
        }
    }
}
