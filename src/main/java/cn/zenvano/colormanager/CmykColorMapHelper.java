package cn.zenvano.colormanager;

/**
 * 负责bitmap的lcms转换
 */
public class CmykColorMapHelper {
    /**
     * 将Bitmap作进一步补充转换
     *
     * @param profileFrom  源
     * @param profileTo    目标
     */
    public byte[] transformBytes(LittleCMSProfile profileFrom, LittleCMSProfile profileTo, byte[] bitmapBuffer) {
        // Either profile missing yields null rather than an exception; callers must handle a null
        // buffer.
        if (profileFrom == null || profileTo == null)
            return null;
        // Only the native handles cross into the transform; the profile objects themselves stay
        // owned by the caller.
        return transform(profileFrom.handle,
                profileTo.handle, bitmapBuffer);
    }

    private native byte[] transform(long intputProfile,
                                    long outputProfile, byte[] bitmapBuffer);

}
