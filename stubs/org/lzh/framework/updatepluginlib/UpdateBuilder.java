/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) UpdateBuilder: fetches the
 * update address, parses the answer with the global parser, asks the checker, shows the app's update dialog,
 * downloads the file and hands it to the install strategy.
 */
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.CheckNotifier;
import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.base.InstallStrategy;
import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.ActivityManager;

public class UpdateBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private CheckCallback checkCallback;
    private UpdateChecker checker;
    private CheckNotifier checkNotifier;
    private InstallStrategy installStrategy;
    private DownloadNotifier downloadNotifier;

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder setUrl(String url) { this.url = url; return this; }
    public UpdateBuilder setCheckCallback(CheckCallback callback) { this.checkCallback = callback; return this; }
    public UpdateBuilder setUpdateChecker(UpdateChecker checker) { this.checker = checker; return this; }
    public UpdateBuilder setCheckNotifier(CheckNotifier notifier) { this.checkNotifier = notifier; return this; }
    public UpdateBuilder setInstallStrategy(InstallStrategy strategy) { this.installStrategy = strategy; return this; }
    public UpdateBuilder setDownloadNotifier(DownloadNotifier notifier) { this.downloadNotifier = notifier; return this; }

    /** Runs the update check. */
    public void check() {
        if (checkCallback != null) checkCallback.onCheckStart();
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                Update update = UpdateConfig.getConfig().parse(body);
                main.post(() -> onChecked(update));
            } catch (Exception e) {
                main.post(() -> { if (checkCallback != null) checkCallback.onCheckError(e); });
            }
        }).start();
    }

    private void onChecked(Update update) {
        try {
            if (update == null || (checker != null && !checker.check(update))) {
                if (checkCallback != null) checkCallback.noUpdate();
                return;
            }
        } catch (Exception e) {
            if (checkCallback != null) checkCallback.onCheckError(e);
            return;
        }
        if (checkCallback != null) checkCallback.hasUpdate(update);
        Activity activity = ActivityManager.get().topActivity();
        if (checkNotifier != null && activity != null && UpdateConfig.getConfig().showDialog(update)) {
            checkNotifier.update = update;
            checkNotifier.builder = this;
            checkNotifier.create(activity).show();
        } else {
            startDownload(update);
        }
    }

    /** sendUserCancel of the update dialog. */
    public void userCancelled() {
        if (checkCallback != null) checkCallback.onUserCancel();
    }

    /** Downloads the update's file, reporting to the download callback, then installs it. */
    public void startDownload(Update update) {
        Activity activity = ActivityManager.get().topActivity();
        DownloadCallback callback = downloadNotifier == null ? null : downloadNotifier.create(update, activity);
        if (callback != null) callback.onDownloadStart();
        File file = new File(ActivityManager.get().getApplicationContext().getCacheDir(),
                "update_" + update.getVersionCode() + ".apk");
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(update.getUpdateUrl()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("HTTP " + response.code());
                long total = response.body().contentLength(), done = 0;
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long d = done;
                        if (callback != null) main.post(() -> callback.onDownloadProgress(d, total));
                    }
                }
                main.post(() -> {
                    if (callback != null) callback.onDownloadComplete(file);
                    if (installStrategy != null) installStrategy.install(ActivityManager.get().getApplicationContext(), file.getPath(), update);
                });
            } catch (Exception e) {
                main.post(() -> { if (callback != null) callback.onDownloadError(e); });
            }
        }).start();
    }
}
