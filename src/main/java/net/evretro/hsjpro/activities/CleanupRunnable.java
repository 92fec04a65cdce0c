package net.evretro.hsjpro.activities;

import java.io.File;

import net.evretro.hsjpro.utils.FileHelper;

import backup.BackupFileHelper;

public class CleanupRunnable implements Runnable {
    public final CancelRestoreRunnable cancelRunnable;

    public CleanupRunnable(CancelRestoreRunnable cancelRunnable) {
        this.cancelRunnable = cancelRunnable;
    }

    @Override
    public void run() {
        BackupFileHelper.delete(new File(FileHelper.getBackupTempDir()));
        cancelRunnable.callback.activity.runOnUiThread(new CancelledToastRunnable(this));
    }
}
