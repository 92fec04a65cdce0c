/*
 * Places a bitmap that has finished loading into the paint view. It starts photo placement and,
 * when the target asks for it, ends placement right away.
 */
package net.evretro.hsjpro.activities;

import android.graphics.Bitmap;

import net.evretro.hsjpro.StringDecryptor;

class PaintActivity$BitmapTarget$PlacePhotoRunnable implements Runnable {

    final PaintActivity$BitmapTarget target;
    final Bitmap image;

    PaintActivity$BitmapTarget$PlacePhotoRunnable(PaintActivity$BitmapTarget target, Bitmap image) {
        this.target = target;
        this.image = image;
    }

    @Override
    public void run() {
        target.activity.paintView.beginPlacePhoto(image, 0, target.activity,
                StringDecryptor.decrypt("AR4LFxdACwAVDw==").equals(target.info.format), null, !target.skipAnimation);
        // endPlacing closes the placement in the same queued step, with true passed to
        // endPlacePhoto.
        if (target.endPlacing)
            target.activity.paintView.endPlacePhoto(true);
    }
}
