package net.evretro.hsjpro.activities;

import android.view.View;

public class ConfirmReplaceClickListener implements View.OnClickListener {
    public final DownloadCompleteRunnable completeRunnable;

    public ConfirmReplaceClickListener(DownloadCompleteRunnable completeRunnable) {
        this.completeRunnable = completeRunnable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BackupActivity.callUnzipFiles(completeRunnable.callback.activity, BackupActivity.getDownloadQueue(completeRunnable.callback.activity));
    }
}
