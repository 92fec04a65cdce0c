package cn.zenvano.colormanager;

import colorspace.ColorProfile;

/**
 * Wraps a native profile handle; release() must be called to free it, and the handle is not
 * cleared afterwards, so releasing twice passes a stale handle.
 */
public class LittleCMSProfile extends ColorProfile {

    public long handle;

    public LittleCMSProfile(long handle) {
        this.handle = handle;
    }

    @Override
    public void release() {
        clearInner(handle);
    }

    private native void clearInner(long handle);

    public String getProfileID() {
        return getProfileIDInner(handle);
    }

    private native String getProfileIDInner(long handle);
}
