package net.evretro.hsjpro.activities;

public class RestoreSuccessRunnable implements Runnable {
    public final RestoreCallback callback;
    public final String path;

    public RestoreSuccessRunnable(RestoreCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        BackupActivity.callRestoreBackup(callback.activity, path);
    }
}
