package net.evretro.hsjpro.paint.gif.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encodes given frames and reads the stream back: blocks, delays, palettes and LZW pixel data. */
@RunWith(RobolectricTestRunner.class)
public class GifEncoderTest {
    private int pos;

    private static Bitmap frame(int left, int right) {
        Bitmap bmp = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 4; x++) {
                bmp.setPixel(x, y, x < 2 ? left : right);
            }
        }
        return bmp;
    }

    @Test
    public void twoFramesComeBackWithTheirColoursAndDelays() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        assertTrue(encoder.start(out));
        encoder.setDelay(200);
        assertTrue(encoder.addFrame(frame(Color.RED, Color.BLUE), false, 0));
        encoder.setFrameRate(4f);
        assertTrue(encoder.addFrame(frame(Color.GREEN, Color.WHITE), false, 0));
        assertTrue(encoder.finish());
        byte[] gif = out.toByteArray();

        pos = 0;
        // logical screen descriptor: the first frame's size, global table of 256 entries
        assertEquals(4, u16(gif));
        assertEquals(2, u16(gif));
        assertEquals(0xf7, gif[pos] & 0xff);
        pos += 3;
        byte[] global = Arrays.copyOfRange(gif, pos, pos + 768);
        pos += 768;
        assertEquals(20, readControlDelay(gif));
        assertPixels(gif, global, false, Color.RED, Color.BLUE);
        assertEquals(25, readControlDelay(gif));
        assertPixels(gif, null, true, Color.GREEN, Color.WHITE);
        assertEquals(0x3b, gif[pos] & 0xff);
        assertEquals(gif.length, pos + 1);
    }

    @Test
    public void framesAreRefusedBeforeStartAndAfterFinish() {
        GifEncoder encoder = new GifEncoder();
        assertFalse(encoder.addFrame(frame(Color.RED, Color.RED), false, 0));
        assertFalse(encoder.start(null));
        assertFalse(encoder.finish());
        assertTrue(encoder.start(new ByteArrayOutputStream()));
        assertTrue(encoder.finish());
        assertFalse(encoder.addFrame(frame(Color.RED, Color.RED), false, 0));
    }

    @Test
    public void pureBlackIsWrittenAsDarkGreySoItIsNotTheTransparentColour() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.addFrame(frame(Color.BLACK, Color.BLACK), false, 0);
        encoder.finish();
        byte[] gif = out.toByteArray();
        pos = 7;
        byte[] global = Arrays.copyOfRange(gif, pos, pos + 768);
        pos += 768;
        readControlDelay(gif);
        assertPixels(gif, global, false, 0xff111111, 0xff111111);
    }

    @Test
    public void transcodingScalesALargeFrameDownToTheGivenArea() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        Bitmap big = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        encoder.addFrame(big, true, 200);
        encoder.finish();
        byte[] gif = out.toByteArray();
        pos = 0;
        assertEquals(20, u16(gif));
        assertEquals(10, u16(gif));
    }

    private int u16(byte[] b) {
        int v = (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8);
        pos += 2;
        return v;
    }

    private int readControlDelay(byte[] b) {
        assertEquals(0x21, b[pos] & 0xff);
        assertEquals(0xf9, b[pos + 1] & 0xff);
        assertEquals(4, b[pos + 2]);
        pos += 4;
        int delay = u16(b);
        pos += 2;
        return delay;
    }

    private void assertPixels(byte[] b, byte[] palette, boolean local, int left, int right) {
        assertEquals(0x2c, b[pos++] & 0xff);
        pos += 4;
        assertEquals(4, u16(b));
        assertEquals(2, u16(b));
        int packed = b[pos++] & 0xff;
        assertEquals(local ? 0x87 : 0, packed);
        if (local) {
            palette = Arrays.copyOfRange(b, pos, pos + 768);
            pos += 768;
        }
        int minCode = b[pos++];
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int len;
        while ((len = b[pos++] & 0xff) != 0) {
            data.write(b, pos, len);
            pos += len;
        }
        int[] idx = decodeLzw(data.toByteArray(), minCode, 8);
        for (int i = 0; i < 8; i++) {
            int expected = (i % 4) < 2 ? left : right;
            int p = idx[i] * 3;
            assertClose(Color.red(expected), palette[p] & 0xff);
            assertClose(Color.green(expected), palette[p + 1] & 0xff);
            assertClose(Color.blue(expected), palette[p + 2] & 0xff);
        }
    }

    private static void assertClose(int expected, int actual) {
        assertTrue("expected " + expected + " got " + actual, Math.abs(expected - actual) <= 8);
    }

    /** Plain GIF LZW decoder: variable code size, clear and end codes, LSB-first bits. */
    private static int[] decodeLzw(byte[] data, int minCode, int count) {
        int clear = 1 << minCode;
        int end = clear + 1;
        List<int[]> dict = new ArrayList<>();
        int codeSize = minCode + 1;
        int[] prev = null;
        int[] out = new int[count];
        int n = 0;
        int bitPos = 0;
        while (n < count) {
            int code = 0;
            for (int i = 0; i < codeSize; i++, bitPos++) {
                code |= ((data[bitPos >> 3] >> (bitPos & 7)) & 1) << i;
            }
            if (code == clear) {
                dict.clear();
                for (int i = 0; i <= end; i++) {
                    dict.add(new int[]{i});
                }
                codeSize = minCode + 1;
                prev = null;
                continue;
            }
            if (code == end) {
                break;
            }
            int[] entry;
            if (code < dict.size()) {
                entry = dict.get(code);
            } else {
                entry = Arrays.copyOf(prev, prev.length + 1);
                entry[prev.length] = prev[0];
            }
            for (int v : entry) {
                out[n++] = v;
            }
            if (prev != null) {
                int[] added = Arrays.copyOf(prev, prev.length + 1);
                added[prev.length] = entry[0];
                dict.add(added);
                if (dict.size() == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            prev = entry;
        }
        assertEquals(count, n);
        return out;
    }
}
