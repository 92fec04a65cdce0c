package colorspace;

/**
 * A colour transform from one profile to another; this base maps every colour to itself.
 */
public class ColorTransform {

    public void release() {
    }

    public int mapColor(int srcColor) {
        return srcColor;
    }

    /** CMYK values mapped to the destination; a transform without a CMYK side leaves them as they are. */
    public float[] transformCmyk(float[] srcCmykData) {
        return srcCmykData;
    }

    /** Pixels of 4 bytes each (alpha, red, green, blue), each mapped with {@link #mapColor(int)}. */
    public byte[] transformBytes(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i + 3 < bytes.length; i += 4) {
            int c = mapColor((bytes[i] & 0xFF) << 24 | (bytes[i + 1] & 0xFF) << 16 | (bytes[i + 2] & 0xFF) << 8 | (bytes[i + 3] & 0xFF));
            out[i] = (byte) (c >>> 24);
            out[i + 1] = (byte) (c >> 16);
            out[i + 2] = (byte) (c >> 8);
            out[i + 3] = (byte) c;
        }
        return out;
    }

    /** The colour in the destination's components: for an RGB destination red, green, blue and alpha in 0..1. */
    public float[] transformArgbToCmyk(int argb) {
        int c = mapColor(argb);
        return new float[]{(c >> 16 & 0xFF) / 255f, (c >> 8 & 0xFF) / 255f, (c & 0xFF) / 255f, (c >>> 24) / 255f};
    }
}
