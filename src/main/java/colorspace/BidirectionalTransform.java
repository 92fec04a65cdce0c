package colorspace;

import cn.zenvano.colormanager.LittleCMSTransform;

/**
 * A pair of transforms between an RGB and a CMYK profile: colours go to CMYK through the first, CMYK values come back
 * through the second.
 */
public class BidirectionalTransform extends ColorTransform {
    private final LittleCMSTransform toCmyk;
    private final LittleCMSTransform fromCmyk;

    public BidirectionalTransform(LittleCMSTransform toCmyk, LittleCMSTransform fromCmyk) {
        this.toCmyk = toCmyk;
        this.fromCmyk = fromCmyk;
    }

    @Override
    public void release() {
        toCmyk.release();
        fromCmyk.release();
    }

    @Override
    public float[] transformArgbToCmyk(int argb) {
        return toCmyk.transformArgbToCmyk(argb);
    }

    @Override
    public byte[] transformBytes(byte[] bytes) {
        return toCmyk.transformBytes(bytes);
    }

    @Override
    public float[] transformCmyk(float[] srcCmykData) {
        return fromCmyk.transformCmyk(srcCmykData);
    }
}
