package net.evretro.paintlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import net.evretro.paintlib.model.KeyFuncs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.AppContext;
import util.JsonStore;

/** Keyboard shortcuts: a changed key is saved to the keys file. */
@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest {

    private KeyManager keys() {
        app.AppInfo.application = RuntimeEnvironment.getApplication(); // DrawApplication sets it when the app starts
        AppContext.context = RuntimeEnvironment.getApplication();
        return KeyManager.getInstance();
    }

    @Test
    public void changedShortcutIsSavedToTheKeysFile() throws Exception {
        KeyManager keys = keys();
        KeyFuncs.KeyFunc brush = keys.findKeyFunc(KeyManager.KeyFuncID.BRUSH_TOOL);
        assertEquals(KeyEvent.KEYCODE_B, brush.getKey().get(0).getKeyCode());
        ArrayList<KeyFuncs.Key> newKeys = new ArrayList<>();
        newKeys.add(keys.getKey(KeyEvent.KEYCODE_N));
        brush.setKey(newKeys);
        keys.saveKeyFuncs();

        // the file the manager chose when it was made (the singleton outlives a test's application)
        java.lang.reflect.Field field = KeyManager.class.getDeclaredField("keysFilePath");
        field.setAccessible(true);
        String path = (String) field.get(keys);
        assertTrue(path.endsWith(File.separator + "keys2"));
        KeyFuncs saved = JsonStore.read(path, KeyFuncs.class);
        assertNotNull(saved);
        boolean found = false;
        for (net.evretro.paintlib.model.FastKeyItemModel group : saved.getAllKeyFunc()) {
            for (KeyFuncs.KeyFunc func : group.getKeyFuncs()) {
                if (func.getFunc().getFuncId() == KeyManager.KeyFuncID.BRUSH_TOOL) {
                    assertEquals(KeyEvent.KEYCODE_N, func.getKey().get(0).getKeyCode());
                    found = true;
                }
            }
        }
        assertTrue(found);
    }
}
