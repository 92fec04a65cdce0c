package net.evretro.hsjpro.activities;

import cn.zenvano.painttools.utils.ToastHelper;

import codec.StringDecoder;

import backup.BackupFileHelper;

public class RestoreErrorRunnable implements Runnable {
    public final RestoreCallback callback;
    public final String message;

    public RestoreErrorRunnable(RestoreCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        BackupFileHelper.onRestoreFailed();
        BackupActivity.callDismissDownloadDialog(callback.activity);
        if (BackupActivity.getZipDialog(callback.activity) != null && BackupActivity.getZipDialog(callback.activity).isShowing()) {
            BackupActivity.getZipDialog(callback.activity).dismiss();
            BackupActivity.setZipDialog(callback.activity, null);
        }
        ToastHelper.showNormal(StringDecoder.decode("") + message);
    }
}
