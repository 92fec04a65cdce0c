package net.evretro.hsjpro.activities;

import java.util.ArrayList;

import download.DownloadListener;

import okhttp3.Call;

/**
 * 从百度云盘备份到本地
 */
public class DownloadCallback implements DownloadListener {
    public final ArrayList fileItems;
    public final long totalBytes;
    public final boolean resume;
    public final BackupActivity activity;
    @Override
    public void onSpeed(float speed) {
        activity.runOnUiThread(new SpeedUpdateRunnable(this, speed));
    }

    @Override
    public void onCallCreated(Call call) {
        if (BackupActivity.getDownloadCall(activity) != null && !BackupActivity.getDownloadCall(activity).isCanceled()) {
            BackupActivity.getDownloadCall(activity).cancel();
        }
        BackupActivity.setDownloadCall(activity, call);
    }

    @Override
    public void onProgress(long bytesRead) {
        activity.runOnUiThread(new ProgressUpdateRunnable(this, bytesRead));
    }

    @Override
    public void onSuccess(String path) {
        activity.runOnUiThread(new DownloadCompleteRunnable(this, path));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(new DownloadErrorRunnable(this, message));
    }

    public DownloadCallback(BackupActivity activity, ArrayList fileItems, long totalBytes, boolean resume) {
        this.activity = activity;
        this.fileItems = fileItems;
        this.totalBytes = totalBytes;
        this.resume = resume;
    }

}
