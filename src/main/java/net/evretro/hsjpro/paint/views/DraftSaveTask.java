/*
 * Rebuilds a broken draft on the event queue. It sets the canvas to the size captured by
 * NewDraftConfirmTask and replaces the draw and brush data with empty builders. It then adds one
 * layer for each file found in the layer folder and saves the draft, with DraftSaveCallback
 * receiving the result.
 */
package net.evretro.hsjpro.paint.views;

import java.io.File;

import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;

class DraftSaveTask implements Runnable {
    final FixDraftClickListener clickListener;

    DraftSaveTask(FixDraftClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // The canvas size has to be set before the layers below are created.
        this.clickListener.confirmTask.loadTask.starter.paintView.setDraftSize(this.clickListener.confirmTask.canvasWidth, this.clickListener.confirmTask.canvasHeight, this.clickListener.confirmTask.rateType, false);
        // Both the main and the autosave draw data restart empty with lossProcess set, and both
        // brush datasets restart empty, so nothing from the broken data is kept.
        this.clickListener.confirmTask.loadTask.starter.paintView.mDrawInfo.setDrawDataBuilder(DrawModel.DrawData.newBuilder().setLossProcess(true));
        this.clickListener.confirmTask.loadTask.starter.paintView.mDrawInfo.setBrushDataBuilder(BrushModel.BrushData.newBuilder());
        this.clickListener.confirmTask.loadTask.starter.paintView.mDrawInfo.setAutoSaveDrawDataBuilder(DrawModel.DrawData.newBuilder().setLossProcess(true));
        this.clickListener.confirmTask.loadTask.starter.paintView.mDrawInfo.setAutoSaveBrushDataBuilder(BrushModel.BrushData.newBuilder());
        for (File file : this.clickListener.confirmTask.layerFiles) {
            String name = file.getName();
            // Each file adds one layer, named after the file, owned by MINE_KEY and mMineUserId,
            // in the currently selected GIF frame; the file contents are not read here.
            this.clickListener.confirmTask.loadTask.starter.paintView.addLayer(this.clickListener.confirmTask.loadTask.starter.paintView.MINE_KEY, this.clickListener.confirmTask.loadTask.starter.paintView.mMineUserId, this.clickListener.confirmTask.loadTask.starter.paintView.mGifMakeData.getSelectedFrameId(), name, false);
        }
        // The save result goes to DraftSaveCallback, which reloads the draft on success.
        this.clickListener.confirmTask.loadTask.starter.paintView.saveDraft(new DraftSaveCallback(this), false, false);
    }

}
