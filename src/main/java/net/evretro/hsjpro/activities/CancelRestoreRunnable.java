package net.evretro.hsjpro.activities;

import UiUtils.ResourceStrings;

import net.evretro.hsjpro.R;

import common.ThreadPools;

public class CancelRestoreRunnable implements Runnable {
    public final RestoreCallback callback;

    public CancelRestoreRunnable(RestoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (BackupActivity.getDownloadTitleText(callback.activity) != null) {
            BackupActivity.getDownloadTitleText(callback.activity).setText(ResourceStrings.getString(R.string.baidu_clouddesk_cancel_ing));
        }
        ThreadPools.background.execute(new CleanupRunnable(this));
    }
}
