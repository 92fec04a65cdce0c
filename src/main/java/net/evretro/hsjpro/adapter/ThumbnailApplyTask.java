/*
 * Applies pixels read for a layer thumbnail to the row's image view, running on the adapter's
 * handler. It acts only if the row is still tagged with the same layer and thumbnails are enabled,
 * since the holder may have been rebound while the pixels were read. The current bitmap is reused
 * when its size matches; otherwise a new ARGB bitmap is created.
 */
package net.evretro.hsjpro.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.evretro.hsjpro.R;

class ThumbnailApplyTask implements Runnable {
    final int[] pixels;
    final ThumbnailLoadTask loadTask;

    ThumbnailApplyTask(ThumbnailLoadTask task, int[] pixels) {
        this.loadTask = task;
        this.pixels = pixels;
    }

    @Override
    public void run() {
        if (loadTask.layer.getId().equals(loadTask.holder.root.getTag(R.id.add_iv)) && loadTask.adapter.thumbnailsEnabled) {
            if (loadTask.width > 0 && loadTask.height > 0) {
                Drawable last = loadTask.holder.thumbnail.getDrawable();
                Bitmap bmp;
                if ((last instanceof BitmapDrawable) && last.getIntrinsicWidth() == loadTask.width && last.getIntrinsicHeight() == loadTask.height) {
                    bmp = ((BitmapDrawable) last).getBitmap();
                } else {
                    bmp = Bitmap.createBitmap(loadTask.width, loadTask.height, Bitmap.Config.ARGB_8888);
                }
                // The stride equals the width, so pixels must hold width times height values in
                // row order.
                bmp.setPixels(pixels, 0, loadTask.width, 0, 0, loadTask.width, loadTask.height);
                // The dirty flag set by a theme change makes the view refresh its mode once, and
                // is then cleared.
                if (loadTask.layer.isDirty()) {
                    loadTask.holder.thumbnail.refreshUiMode();
                    loadTask.layer.setDirty(false);
                }
                loadTask.holder.thumbnail.setImageBitmap(bmp);
            }
        }
    }
}
