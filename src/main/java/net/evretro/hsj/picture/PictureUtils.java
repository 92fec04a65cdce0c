package net.evretro.hsj.picture;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

import codec.StringDecoder;

import org.beyka.tiffbitmapfactory.CompressionScheme;
import org.beyka.tiffbitmapfactory.Orientation;
import org.beyka.tiffbitmapfactory.ResolutionUnit;
import org.beyka.tiffbitmapfactory.TiffSaver;

/**
 * <pre>
 *     desc   : 图片生成工具类
 * </pre>
 */
public class PictureUtils {
    // Loads the native libraries when the class is first used.
    static {
        System.loadLibrary(StringDecoder.decode(""));
        System.loadLibrary(StringDecoder.decode(""));
    }

    public static native void addPPItoJpeg(Bitmap bitmap, String fileName, int dpi, int density, byte[] jsonStr, int auWidth);

    public static native void addPPItoPng(String fileName, String temp, int dpi, byte[] jsonStr, int auWidth);

    public static boolean saveTiff(Bitmap mBitmap, String mSavePath, String author, String copyright, int dpi, boolean auTl, byte[] jsonStr) {
        if (mBitmap == null || TextUtils.isEmpty(mSavePath)) return false;
        File f = new File(mSavePath);
        if (!f.isDirectory()) {
            if (f.exists()) f.delete();
        }
        TiffSaver.SaveOptions options = new TiffSaver.SaveOptions();
        options.compressionScheme = CompressionScheme.LZW;
        options.orientation = Orientation.TOP_LEFT;
        options.author = TextUtils.isEmpty(author) ? "" : author;
        options.copyright = TextUtils.isEmpty(copyright) ? "" : copyright;
        if (dpi > 0) {
            options.xResolution = dpi;
            options.yResolution = dpi;
            options.resUnit = ResolutionUnit.INCH;
        }
        boolean saveOk = TiffSaver.saveBitmap(mSavePath, mBitmap, options, auTl, jsonStr, jsonStr == null ? 0 : jsonStr.length);
        if (!saveOk) {
            f.delete();
            return false;
        }
        return true;
    }
}
