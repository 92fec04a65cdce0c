// Stand-in for TiffBitmapFactory's TiffSaver (org.beyka.tiffbitmapfactory, not served; the app's build of it
// takes extra author data). Writes a baseline TIFF in Java: one strip of 8-bit RGBA (unassociated alpha),
// uncompressed or LZW, with orientation, resolution, artist and copyright. The extra author data
// (auTl, extra) of the app's build is not written.
package org.beyka.tiffbitmapfactory;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TiffSaver {

    public static class SaveOptions {
        public CompressionScheme compressionScheme = CompressionScheme.NONE;
        public Orientation orientation = Orientation.TOP_LEFT;
        public String author;
        public String copyright;
        public float xResolution;
        public float yResolution;
        public ResolutionUnit resUnit = ResolutionUnit.NONE;
    }

    public static boolean saveBitmap(String path, Bitmap bitmap, SaveOptions options, boolean auTl, byte[] extra, int extraLength) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < argb.length; i++) {
            rgba[4 * i] = (byte) (argb[i] >> 16);
            rgba[4 * i + 1] = (byte) (argb[i] >> 8);
            rgba[4 * i + 2] = (byte) argb[i];
            rgba[4 * i + 3] = (byte) (argb[i] >>> 24);
        }
        boolean lzw = options.compressionScheme == CompressionScheme.LZW;
        byte[] strip = lzw ? lzw(rgba) : rgba;

        // Tag -> {type, count, value bytes}; types 2 ASCII, 3 SHORT, 4 LONG, 5 RATIONAL.
        TreeMap<Integer, Object[]> tags = new TreeMap<>();
        tags.put(256, new Object[]{4, 1, ints(4, w)});
        tags.put(257, new Object[]{4, 1, ints(4, h)});
        tags.put(258, new Object[]{3, 4, ints(2, 8, 8, 8, 8)});
        tags.put(259, new Object[]{3, 1, ints(2, options.compressionScheme.tiffValue)});
        tags.put(262, new Object[]{3, 1, ints(2, 2)});
        tags.put(273, new Object[]{4, 1, ints(4, 8)});
        tags.put(274, new Object[]{3, 1, ints(2, options.orientation.tiffValue)});
        tags.put(277, new Object[]{3, 1, ints(2, 4)});
        tags.put(278, new Object[]{4, 1, ints(4, h)});
        tags.put(279, new Object[]{4, 1, ints(4, strip.length)});
        if (options.xResolution > 0 && options.yResolution > 0) {
            tags.put(282, new Object[]{5, 1, ints(4, Math.round(options.xResolution * 100), 100)});
            tags.put(283, new Object[]{5, 1, ints(4, Math.round(options.yResolution * 100), 100)});
        }
        tags.put(296, new Object[]{3, 1, ints(2, options.resUnit.tiffValue)});
        putAscii(tags, 315, options.author);
        putAscii(tags, 33432, options.copyright);
        tags.put(338, new Object[]{3, 1, ints(2, 2)});

        // Layout: header, strip, out-of-line values, IFD.
        ByteArrayOutputStream values = new ByteArrayOutputStream();
        int valuesAt = 8 + strip.length + (strip.length & 1);
        Map<Integer, Integer> offsets = new HashMap<>();
        for (Map.Entry<Integer, Object[]> tag : tags.entrySet()) {
            byte[] v = (byte[]) tag.getValue()[2];
            if (v.length > 4) {
                offsets.put(tag.getKey(), valuesAt + values.size());
                values.write(v, 0, v.length);
                if ((values.size() & 1) != 0) values.write(0);
            }
        }
        int ifdAt = valuesAt + values.size();
        ByteBuffer ifd = ByteBuffer.allocate(2 + tags.size() * 12 + 4).order(ByteOrder.LITTLE_ENDIAN);
        ifd.putShort((short) tags.size());
        for (Map.Entry<Integer, Object[]> tag : tags.entrySet()) {
            Object[] t = tag.getValue();
            byte[] v = (byte[]) t[2];
            ifd.putShort((short) (int) tag.getKey()).putShort((short) (int) (Integer) t[0]).putInt((Integer) t[1]);
            if (v.length > 4) {
                ifd.putInt(offsets.get(tag.getKey()));
            } else {
                ifd.put(v).put(new byte[4 - v.length]);
            }
        }
        ifd.putInt(0);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(ints(4, 0x002A4949, ifdAt));
            out.write(strip);
            if ((strip.length & 1) != 0) out.write(0);
            values.writeTo(out);
            out.write(ifd.array());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void putAscii(TreeMap<Integer, Object[]> tags, int tag, String text) {
        if (text != null && !text.isEmpty()) {
            byte[] s = (text + "\0").getBytes(StandardCharsets.UTF_8);
            tags.put(tag, new Object[]{2, s.length, s});
        }
    }

    /** Little-endian values of the given byte size each. */
    private static byte[] ints(int size, int... v) {
        ByteBuffer b = ByteBuffer.allocate(size * v.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int x : v) {
            if (size == 2) b.putShort((short) x); else b.putInt(x);
        }
        return b.array();
    }

    /** TIFF LZW (MSB-first codes of 9 to 12 bits, early change, clear code 256, end code 257). */
    static byte[] lzw(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HashMap<Integer, Integer> table = new HashMap<>();
        int[] bits = {0, 0}; // pending bit buffer, pending bit count
        int width = 9;
        int next = 258;
        put(out, bits, 256, width);
        int w = -1;
        for (byte b : data) {
            int k = b & 0xff;
            if (w < 0) {
                w = k;
                continue;
            }
            Integer code = table.get((w << 8) | k);
            if (code != null) {
                w = code;
                continue;
            }
            put(out, bits, w, width);
            table.put((w << 8) | k, next++);
            if (next == 4094) {
                put(out, bits, 256, width);
                table.clear();
                next = 258;
                width = 9;
            } else if (next > (1 << width) - 1) {
                width++;
            }
            w = k;
        }
        if (w >= 0) {
            put(out, bits, w, width);
            if (++next > (1 << width) - 1 && width < 12) {
                width++;
            }
        }
        put(out, bits, 257, width);
        if (bits[1] > 0) {
            out.write(bits[0] << (8 - bits[1]));
        }
        return out.toByteArray();
    }

    private static void put(ByteArrayOutputStream out, int[] bits, int code, int width) {
        bits[0] = (bits[0] << width) | code;
        bits[1] += width;
        while (bits[1] >= 8) {
            out.write(bits[0] >> (bits[1] - 8));
            bits[1] -= 8;
            bits[0] &= (1 << bits[1]) - 1;
        }
    }
}
