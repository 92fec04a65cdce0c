/*
 * Configures the update framework once per AppUpdater and runs an update check on every call to
 * checkUpdate. The first call sets up four pieces. A notification builder is handed to
 * DownloadProgressNotifier for download progress. A version checker compares the installed version
 * code with the server's and honours the ignore list. UpdateDialogCreator builds the prompt. An
 * install strategy launches the downloaded package. The permission and activity-result hooks
 * re-run the check for request code 4345, so checkUpdate must have run first, because they use the
 * builder it creates.
 */
package net.evretro.hsjpro.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.paint.utils.http.ApiInterceptor;

import okhttp3.HttpUrl;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.InstallStrategy;
import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.ActivityManager;
import org.lzh.framework.updatepluginlib.util.UpdatePreference;

public class AppUpdater {

    // 升级框架
    private UpdateBuilder updatePlugin;


    private boolean showLatestToast = false;

    private boolean respectIgnore = true;

    @SuppressLint("WrongConstant")
    public void checkUpdate(Activity activity) {
        // Setup runs only on the first call. Later calls go straight to check(), so the
        // notification builder and the version code in the URL stay those built from the first
        // activity.
        if (updatePlugin == null) {

            // One id is shared by the progress, complete and error notifications, so each post
            // replaces the last one instead of stacking.
            int notificationId = 1;

            NotificationCompat.Builder notificationBuilder;
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);

            // From Android O a notification needs a channel, so the builder is created with the
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = StringDecryptor.decrypt("");
                String channelName = StringDecryptor.decrypt("");
                String channelDescription = StringDecryptor.decrypt("");

                // The channel is created only when it is absent, so a repeated setup does not try
                // to recreate it.
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(channelDescription);
                    // Silence is set at channel level here, and DownloadProgressNotifier also
                    // clears sound and vibration on each notification it posts.
                    channel.enableVibration(false);
                    channel.setSound(null, null);
                    notificationManager.createNotificationChannel(channel);
                }

                notificationBuilder = new NotificationCompat.Builder(activity, channelId);
                // Ongoing stays true while downloading. DownloadProgressNotifier turns it off when
                // the download completes or fails, so the notification can then be dismissed.
                notificationBuilder
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(ResourceUtils.getString(R.string.downloading_new_version))
                        .setContentText(ResourceUtils.getString(R.string.new_version_update))
                        .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
                        .setAutoCancel(true)
                        .setOngoing(true);
            } else {
                notificationBuilder = new NotificationCompat.Builder(activity);
                notificationBuilder
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(ResourceUtils.getString(R.string.downloading_new_version))
                        .setContentText(ResourceUtils.getString(R.string.new_version_update))
                        .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
                        .setOngoing(true)
                        .setAutoCancel(true);
            }

            updatePlugin = UpdateBuilder.create();

            // Each call of this factory makes a new notifier whose lastProgress starts at zero.
            // The builder, manager and id are the shared ones captured above.
            updatePlugin.setDownloadNotifier((update, hostActivity) -> new DownloadProgressNotifier(
                    AppUpdater.this,
                    notificationBuilder,
                    notificationManager,
                    notificationId
            ));

            updatePlugin.setUpdateChecker(new UpdateChecker() {
                @Override
                public boolean check(Update updateInfo) throws PackageManager.NameNotFoundException {
                    int versionCode = getVersionCode(ActivityManager.get().getApplicationContext());
                    int versionCode2 = updateInfo.getVersionCode();
                    // The update is offered only when the server version is higher, and then only
                    // if it is forced, ignoring is turned off, or the version is not in the stored
                    // ignore list. Example: installed 12, server 13, with "13" ignored earlier,
                    // gives false unless the update is forced or respectIgnore is false. The list
                    // holds strings, hence String.valueOf.
                    return versionCode2 > versionCode && (updateInfo.isForced() || !respectIgnore || !UpdatePreference.getIgnoreVersions().contains(String.valueOf(versionCode2)));
                }

                public int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    return packageInfo.versionCode;
                }


            });

            updatePlugin.setCheckNotifier(new UpdateDialogCreator(AppUpdater.this));
            updatePlugin.setInstallStrategy(new InstallStrategy() {
                @Override
                public void install(Context context, String path, Update updateInfo) {
                    // The install intent is built from the path of the downloaded file and started
                    // from the context the framework supplies.
                    Intent install = com.vondear.rxtools.RxIntentTool.getInstallAppIntent(context, path);
                    context.startActivity(install);
                }
            });

            int currentVersionCode = com.vondear.rxtools.RxAppTool.getAppVersionCode(activity);

            // The request URL is uploadHost followed by two decrypted segments and the current
            // version code. That version code is also handed to the parser as a parameter.
            HttpUrl httpUrl = ApiInterceptor.parseUrlWithParams(
                    AppConfig.uploadHost + StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + currentVersionCode, currentVersionCode);
            // A null parse result becomes an empty URL rather than null.
            updatePlugin.setUrl(httpUrl == null ? "" : httpUrl.toString());

            // The toasts for "already newest" and "check failed" are installed only if
            // showLatestToast was set before the first call. The other callbacks do nothing.
            if (showLatestToast) {
                updatePlugin.setCheckCallback(new CheckCallback() {
                    @Override
                    public void noUpdate() {
                        ToastHelper.show(ResourceUtils.getString(R.string.app_is_newest_version), ToastHelper.ToastType.INFO);
                    }

                    @Override
                    public void onCheckError(Throwable e) {
                        ToastHelper.show(ResourceUtils.getString(R.string.get_version_info_error), ToastHelper.ToastType.ERROR);
                    }

                    @Override
                    public void onUserCancel() {
                    }

                    @Override
                    public void hasUpdate(Update update) {
                    }

                    @Override
                    public void onCheckStart() {
                    }

                    @Override
                    public void onCheckIgnore(Update update) {
                    }
                });
            }
        }

        updatePlugin.check();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, final Activity activity) {
        // This is the same code that onPermissionsDenied uses to start its screen, so returning
        // from that screen re-runs the check whatever the result code.
        if (requestCode == 4345) {
            updatePlugin.check();
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms, Activity activity) {
        if (requestCode == 4345) {
            updatePlugin.check();
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> perms, Activity activity) {
        if (requestCode == 4345) {
            // The decrypted action is started for this package's URI, and its result comes back
            // through onActivityResult with 4345. Below O nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Uri packageUri = Uri.parse(StringDecryptor.decrypt("") + activity.getPackageName());
                Intent intent = new Intent(StringDecryptor.decrypt(""), packageUri);
                activity.startActivityForResult(intent, 4345);
            }
        }
    }

    /**
     * This flag is read inside the checker at each check, so changing it takes effect on the next
     * check.
     */
    public void setRespectIgnore(boolean respectIgnore) {
        this.respectIgnore = respectIgnore;
    }

    /**
     * This flag is only read during the first checkUpdate, so it must be set before that call.
     */
    public void setShowLatestToast(boolean showLatestToast) {
        this.showLatestToast = showLatestToast;
    }

}
