/*
 * Reports the outcome of a PSD write. A null filename means failure and shows an error toast,
 * unless the export was canceled. Any other value shows a success toast.
 */
package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.ToastHelper;

class PaintActivity$ExportTask$ExportResultCallback implements PaintView.ExportResultListener {

    final PaintActivity$ExportTask task;

    PaintActivity$ExportTask$ExportResultCallback(PaintActivity$ExportTask task) {
        this.task = task;
    }

    @Override
    public void onExportResult(String filename) {
        if (filename == null) {
            if (!task.activity.isExportCanceled()) {
                task.activity.runOnUiThread(() -> ToastHelper.showMessage(StringDecryptor.decrypt("jdzWlfXVhNTBgMfPn87uid/HgfTnmN36jszx"), ToastHelper.ToastType.ERROR));
            }
        } else {
            task.activity.runOnUiThread(() -> ToastHelper.showMessage(StringDecryptor.decrypt("jcTYlM3yhN3oh8/r"), ToastHelper.ToastType.SUCCESS));
        }
        // In both cases done is posted to the UI thread, and showExportResult is then called
        // directly with the filename, which may be null.
        task.activity.runOnUiThread(task.done);
        task.activity.showExportResult(task.shareCallback, task.platform, filename, task.exportId, task.format);
    }

    @Override
    public void onDone() {
    }
}
