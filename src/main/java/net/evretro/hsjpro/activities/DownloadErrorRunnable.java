package net.evretro.hsjpro.activities;

import cn.zenvano.painttools.utils.ToastHelper;

public class DownloadErrorRunnable implements Runnable {
    public final DownloadCallback callback;
    public final String message;

    public DownloadErrorRunnable(DownloadCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        BackupActivity.callDismissDownloadDialog(callback.activity);
        ToastHelper.showNormal(message);
    }
}
