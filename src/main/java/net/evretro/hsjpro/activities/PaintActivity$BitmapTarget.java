/*
 * Glide target that receives a decoded bitmap and queues a
 * PaintActivity$BitmapTarget$PlacePhotoRunnable on the paint view to place it. That runnable later
 * reads the four fields.
 */
package net.evretro.hsjpro.activities;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import net.evretro.hsjpro.utils.ImageUtils;

class PaintActivity$BitmapTarget extends SimpleTarget<Bitmap> {

    final PaintActivity activity;
    final ImageUtils.ImageInfo info;
    final boolean skipAnimation;
    final boolean endPlacing;

    PaintActivity$BitmapTarget(PaintActivity activity, ImageUtils.ImageInfo info, boolean skipAnimation, boolean endPlacing) {
        this.activity = activity;
        this.info = info;
        this.skipAnimation = skipAnimation;
        this.endPlacing = endPlacing;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Placement is queued through paintView.queueEvent instead of being run inside this
        // callback.
        activity.paintView.queueEvent(new PaintActivity$BitmapTarget$PlacePhotoRunnable(this, resource));
        // showXuanQuSettingView(true) is called only when the runnable will not end placement
        // itself, so that view appears while placement is still open.
        if (!endPlacing)
            activity.showXuanQuSettingView(true);
    }
}
