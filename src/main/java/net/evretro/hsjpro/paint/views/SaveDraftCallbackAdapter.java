/*
 * Adapts save results from the paint view. A captured tile starts the draft save through
 * ThumbnailQueueTask, a failure message is shown as an error toast, and full bitmap captures are
 * ignored. The listener and flags are carried along to DraftSaveWorkTask.
 */
package net.evretro.hsjpro.paint.views;

import android.graphics.Bitmap;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.utils.ToastHelper;

class SaveDraftCallbackAdapter implements PaintView.SaveResultListener {
    final PaintView paintView;
    final PaintView.DraftOperationListener listener;
    /**
     * DraftSaveWorkTask reads these: compressLayers without commit writes the cover and compressed
     * layer files, and commit copies the saved data to the autosave paths.
     */
    final boolean commit;
    final boolean compressLayers;

    SaveDraftCallbackAdapter(PaintView paintView, PaintView.DraftOperationListener listener, boolean commit, boolean compressLayers) {
        this.paintView = paintView;
        this.listener = listener;
        this.commit = commit;
        this.compressLayers = compressLayers;
    }

    @Override
    public void onSaveFailed(String str) {
        // The failure text is shown with a fixed suffix appended.
        ToastHelper.show(str + StringDecryptor.decrypt("RJfV7ZfC+ZXA6Zr30pf035XU2Zve1Z3T4A=="), ToastHelper.ToastType.ERROR);
    }

    @Override
    public void onTileCaptured(Bitmap bitmap, int width, int height) {
        // The captured tile becomes the draft cover, and its size is recorded as the cover size in
        // the export info.
        this.paintView.queueEvent(new ThumbnailQueueTask(this, width, height, bitmap));
    }

    @Override
    public void onBitmapCaptured(Bitmap bitmap) {
    }

}
