package cn.zenvano.colormanager;

import colorspace.ColorTransform;

public class LittleCMSTransform extends ColorTransform {
    public long handle;

    public LittleCMSTransform(long handle) {
        this.handle = handle;
    }

    @Override
    public void release() {
        clearInner(handle);
    }

    @Override
    public int mapColor(int srcColor) {
        // Single colours pass through unchanged; only the CMYK, byte and ARGB paths use the native
        // transform.
        return srcColor;
    }

    @Override
    public float[] transformCmyk(float[] srcCmykData) {
        final float[] cmyk = transformCMYKInner(handle, srcCmykData);
        if (cmyk != null) {
            for (int i = 0; i < cmyk.length; i++) {
                // Each component is clamped to the range 0 to 1, so native results slightly
                // outside it cannot leak out.
                cmyk[i] = Math.max(0, Math.min(1, cmyk[i]));
            }
            return cmyk;
        }
        // On native failure the input array itself is returned, unchanged and unclamped.
        return srcCmykData;
    }

    @Override
    public byte[] transformBytes(byte[] bytes) {
        final byte[] result = transformARGBsInner(handle, bytes);
        // A null or empty native result falls back to the base class conversion.
        if (result != null && result.length > 0) return result;
        return super.transformBytes(bytes);
    }

    @Override
    public float[] transformArgbToCmyk(int argb) {
        final byte a = (byte) ((argb >> 24) & 0xff);
        final byte r = (byte) ((argb >> 16) & 0xff);
        final byte g = (byte) ((argb >> 8) & 0xff);
        final byte b = (byte) (argb & 0xff);
        // Bytes are packed in A, R, G, B order, high byte first, matching the int layout.
        final byte[] inputBytes = new byte[]{a, r, g, b};

        final byte[] outputBytes = transformARGBInner(handle, inputBytes);
        if (outputBytes != null && outputBytes.length == 4) {
            // Output bytes are scaled to percentages, for example 0xFF gives 100 and 0x80 gives
            // about 50.2.
            float c = 100 * (outputBytes[0] & 0xFF) / 255f;
            float m = 100 * (outputBytes[1] & 0xFF) / 255f;
            float y = 100 * (outputBytes[2] & 0xFF) / 255f;
            float k = 100 * (outputBytes[3] & 0xFF) / 255f;

            return new float[]{c, m, y, k};
        }
        // Null unless the native side returns exactly four bytes.
        return null;
    }

    private native void clearInner(long handle);

    private native byte[] transformARGBInner(long handle, byte[] argb);

    private native byte[] transformARGBsInner(long handle, byte[] reusedARGBsData);

    private native float[] transformCMYKInner(long handle, float[] cmyk);
}
