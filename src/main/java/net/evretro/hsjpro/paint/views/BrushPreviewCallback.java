package net.evretro.hsjpro.paint.views;

import android.widget.ImageView;

import net.evretro.hsjpro.adapter.BrushGroupAdapter;
import net.evretro.paintlib.model.BrushModel;

class BrushPreviewCallback implements BrushGroupAdapter.PreviewRenderer {
    final SelectPenView selectPenView;

    BrushPreviewCallback(SelectPenView selectPenView) {
        this.selectPenView = selectPenView;
    }

    @Override
    public void renderPreview(ImageView imageView, BrushModel.Brush.Builder builder) {
        if (selectPenView.basePaintView != null) {
            selectPenView.basePaintView.queueEvent(new PreviewRenderTask(this,builder, imageView));
        }
    }
}
