// Stand-in for TiffBitmapFactory's Orientation (org.beyka.tiffbitmapfactory, not served): the values TiffSaver writes.
package org.beyka.tiffbitmapfactory;

public enum Orientation {
    TOP_LEFT(1);

    /** The TIFF tag value. */
    public final int tiffValue;

    Orientation(int tiffValue) {
        this.tiffValue = tiffValue;
    }
}
