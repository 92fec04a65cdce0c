/*
 * Shows the dialog offering to replace broken draft data with a new draft, posted on longHandler
 * by DraftLoadTask. The captured canvas size, rate type and layer files are read later by
 * DraftSaveTask through FixDraftClickListener.
 */
package net.evretro.hsjpro.paint.views;

import java.io.File;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.paintlib.model.DrawModel;

class NewDraftConfirmTask implements Runnable {
    final DraftLoadTask loadTask;
    final int canvasWidth;
    final int canvasHeight;
    final DrawModel.DrawData.CanvasRateType rateType;
    /**
     * These are the files listed in the layer folder, and each one becomes an empty layer named
     * after the file.
     */
    final File[] layerFiles;

    NewDraftConfirmTask(DraftLoadTask loadTask, int canvasWidth, int canvasHeight, DrawModel.DrawData.CanvasRateType rateType, File[] layerFiles) {
        this.loadTask = loadTask;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.rateType = rateType;
        this.layerFiles = layerFiles;
    }

    @Override
    public void run() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this.loadTask.starter.paintView.getContext());
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.draft_data_wrong_if_create_new_draft);
        // Back presses and outside touches cannot close the dialog, and only a positive button is
        // set here.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton(R.string.sure, new FixDraftClickListener(this));
        builder.create().show();
    }

}
