/*
 * Holds the hardware-key shortcut configuration as Jackson-bound data: a versioned item list at
 * the top, and nested types that pair a list of Key entries with the Func they run. KeyFunc
 * compares key combinations by key code regardless of order, builds a display label from key
 * names, and sorts its keys in place so the left modifiers lead. Every class ignores unknown JSON
 * properties, so extra fields in stored data do not break deserialization.
 */
package net.evretro.paintlib.model;

import UiUtils.ResourceStrings;

import android.view.KeyEvent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.evretro.paintlib.R;
import net.evretro.paintlib.manager.KeyManager;

import codec.StringDecoder;

/**
 * Describe: 硬件按键功能配置模型类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyFuncs {
    private ArrayList<FastKeyItemModel> allKeyFunc;
    private int ver;

    public ArrayList<FastKeyItemModel> getAllKeyFunc() {
        return allKeyFunc;
    }

    public int getVer() {
        return ver;
    }

    public void setAllKeyFunc(ArrayList<FastKeyItemModel> allKeyFunc) {
        this.allKeyFunc = allKeyFunc;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * 按键功能实体类
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class KeyFunc {
        private ArrayList<Key> key;
        private Func func;

        /**
         * Shared by every KeyFunc. It ranks left Ctrl as 3000, left Shift as 2000 and left Alt as
         * 1000, and leaves every other key at its own code, so these three sort ahead of any key
         * whose code is below 1000.
         */
        private static Comparator<Key> comparator = new Comparator<Key>() {
            @Override
            public int compare(Key o1, Key o2) {
                int keyCode1 = o1.getKeyCode();
                int keyCode2 = o2.getKeyCode();

                if (keyCode1 == KeyEvent.KEYCODE_CTRL_LEFT) {
                    keyCode1 = 3000;
                } else if (keyCode1 == KeyEvent.KEYCODE_SHIFT_LEFT) {
                    keyCode1 = 2000;
                } else if (keyCode1 == KeyEvent.KEYCODE_ALT_LEFT) {
                    keyCode1 = 1000;
                }

                if (keyCode2 == KeyEvent.KEYCODE_CTRL_LEFT) {
                    keyCode2 = 3000;
                } else if (keyCode2 == KeyEvent.KEYCODE_SHIFT_LEFT) {
                    keyCode2 = 2000;
                } else if (keyCode2 == KeyEvent.KEYCODE_ALT_LEFT) {
                    keyCode2 = 1000;
                }

                // A larger rank comes first, giving descending order; for example, Shift (2000)
                // against A (code 29) returns -1, so Shift is placed before A.
                if (keyCode1 == keyCode2) {
                    return 0;
                } else return keyCode1 > keyCode2 ? -1 : 1;
            }
        };

        /** 判断按键顺序不同但按键一致的快捷键组合是否相同 */
        public boolean equals(ArrayList<Key> otherKeysList){
            // This overload takes a list and does not override Object.equals; a null list on
            // either side or a size mismatch returns false before any scan.
            if (otherKeysList == null || key == null
                    || otherKeysList.size() != key.size()) {
                return false;
            }
            // For each own key, a linear search of the other list looks for the same key code, so
            // order and key names are ignored.
            for (Key key : key) {
                boolean isContain = false;
                for (Key key1 : otherKeysList) {
                    if (key1.getKeyCode() == key.getKeyCode()) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    return false;
                }
            }
            return true;
        }

        public Func getFunc() {
            return func;
        }

        public ArrayList<Key> getKey() {
            return key;
        }

        /** 获取按键名称拼接字符串 */
        public String getKeysName(int keyType) {
            // Requires key to be non-null; an empty list yields a resource text chosen by keyType,
            // where 0 picks one string and any other value the other.
            if (key.isEmpty()) {
                return ResourceStrings.getString(keyType == 0
                        ? R.string.wu : R.string.not_setting);
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < key.size(); i++) {
                Key key = this.key.get(i);
                builder.append(key.getKeyName());
                // The space key's name gets an extra decoded string, appended before any joining
                // text.
                if (key.getKeyCode() == KeyEvent.KEYCODE_SPACE) {
                    builder.append(StringDecoder.decode("QJr/z5Tj6Fk="));
                }
                // A decoded joining string goes between names but not after the last, so three
                // keys give name, join, name, join, name.
                if (i != this.key.size() - 1) {
                    builder.append(StringDecoder.decode("SFhK"));
                }
            }
            return builder.toString();
        }

        public void setFunc(Func func) {
            this.func = func;
        }

        public void setKey(ArrayList<Key> key) {
            this.key = key;
        }

        /** 修饰键（Ctrl、Shift、Alt）优先，其余按键码降序排列 */
        public void sortKey(){
            // Reorders the key list in place, so getKey and getKeysName see the new order
            // afterwards; call this before building a label if the modifiers should lead.
            Collections.sort(key, comparator);
        }
    }

    /**
     * 按键实体类
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Key {
        /**
         * getKeysName prints keyName, while comparison and sorting use only keyCode.
         */
        private int keyCode;
        private String keyName;

        public Key() {
        }

        public Key(int keyCode, String keyName) {
            this.keyCode = keyCode;
            this.keyName = keyName;
        }

        public int getKeyCode() {
            return keyCode;
        }

        public String getKeyName() {
            return keyName;
        }

        public void setKeyCode(int keyCode) {
            this.keyCode = keyCode;
        }

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Func {
        private KeyManager.KeyFuncID funcId;
        private String funcName;

        public Func() {
        }

        public Func(KeyManager.KeyFuncID funcId, String funcName) {
            this.funcId = funcId;
            this.funcName = funcName;
        }

        public KeyManager.KeyFuncID getFuncId() {
            return funcId;
        }

        public String getFuncName() {
            return funcName;
        }

        public void setFuncId(KeyManager.KeyFuncID funcId) {
            this.funcId = funcId;
        }

        public void setFuncName(String funcName) {
            this.funcName = funcName;
        }
    }
}
