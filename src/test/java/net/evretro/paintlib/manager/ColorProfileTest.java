package net.evretro.paintlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import cn.zenvano.colormanager.ColorSpaceManagerImpl;
import cn.zenvano.colormanager.LittleCMSProfile;
import cn.zenvano.colormanager.ProfileRGB;
import colorspace.AudioActionManager;
import net.evretro.paintlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Choosing a colour profile, converting colours between profiles, and the colour lookup table cache. */
@RunWith(RobolectricTestRunner.class)
public class ColorProfileTest {
    private Application app;
    private ColorProfileManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ColorProfileManager.instance = null;
        manager = ColorProfileManager.getInstance();
    }

    @Test
    public void displayP3ChosenOnAScreenWithoutWideGamutShowsItsCompatibleName() {
        assertEquals("label", manager.getDisplayProfileName("label"));

        assertTrue(manager.selectProfile(app, app.getString(R.string.display_p3_icc)));

        assertTrue(manager.isDisplayP3());
        assertEquals(app.getString(R.string.display_p3_icc_com), manager.getDisplayProfileName("label"));
    }

    @Test
    public void srgbRedConvertsToDisplayP3() {
        ColorSpaceManagerImpl impl = manager.colorSpaceManager;
        AudioActionManager srgb = impl.createProfile(app, app.getString(R.string.srgb_icc), 0);
        AudioActionManager p3 = impl.createProfile(app, "rgb/" + app.getString(R.string.display_p3_icc), 0);

        int p3Red = impl.createTransform(app, (ProfileRGB) srgb, p3).mapColor(0xFFFF0000);

        assertEquals(0xFFEA3323, p3Red);
        assertTrue(manager.isSrgbProfile(srgb));
        assertFalse(manager.isSrgbProfile(p3));
    }

    @Test
    public void cmykTransformsComeOnlyInPairs() {
        ColorSpaceManagerImpl impl = manager.colorSpaceManager;
        LittleCMSProfile rgb = impl.createProfileFromBytes(app, iccHeader("RGB "));
        LittleCMSProfile cmyk = impl.createProfileFromBytes(app, iccHeader("CMYK"));

        assertNotNull(impl.createBidirectionalTransform(rgb, cmyk));
        assertNull(impl.createBidirectionalTransform(rgb, impl.createProfileFromBytes(app, iccHeader("RGB "))));
        assertNull(impl.createProfileFromBytes(app, null));
    }

    @Test
    public void lookupTableIsReusedWhileItsSignatureMatches() throws Exception {
        ColorSpaceManagerImpl impl = manager.colorSpaceManager;
        LittleCMSProfile cmyk = impl.createProfileFromBytes(app, iccHeader("CMYK"));
        LittleCMSProfile rgb = impl.createProfileFromBytes(app, iccHeader("RGB "));
        String path = manager.cacheFilePath(true, "proof");

        assertNull(manager.buildColorLutBitmap(cmyk, rgb, 3, path));
        Bitmap lut = manager.buildColorLutBitmap(cmyk, rgb, 2, path);
        assertEquals(8, lut.getWidth());
        assertTrue(manager.isCacheFileValid(path));
        assertEquals(lut.getPixel(7, 5), manager.getOrBuildBitmap(cmyk, rgb, path).getPixel(7, 5));

        try (FileOutputStream out = new FileOutputStream(new File(path), true)) {
            out.write(1);
        }
        assertFalse(manager.isCacheFileValid(path));
    }

    /** The 128-byte header of an ICC profile of the given colour space. */
    private static byte[] iccHeader(String space) {
        byte[] h = new byte[128];
        System.arraycopy(space.getBytes(), 0, h, 16, 4);
        System.arraycopy("acsp".getBytes(), 0, h, 36, 4);
        return h;
    }
}
