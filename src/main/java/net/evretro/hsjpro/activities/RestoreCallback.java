package net.evretro.hsjpro.activities;

import fileutil.ZipUtils;

/**
 * 从本地恢复备份
 */
public class RestoreCallback implements ZipUtils.RestoreListener {
    public final long totalBytes;
    public int progress;
    public final BackupActivity activity;

    @Override
    public void onCancel() {
        activity.runOnUiThread(new CancelRestoreRunnable(this));
    }

    @Override
    public void onProgress(long size) {
        int newProgress = (int) (Math.max(Math.min(size, totalBytes), 0) * 100 / totalBytes);
        if (newProgress > progress) {
            progress = newProgress;
            activity.runOnUiThread(new RestoreProgressRunnable(this));
        }
    }

    @Override
    public void onSuccess(String message) {
        activity.runOnUiThread(new RestoreSuccessRunnable(this, message));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(new RestoreErrorRunnable(this, message));
    }

    public RestoreCallback(BackupActivity activity, long totalBytes) {
        this.activity = activity;
        this.totalBytes = totalBytes;
        this.progress = 0;
    }
}
