package net.evretro.paintlib.views;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.evretro.paintlib.manager.PaintLog;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;

import codec.StringDecoder;

public class LayerImportRunnable implements Runnable {
    public final ExportDraftClickListener exportDraftClickListener;

    public LayerImportRunnable(ExportDraftClickListener exportDraftClickListener) {
        this.exportDraftClickListener = exportDraftClickListener;
    }

    @Override
    public void run() {
        this.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.setDraftSize(this.exportDraftClickListener.draftExportRunnable.canvasWidth, this.exportDraftClickListener.draftExportRunnable.canvasHeight, this.exportDraftClickListener.draftExportRunnable.canvasRateType, false);
        this.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.mDrawInfo.setDrawDataBuilder(DrawModel.DrawData.newBuilder().setLossProcess(true));
        this.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.mDrawInfo.setBrushDataBuilder(BrushModel.BrushData.newBuilder());
        this.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.mDrawInfo.setAutoSaveDrawDataBuilder(DrawModel.DrawData.newBuilder().setLossProcess(true));
        this.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.mDrawInfo.setAutoSaveBrushDataBuilder(BrushModel.BrushData.newBuilder());
        this.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.mDrawInfo.deletePData();
        List<String> layerNames = new ArrayList<>();
        List<String> markedNames = new ArrayList<>();
        for (File file : this.exportDraftClickListener.draftExportRunnable.files) {
            if (file.getName().endsWith(StringDecoder.decode(""))) {
                markedNames.add(file.getName());
            } else {
                layerNames.add(file.getName());
            }
        }
        for (String layerName : layerNames) {
            DraftLoadRunnable draftLoadRunnable = this.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable;
            draftLoadRunnable.paintView.addLayer(draftLoadRunnable.paintView.MINE_KEY, draftLoadRunnable.paintView.mMineUserId, this.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.mGifMakeData.getSelFrameId(), layerName, false, 1, markedNames.contains(layerName + StringDecoder.decode("")));
        }
        PaintLog.info(StringDecoder.decode(""));
        this.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.saveDraft(new SaveDraftCallback(this), false, false, false);
    }
}
