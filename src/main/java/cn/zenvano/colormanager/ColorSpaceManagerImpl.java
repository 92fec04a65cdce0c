package cn.zenvano.colormanager;

import colorspace.ColorProfile;
import colorspace.BidirectionalTransform;
import colorspace.ColorTransform;
import colorspace.ProfileFile;
import colorspace.LutTransform;

import android.content.Context;
import android.text.TextUtils;

import codec.StringDecoder;

/**
 * LittleCMS 色彩管理实现工厂。
 */
public class ColorSpaceManagerImpl {
    static {
        // The native library must be loaded before any native method in this class runs, so
        // loading happens once at class initialisation.
        System.loadLibrary(StringDecoder.decode("CxwGHwACAB4RDxYY"));
    }

    public ColorProfile createProfile(Context context, String str, int type) {
        // A null context or an empty path gives null instead of a profile.
        if (context == null || TextUtils.isEmpty(str))
            return null;
        // 0 使用 RGB 配置文件
        if (type == 0) {
            // Type 0 selects an RGB profile; every other value, including negatives, falls through
            // to a file profile.
            return new ProfileRGB(str);
        } else {
            return new ProfileFile(str);
        }
    }

    public ColorTransform createTransform(Context context, ProfileRGB profilermg, ColorProfile profile) {
        // A file profile gets a LutTransform built from its source and extra fields;
        // anything else is cast to ProfileRGB, so an unrelated subtype throws ClassCastException
        // here.
        if (profile instanceof ProfileFile) {
            return new LutTransform
                    (context, profile.source, profile.extra);
        }
        return new RgbColorTransform(profilermg, (ProfileRGB) profile);
    }

    public ColorTransform createTransformWithTarget(Context context, ProfileRGB profilergb, ColorProfile profile, ProfileRGB renderer) {
        if (profile instanceof ProfileFile) {
            return new LutTransform
                    (context, profile.source, profile.extra);
        }
        // The renderer argument is never read; this currently behaves exactly like
        // createTransform.
        return new RgbColorTransform(profilergb, (ProfileRGB) profile);    }

    public LittleCMSProfile createProfileFromBytes(Context context, byte[] byteProfile) {
        if (byteProfile == null) {
            return null;
        }

        // The handle is wrapped without checking for zero, so a failed native parse still returns
        // a profile object.
        final long handle = createLCMSProfileInner(byteProfile, byteProfile.length);
        return new LittleCMSProfile(handle);
    }

    private native long createLCMSProfileInner(byte[] byteProfile, int length);

    public final LittleCMSTransform createRgbTransform(LittleCMSProfile source, LittleCMSProfile dest) {
        // Both profiles must be non-null; a null source or dest throws before the native call.
        final long handle = createCmsTransformRGBInner(source.handle, dest.handle);
        // A zero handle means the native side could not build the transform, reported to callers
        // as null.
        if (handle == 0) {
            return null;
        }
        return new LittleCMSTransform(handle);
    }

    private native long createCmsTransformRGBInner(long intput, long output);

    public final LittleCMSTransform createCmykTransform(LittleCMSProfile source, LittleCMSProfile dest) {
        final long handle = createCmsTransformCMYKInner(source.handle, dest.handle);
        if (handle == 0) {
            return null;
        }
        return new LittleCMSTransform(handle);
    }

    private native long createCmsTransformCMYKInner(long intput, long output);

    public ColorTransform createBidirectionalTransform(ColorProfile source, ColorProfile dest) {
        if (!(source instanceof LittleCMSProfile) || !(dest instanceof LittleCMSProfile))
            return null;

        final LittleCMSTransform rgbTransform = createRgbTransform((LittleCMSProfile) source, (LittleCMSProfile) dest);
        // The CMYK transform runs in the opposite direction, from dest back to source, so the pair
        // covers both ways.
        final LittleCMSTransform cmykTransform = createCmykTransform((LittleCMSProfile) dest, (LittleCMSProfile) source);
        // If either direction fails, neither is returned; a transform that did get built is not
        // released here.
        if (rgbTransform == null || cmykTransform == null) {
            return null;
        }

        return new BidirectionalTransform(rgbTransform, cmykTransform);
    }
}
