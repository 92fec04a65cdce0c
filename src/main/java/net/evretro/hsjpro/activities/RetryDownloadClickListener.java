package net.evretro.hsjpro.activities;

import android.view.View;

import java.util.ArrayList;

public class RetryDownloadClickListener implements View.OnClickListener {
    public final DownloadCompleteRunnable completeRunnable;
    public final ArrayList failedFiles;

    public RetryDownloadClickListener(DownloadCompleteRunnable completeRunnable, ArrayList failedFiles) {
        this.completeRunnable = completeRunnable;
        this.failedFiles = failedFiles;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        BackupActivity.callStartUploadTask(completeRunnable.callback.activity, failedFiles, completeRunnable.callback.fileItems, completeRunnable.callback.totalBytes);
    }
}
