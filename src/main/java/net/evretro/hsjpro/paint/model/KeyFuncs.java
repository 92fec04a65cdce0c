/*
 * Models key bindings bound to JSON through Jackson: a versioned list of KeyFunc entries, each
 * pairing one Func (a KeyManager.KeyFuncID plus a display name) with the Keys that trigger it. The
 * ignoreUnknown annotations let deserialisation skip JSON fields these classes do not declare.
 * Callers can compare a list of pressed keys with an entry through equals, reorder an entry's keys
 * so modifiers come first with sortKey, and build the text shown for a binding with getKeysName.
 */
package net.evretro.hsjpro.paint.model;

import android.view.KeyEvent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.manager.KeyManager;
import net.evretro.hsjpro.utils.ResourceUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyFuncs {

    private ArrayList<KeyFunc> allKeyFunc;
    /**
     * Version of the binding set, stored as read; nothing in this class checks or compares it.
     */
    private int ver;

    public ArrayList<KeyFunc> getAllKeyFunc() {
        return allKeyFunc;
    }

    public int getVer() {
        return ver;
    }

    public void setAllKeyFunc(ArrayList<KeyFunc> allKeyFunc) {
        this.allKeyFunc = allKeyFunc;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class KeyFunc {
        private Func func;
        private ArrayList<Key> key;

        /**
         * Overloads rather than overrides Object.equals, so collections and equals(Object) calls
         * never reach it. It returns true when both lists are non-null and the same size and each
         * key code of this entry appears somewhere in other, so order is ignored and [Ctrl, S]
         * matches [S, Ctrl].
         */
        public boolean equals(ArrayList<Key> other) {
            if (other == null || key == null) {
                return false;
            }
            if (other.size() != key.size()) {
                return false;
            }
            for (Key k : key) {
                //是否找到键码相同的
                boolean hadFound = false;
                for (Key otherKey : other) {
                    if (otherKey.getKeyCode() == k.getKeyCode()) {
                        hadFound = true;
                        break;
                    }
                }
                if (!hadFound) {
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

        /**
         * With no keys, mode 0 gives the click_setting text and any other mode gives not_setting.
         * Otherwise key names are joined in list order with a StringDecryptor separator between
         * them and none after the last, so calling sortKey first puts modifier names at the front.
         */
        public String getKeysName(int mode) {
            if (key.isEmpty()) {
                return ResourceUtils.getString(
                        mode == 0 ? R.string.click_setting : R.string.not_setting
                );
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < key.size(); i++) {
                sb.append(key.get(i).getKeyName());
                if (i != key.size() - 1) {
                    sb.append(StringDecryptor.decrypt("SFhK"));
                }
            }
            return sb.toString();
        }

        public void setFunc(Func func) {
            this.func = func;
        }

        public void setKey(ArrayList<Key> key) {
            this.key = key;
        }

        /**
         * Ranks left Ctrl as 3000, left Shift as 2000, left Alt as 1000 and any other key by its
         * own key code, then puts higher ranks first. Example: left Shift (2000) against A (key
         * code 29) returns -1, so Shift sorts before A.
         */
        private static Comparator<Key> comparator = new Comparator<Key>() {
            @Override
            public int compare(Key o1, Key o2) {
                //组合键优先匹配
                int k1 = o1.getKeyCode(), k2 = o2.getKeyCode();
                if (o1.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT) k1 = 3000;
                else if (o1.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) k1 = 2000;
                else if (o1.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) k1 = 1000;
                if (o2.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT) k2 = 3000;
                else if (o2.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) k2 = 2000;
                else if (o2.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) k2 = 1000;
                if (k1 == k2) {
                    return 0;
                } else {
                    return k1 > k2 ? -1 : 1;
                }
            }
        };

        //按照修饰键优先进行排序
        public void sortKey() {
            // Sorts in place with the shared comparator; the sort is stable, so keys of equal rank
            // keep their order, and key must be non-null.
            Collections.sort(key, comparator);
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Key {
        private int keyCode;
        private String keyName;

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

        public Key(int keyCode, String keyName) {
            this.keyCode = keyCode;
            this.keyName = keyName;
        }
        /**
         * No-argument constructor for Jackson, which creates the object and then fills it through
         * the setters.
         */
        public Key() {}
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Func {
        private KeyManager.KeyFuncID funcId;
        private String funcName;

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

        public Func(KeyManager.KeyFuncID funcId, String funcName) {
            this.funcId = funcId;
            this.funcName = funcName;
        }

        public Func() {}
    }
}
