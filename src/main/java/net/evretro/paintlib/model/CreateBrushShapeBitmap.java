package net.evretro.paintlib.model;

import android.graphics.Bitmap;

/**
 * A brush shape taken from the canvas: the cropped bitmap, the whole one, and which of the two
 * the user chose.
 */
public class CreateBrushShapeBitmap {
    private Bitmap cropBitmap;
    private Bitmap wholeBitmap;
    private boolean crop;

    public CreateBrushShapeBitmap(Bitmap cropBitmap, Bitmap wholeBitmap) {
        this.cropBitmap = cropBitmap;
        this.wholeBitmap = wholeBitmap;
    }

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    public Bitmap getWholeBitmap() {
        return wholeBitmap;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    /** The chosen one of the two bitmaps. */
    public Bitmap getBitmap() {
        return crop ? cropBitmap : wholeBitmap;
    }
}
