package net.evretro.paintlib.conceal;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Encrypted brush data: what can't be decrypted comes back as null, never as garbage bytes. */
@RunWith(RobolectricTestRunner.class)
public class ConcealHelperTest {

    @Test
    public void undecryptableDataGivesNull() {
        app.AppInfo.application = RuntimeEnvironment.getApplication(); // DrawApplication sets it when the app starts
        ConcealHelper.init();
        assertNull(ConcealHelper.decrypt(new byte[0]));
        assertNull(ConcealHelper.decrypt(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
    }
}
