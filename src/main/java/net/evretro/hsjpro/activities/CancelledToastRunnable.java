package net.evretro.hsjpro.activities;

import cn.zenvano.painttools.utils.ToastHelper;

import net.evretro.hsjpro.R;

public class CancelledToastRunnable implements Runnable {
    public final CleanupRunnable cleanupRunnable;

    public CancelledToastRunnable(CleanupRunnable cleanupRunnable) {
        this.cleanupRunnable = cleanupRunnable;
    }

    @Override
    public void run() {
        BackupActivity.callDismissDownloadDialog(cleanupRunnable.cancelRunnable.callback.activity);
        if (BackupActivity.getZipDialog(cleanupRunnable.cancelRunnable.callback.activity) != null && BackupActivity.getZipDialog(cleanupRunnable.cancelRunnable.callback.activity).isShowing()) {
            BackupActivity.getZipDialog(cleanupRunnable.cancelRunnable.callback.activity).dismiss();
            BackupActivity.setZipDialog(cleanupRunnable.cancelRunnable.callback.activity, null);
        }
        ToastHelper.showNormalResource(R.string.cancelled);
    }
}
