package net.evretro.hsjpro.activities;

import codec.StringDecoder;

import logging.LogUtils;

public class ProgressUpdateRunnable implements Runnable {
    public final DownloadCallback callback;
    public final long downloaded;

    public ProgressUpdateRunnable(DownloadCallback callback, long downloaded) {
        this.callback = callback;
        this.downloaded = downloaded;
    }

    @Override
    public void run() {
        long byteRead = downloaded;
        if (byteRead == -1) byteRead = callback.totalBytes;
        byteRead = Math.min(byteRead, callback.totalBytes);
        byteRead = Math.max(byteRead, 0);
        LogUtils.d(StringDecoder.decode(""), (StringDecoder.decode("") + downloaded) + StringDecoder.decode("") + byteRead + StringDecoder.decode("") + (byteRead - downloaded));
        int progress = (int) ((byteRead * 100) / callback.totalBytes);
        progress = Math.min(progress, 100);
        progress = Math.max(progress, 0);
        if (BackupActivity.getDownloadProgressText(callback.activity) != null)
            BackupActivity.getDownloadProgressText(callback.activity).setText(progress + StringDecoder.decode(""));
        if (BackupActivity.getDownloadProgressBar(callback.activity) != null)
            BackupActivity.getDownloadProgressBar(callback.activity).setProgress(progress);
    }
}
