package net.evretro.paintlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.evretro.paintlib.model.BrushPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.AppInfo;
import core.Globals;

@RunWith(RobolectricTestRunner.class)
public class BrushTypeCheckerTest {

    @Test
    public void createdPackagesAreKeptPerKindAndReadBackFromDisk() {
        // DrawApplication sets it when the app starts.
        AppInfo.application = RuntimeEnvironment.getApplication();
        BrushTypeChecker checker = BrushTypeChecker.getInstance();
        checker.refreshBrushes("u1", true);
        assertEquals(0, checker.getPackageCount(false));

        // The dialog's placeholder list is a copy: adding to it leaves the repository alone.
        ArrayList<BrushPackage> shown = checker.getPackageList(false);
        shown.add(0, checker.newPackage("placeholder", false, false));
        assertEquals(0, checker.getPackageCount(false));

        BrushPackage mine = checker.createPackage("Mine", false);
        BrushPackage leaf = checker.createPackage("Leaves", true);
        assertNull(checker.createPackage("", false));
        BrushPackage builtIn = checker.newPackage("Built in", false, true);
        Globals.getInstance().getBrushRepository().saveBrushPackage(builtIn);

        checker.refreshBrushes("u1", true);
        assertEquals(2, checker.getPackageCount(false));
        assertEquals(1, checker.getCustomPackageCount(false));
        assertEquals("Built in", checker.getPackageList(false).get(0).getName());
        assertTrue(checker.hasPackage(mine.getId(), false));
        assertFalse(checker.hasPackage(leaf.getId(), false));
        assertTrue(checker.getPackages(5).get(0).isSalixleaf());

        checker.refreshBrushes("u2", false);
        assertEquals(0, checker.getPackageCount(true));
    }
}
