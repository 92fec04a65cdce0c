/*
 * Shows an update download in the notification shared with AppUpdater. Start shows a toast.
 * Progress moves a 0 to 100 bar only when the whole percentage rises. Completion or error replaces
 * the bar with a final title and clears ongoing so the notification can be dismissed. Every post
 * uses the same builder and id, so each one replaces the previous notification.
 */
package net.evretro.hsjpro.utils;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import java.io.File;

import net.evretro.hsjpro.R;

import org.lzh.framework.updatepluginlib.base.DownloadCallback;

class DownloadProgressNotifier implements DownloadCallback {

    final NotificationCompat.Builder builder;

    final NotificationManager notificationManager;

    final int notificationId;

    /**
     * Highest percentage posted so far. It starts at 0, so a 0% update posts nothing.
     */
    int lastProgress = 0;

    DownloadProgressNotifier(final AppUpdater downloader, NotificationCompat.Builder builder, NotificationManager notificationManager, int notificationId) {

        this.builder = builder;
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
        lastProgress = 0;

    }

    @Override
    public void onDownloadError(Throwable e) {
        ToastHelper.show(ResourceUtils.getString(R.string.download_new_version_failed), ToastHelper.ToastType.ERROR);

        builder.setContentTitle(ResourceUtils.getString(R.string.download_new_version_failed))
                .setProgress(0, 0, false)
                .setOngoing(false);
        Notification notification = builder.build();
        // Sound and vibration are cleared on each built notification so that repeated posts stay
        // silent.
        notification.sound = null;
        notification.vibrate = null;
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onDownloadStart() {
        ToastHelper.show(ResourceUtils.getString(R.string.start_download_new_version), ToastHelper.ToastType.INFO);
    }

    @Override
    public void onDownloadComplete(File saveFile) {
        builder.setContentTitle(ResourceUtils.getString(R.string.download_new_version_complete))
                .setProgress(0, 0, false)
                .setOngoing(false);
        Notification notification = builder.build();
        notification.sound = null;
        notification.vibrate = null;
        notificationManager.notify(notificationId, notification);

    }

    @Override
    public void onDownloadProgress(long progress, long total) {
        // Example: 512 of 2048 bytes gives 25, and float math avoids long overflow.
        int newProgress = (int) (progress * 100.0f / total);
        // Posting only when the percentage rises caps updates at about 100 per download.
        if (newProgress > lastProgress) {
            builder.setProgress(100, newProgress, false);
            Notification notification = builder.build();
            notification.sound = null;
            notification.vibrate = null;
            notificationManager.notify(notificationId, notification);
            lastProgress = newProgress;
        }
    }

}
