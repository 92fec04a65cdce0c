package cn.zenvano.colormanager;

import android.graphics.Color;
import android.graphics.ColorSpace;

import java.io.File;

import app.AppInfo;
import colorspace.ColorTransform;
import net.evretro.paintlib.manager.ColorProfileManager;

/**
 * The transform between two RGB profiles, through the system's colour space conversion.
 */
public class RgbColorTransform extends ColorTransform {
    private final ProfileRGB target;
    private final ColorSpace.Connector connector;

    public RgbColorTransform(ProfileRGB from, ProfileRGB to) {
        target = to;
        connector = ColorSpace.connect(from.colorSpace, to.colorSpace);
    }

    @Override
    public int mapColor(int srcColor) {
        float[] rgb = connector.transform(Color.red(srcColor) / 255f, Color.green(srcColor) / 255f, Color.blue(srcColor) / 255f);
        return Color.argb(Color.alpha(srcColor), channel(rgb[0]), channel(rgb[1]), channel(rgb[2]));
    }

    private static int channel(float v) {
        return Math.max(0, Math.min(255, Math.round(v * 255)));
    }

    /** The target profile's file name. */
    public String getName() {
        return new File(target.source).getName();
    }

    /** The target profile's ICC data. */
    public byte[] getBytes() {
        return ColorProfileManager.getInstance().readAssetBytes(AppInfo.application, target.source);
    }

    public String getPath() {
        return target.source;
    }
}
