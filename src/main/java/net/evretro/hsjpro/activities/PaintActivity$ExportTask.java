/*
 * Receives the captured canvas for an export and writes it out in the task's format. Format 2 goes
 * to the paint view's PSD writer, and PaintActivity$ExportTask$ExportResultCallback reports that
 * result. Other formats are saved on a new thread at the drawing's PPI. A save failure is sent to
 * PaintActivity$ExportTask$ExportFinishRunnable on the UI thread, and single tiles are ignored.
 */
package net.evretro.hsjpro.activities;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.ImageFolderLoader;
import net.evretro.hsjpro.views.ExportPictureView;

class PaintActivity$ExportTask implements PaintView.SaveResultListener {

    final PaintActivity activity;
    final int format;
    final int exportId;
    final Runnable done;
    final ExportPictureView.ShareCallback shareCallback;
    final Platform platform;
    final boolean retryOnFail;
    final boolean keepDialog;

    PaintActivity$ExportTask(PaintActivity activity, int format, int exportId, Runnable done, ExportPictureView.ShareCallback shareCallback,
                             Platform platform, boolean retryOnFail, boolean keepDialog) {
        this.activity = activity;
        this.format = format;
        this.exportId = exportId;
        this.done = done;
        this.shareCallback = shareCallback;
        this.platform = platform;
        this.retryOnFail = retryOnFail;
        this.keepDialog = keepDialog;
    }

    @Override
    public void onSaveFailed(String info) {
        // The failure info becomes the toast text, unless ExportFinishRunnable starts the export
        // again.
        activity.runOnUiThread(new PaintActivity$ExportTask$ExportFinishRunnable(this, info));
    }

    @Override
    public void onBitmapCaptured(Bitmap bitmap) {
        // format 2 is written as PSD
        if (format == 2) {
            activity.paintView.writeToPSD(exportId, bitmap, new PaintActivity$ExportTask$ExportResultCallback(this));
        } else {
            // Saving runs on its own thread rather than the thread that delivered the capture.
            new Thread(() -> {
                try {
                    // get draw info
                    DrawInfo info = activity.paintView.getDrawInfo();
                    // Defaults to 300 PPI when there is no draw info or its stored PPI is 0; a
                    // stored 150 gives 150, and a stored 0 gives 300.
                    int ppi = 300;
                    if (info != null) {
                        int drawPpi = info.getAutoSaveDrawDataBuilder().getPpi();
                        if (drawPpi != 0) {
                            ppi = drawPpi;
                        }
                    }
                    String name = ImageFolderLoader.saveBitmap(bitmap, exportId, format, ppi, 100);
                    // Called from the background thread, unlike done, which is posted to the UI
                    // thread.
                    activity.showExportResult(shareCallback, platform, name, exportId, format);
                } catch (Exception e) {
                    // ignore
                } finally {
                    // done runs whether the save succeeded or threw; an exception is swallowed, so
                    // this path shows no failure toast and does no retry.
                    activity.runOnUiThread(done);
                }
            }).start();
        }
    }

    @Override
    public void onTileCaptured(Bitmap tile, int i, int j) {

    }
}
