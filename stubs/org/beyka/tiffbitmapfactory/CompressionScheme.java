// Stand-in for TiffBitmapFactory's CompressionScheme (org.beyka.tiffbitmapfactory, not served): the values TiffSaver writes.
package org.beyka.tiffbitmapfactory;

public enum CompressionScheme {
    NONE(1), LZW(5);

    /** The TIFF tag value. */
    public final int tiffValue;

    CompressionScheme(int tiffValue) {
        this.tiffValue = tiffValue;
    }
}
