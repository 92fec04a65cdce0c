package colorspace;

import android.graphics.Bitmap;

/**
 * A colour profile, named by its asset path; a file profile also keeps the cache file of its colour lookup table.
 */
public abstract class ColorProfile {
    /** The profile's asset path. */
    public String source;
    /** The cache file of the profile's colour lookup table, once one was built. */
    public String extra;

    public void release() {
    }

    public void writeCache(Bitmap lut, String path) {
        extra = lut != null ? path : null;
    }
}
