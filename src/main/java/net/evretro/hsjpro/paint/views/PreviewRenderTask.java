package net.evretro.hsjpro.paint.views;

import android.graphics.Bitmap;
import android.widget.ImageView;

import net.evretro.paintlib.model.BrushModel;

class PreviewRenderTask implements Runnable {
    final BrushPreviewCallback callback;
    final BrushModel.Brush.Builder builder;
    final ImageView view;

    PreviewRenderTask(BrushPreviewCallback callback, BrushModel.Brush.Builder builder, ImageView view) {
        this.callback = callback;
        this.builder = builder;
        this.view = view;
    }

    @Override
    public void run() {
        Bitmap bitmap = callback.selectPenView.basePaintView.getBrushPreviewImg(builder);
        callback.selectPenView.mHandle.post(new PreviewImageSetter(this,bitmap));
    }
}
