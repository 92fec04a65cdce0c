package net.evretro.hsjpro.activities;

import UiUtils.ResourceStrings;

import net.evretro.hsjpro.R;

import codec.StringDecoder;

public class RestoreProgressRunnable implements Runnable {
    public final RestoreCallback callback;

    public RestoreProgressRunnable(RestoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.progress >= 100 && BackupActivity.getDownloadTitleText(callback.activity) != null) {
            BackupActivity.getDownloadTitleText(callback.activity).setText(ResourceStrings.getString(R.string.baidu_clouddesk_restoreing_data));
        }
        if (BackupActivity.getDownloadProgressText(callback.activity) != null) {
            BackupActivity.getDownloadProgressText(callback.activity).setText(callback.progress + StringDecoder.decode("TQ=="));
        }
        if (BackupActivity.getDownloadProgressBar(callback.activity) != null) {
            BackupActivity.getDownloadProgressBar(callback.activity).setProgress(callback.progress);
        }
    }
}
