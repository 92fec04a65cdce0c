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

import org.lzh.framework.updatepluginlib.OooO00o_2;

public class AppUpdater {

    // 升级框架
    private OooO00o_2 updatePlugin;


    private boolean showLatestToast = false;

    private boolean respectIgnore = true;

    @SuppressLint("WrongConstant")
    public void checkUpdate(Activity activity) {
        if (updatePlugin == null) {

            int notificationId = 1;

            NotificationCompat.Builder notificationBuilder;
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = StringDecryptor.decrypt("");
                String channelName = StringDecryptor.decrypt("");
                String channelDescription = StringDecryptor.decrypt("");

                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(channelDescription);
                    channel.enableVibration(false);
                    channel.setSound(null, null);
                    notificationManager.createNotificationChannel(channel);
                }

                notificationBuilder = new NotificationCompat.Builder(activity, channelId);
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

            updatePlugin = org.lzh.framework.updatepluginlib.OooO00o_2.OooO0O0();

            updatePlugin.OooOo0O((update, hostActivity) -> new DownloadProgressNotifier(
                    AppUpdater.this,
                    notificationBuilder,
                    notificationManager,
                    notificationId
            ));

            updatePlugin.OooOo(new org.lzh.framework.updatepluginlib.OooO0OO.OooOo() {
                @Override
                public boolean OooO00o(org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 updateInfo) throws PackageManager.NameNotFoundException {
                    int versionCode = getVersionCode(org.lzh.framework.updatepluginlib.util.OooO00o_2.OooO00o().OooO0O0());
                    int versionCode2 = updateInfo.OooO0Oo();
                    return versionCode2 > versionCode && (updateInfo.OooO0o() || !respectIgnore || !org.lzh.framework.updatepluginlib.util.OooO0o.OooO00o().contains(String.valueOf(versionCode2)));
                }

                public int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    return packageInfo.versionCode;
                }


            });

            updatePlugin.OooOo0(new UpdateDialogCreator(AppUpdater.this));
            updatePlugin.OooOo0o(new org.lzh.framework.updatepluginlib.OooO0OO.OooOOOO() {
                @Override
                public void OooO00o(Context context, String path, org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 updateInfo) {
                    Intent install = com.vondear.rxtools.RxIntentTool.getInstallAppIntent(context, path);
                    context.startActivity(install);
                }
            });

            int currentVersionCode = com.vondear.rxtools.RxAppTool.getAppVersionCode(activity);

            HttpUrl httpUrl = ApiInterceptor.parseUrlWithParams(
                    AppConfig.uploadHost + StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + currentVersionCode, currentVersionCode);
            updatePlugin.OooOoO(httpUrl == null ? "" : httpUrl.toString());

            if (showLatestToast) {
                updatePlugin.OooOo00(new org.lzh.framework.updatepluginlib.OooO0OO.OooO00o_2() {
                    @Override
                    public void OooO0O0() {
                        ToastHelper.show(ResourceUtils.getString(R.string.app_is_newest_version), ToastHelper.ToastType.INFO);
                    }

                    @Override
                    public void OooO0o(Throwable e) {
                        ToastHelper.show(ResourceUtils.getString(R.string.get_version_info_error), ToastHelper.ToastType.ERROR);
                    }

                    @Override
                    public void OooO() {
                    }

                    @Override
                    public void OooO0Oo(org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 update) {
                    }

                    @Override
                    public void OooO0oo() {
                    }

                    @Override
                    public void OooOO0(org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 update) {
                    }
                });
            }
        }

        updatePlugin.OooO00o();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, final Activity activity) {
        if (requestCode == 4345) {
            updatePlugin.OooO00o();
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms, Activity activity) {
        if (requestCode == 4345) {
            updatePlugin.OooO00o();
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> perms, Activity activity) {
        if (requestCode == 4345) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Uri packageUri = Uri.parse(StringDecryptor.decrypt("") + activity.getPackageName());
                Intent intent = new Intent(StringDecryptor.decrypt(""), packageUri);
                activity.startActivityForResult(intent, 4345);
            }
        }
    }

    public void setRespectIgnore(boolean respectIgnore) {
        this.respectIgnore = respectIgnore;
    }

    public void setShowLatestToast(boolean showLatestToast) {
        this.showLatestToast = showLatestToast;
    }

}
