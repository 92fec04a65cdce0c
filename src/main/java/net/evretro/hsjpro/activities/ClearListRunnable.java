package net.evretro.hsjpro.activities;

import clouddesk.NetdiskClient;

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
        NetdiskClient.downloadedBytes = 0L;
        BackupActivity.callDownloadNext(deleteRunnable.activity, deleteRunnable.fileItems, deleteRunnable.totalBytes, false);
    }
}
