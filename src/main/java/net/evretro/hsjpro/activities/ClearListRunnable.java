package net.evretro.hsjpro.activities;

import clouddesk.TimelineEventListener;

public class ClearListRunnable implements Runnable {
    public final DeleteFilesRunnable deleteRunnable;

    public ClearListRunnable(DeleteFilesRunnable deleteRunnable) {
        this.deleteRunnable = deleteRunnable;
    }

    @Override
    public void run() {
        BackupActivity.setFileIndex(deleteRunnable.activity, -1);
        BackupActivity.getDownloadQueue(deleteRunnable.activity).clear();
        BackupActivity.callShowDownloadDialog(deleteRunnable.activity);
        TimelineEventListener.downloadedBytes = 0L;
        BackupActivity.callDownloadNext(deleteRunnable.activity, deleteRunnable.fileItems, deleteRunnable.totalBytes, false);
    }
}
