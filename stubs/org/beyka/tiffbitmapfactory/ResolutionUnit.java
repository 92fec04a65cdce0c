// Stand-in for TiffBitmapFactory's ResolutionUnit (org.beyka.tiffbitmapfactory, not served): the values TiffSaver writes.
package org.beyka.tiffbitmapfactory;

public enum ResolutionUnit {
    NONE(1), INCH(2);

    /** The TIFF tag value. */
    public final int tiffValue;

    ResolutionUnit(int tiffValue) {
        this.tiffValue = tiffValue;
    }
}
