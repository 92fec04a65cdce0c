package colorspace;

import android.content.Context;
import android.graphics.Bitmap;

import net.evretro.paintlib.manager.ColorProfileManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * The transform of a file profile: colours are looked up in the profile's colour lookup table, a square image
 * whose pixel at (r + 256 * (b % tiles), g + 256 * (b / tiles)) holds the colour (r, g, b) maps to.
 */
public class LutTransform extends ColorTransform {
    private final Context context;
    private final String source;
    private final String lutPath;
    private Bitmap lut;

    public LutTransform(Context context, String source, String lutPath) {
        this.context = context;
        this.source = source;
        this.lutPath = lutPath;
    }

    public String getName() {
        return source == null ? null : new File(source).getName();
    }

    /** The profile's ICC data. */
    public byte[] getBytes() {
        return ColorProfileManager.getInstance().readAssetBytes(context, source);
    }

    @Override
    public int mapColor(int srcColor) {
        if (lut == null && lutPath != null) {
            lut = decodeBitmap(context, lutPath);
        }
        if (lut == null) {
            return srcColor;
        }
        int tiles = lut.getWidth() / 256;
        int b = srcColor & 0xFF;
        int mapped = lut.getPixel((srcColor >> 16 & 0xFF) + 256 * (b % tiles), (srcColor >> 8 & 0xFF) + 256 * (b / tiles));
        return (srcColor & 0xFF000000) | (mapped & 0xFFFFFF);
    }

    @Override
    public void release() {
        if (lut != null) {
            lut.recycle();
            lut = null;
        }
    }

    /** Reads a lookup table written as raw square pixels of 4 bytes (alpha, red, green, blue); null if unreadable. */
    public static Bitmap decodeBitmap(Context context, String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) return null;
                read += n;
            }
        } catch (Exception e) {
            return null;
        }
        int side = (int) Math.sqrt(bytes.length / 4);
        return side == 0 ? null : UserInfoHolder(side, side, bytes);
    }

    /** A bitmap of the given size from pixels of 4 bytes each (alpha, red, green, blue). */
    public static Bitmap UserInfoHolder(int width, int height, byte[] argb) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * 4;
            pixels[i] = (argb[o] & 0xFF) << 24 | (argb[o + 1] & 0xFF) << 16 | (argb[o + 2] & 0xFF) << 8 | (argb[o + 3] & 0xFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
