package net.evretro.hsjpro.activities;

import java.io.File;

import common.FileSizeFormatter;

import backup.BackupFileHelper;

public class CleanupRunnable implements Runnable {
    public final CancelRestoreRunnable cancelRunnable;

    public CleanupRunnable(CancelRestoreRunnable cancelRunnable) {
        this.cancelRunnable = cancelRunnable;
    }

    @Override
    public void run() {
        BackupFileHelper.delete(new File(FileSizeFormatter.getRestoreDirPath()));
        cancelRunnable.callback.activity.runOnUiThread(new CancelledToastRunnable(this));
    }
}
