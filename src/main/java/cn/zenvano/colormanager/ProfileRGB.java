package cn.zenvano.colormanager;

import android.graphics.ColorSpace;

import app.AppInfo;
import colorspace.ColorProfile;
import net.evretro.hsjpro.R;

/**
 * An RGB profile the system knows: Display P3 when its asset is the Display P3 profile, else sRGB.
 */
public class ProfileRGB extends ColorProfile {
    public final ColorSpace colorSpace;

    public ProfileRGB(String path) {
        source = path;
        colorSpace = ColorSpace.get(path.contains(AppInfo.application.getString(R.string.display_p3_icc))
                ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB);
    }
}
