package net.evretro.hsjpro.activities;

import android.view.View;

import backup.BackupFileHelper;

public class DismissDialogClickListener implements View.OnClickListener {
    public final DownloadCompleteRunnable completeRunnable;

    public DismissDialogClickListener(DownloadCompleteRunnable completeRunnable) {
        this.completeRunnable = completeRunnable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BackupFileHelper.cancelReplace();
    }
}
