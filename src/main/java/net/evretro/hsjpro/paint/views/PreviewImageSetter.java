package net.evretro.hsjpro.paint.views;

import android.graphics.Bitmap;

import net.evretro.hsjpro.R;

class PreviewImageSetter implements Runnable {
    final PreviewRenderTask task;
    final Bitmap bitmap;

    PreviewImageSetter(PreviewRenderTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Object tag = task.view.getTag(R.id.add_btn);
        if (tag == task.builder) {
            task.view.setImageBitmap(bitmap);
        }
    }
}
