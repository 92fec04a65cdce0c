package net.evretro.hsjpro.activities;

import java.util.ArrayList;

import common.FileOps;

public class DeleteFilesRunnable implements Runnable {
    public final ArrayList paths;
    public final ArrayList fileItems;
    public final long totalBytes;
    public final BackupActivity activity;

    public DeleteFilesRunnable(BackupActivity activity, ArrayList paths, ArrayList fileItems, long totalBytes) {
        this.activity = activity;
        this.paths = paths;
        this.fileItems = fileItems;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        for (int i = 0; i < paths.size(); i++) {
            FileOps.deleteFile((String) paths.get(i));
        }
        paths.clear();
        activity.runOnUiThread(new ClearListRunnable(this));
    }
}
