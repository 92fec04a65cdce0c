package net.evretro.hsjpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import net.evretro.hsjpro.activities.MainActivity;
import net.evretro.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's discover list: MainActivity hosts FoundFragment, which loads the page from the server. */
@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void theDiscoverPageShowsTheServersCourses() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        FoundFragment found = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoundFragment) {
                found = (FoundFragment) f;
            }
        }
        assertNotNull(found);
        found.loadData();
        for (int i = 0; i < 250 && (found.adapter == null || found.adapter.model == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(found.adapter.model);
        assertEquals(3, found.adapter.model.getCourse().size());
    }
}
