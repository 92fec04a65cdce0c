/*
 * Handles a failed export on the UI thread: it clears isExporting, then either starts the export
 * again or shows an error toast and dismisses the progress dialog.
 */
package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.utils.ToastHelper;

class PaintActivity$ExportTask$ExportFinishRunnable implements Runnable {
    final PaintActivity$ExportTask task;
    final String message;

    PaintActivity$ExportTask$ExportFinishRunnable(PaintActivity$ExportTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        task.activity.isExporting = false;
        // Only exports with retryOnFail set and a format other than 2 (PSD) start again; every
        // other failure ends with the toast.
        if (task.retryOnFail && task.format != 2) {
            // 重试
            task.activity.exportPicture(false, task.exportId, task.format, task.shareCallback, task.platform, task.keepDialog);
        } else {
            // The toast text is the failure info passed to onSaveFailed followed by a fixed
            // suffix.
            ToastHelper.showMessage(message + StringDecryptor.decrypt("h8/mlM3yhN3ojdfbmMbK"), ToastHelper.ToastType.ERROR);
            task.activity.dismissProgressDialog();
        }
    }
}
