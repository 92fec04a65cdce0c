/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) UpdateBuilder, under the
 * obfuscated name the app calls: fetches the update address, parses the answer with the global parser, asks the
 * checker, shows the app's update dialog, downloads the file and hands it to the install strategy.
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

import org.lzh.framework.updatepluginlib.OooO0OO.OooO0o;
import org.lzh.framework.updatepluginlib.OooO0OO.OooOOOO;
import org.lzh.framework.updatepluginlib.OooO0OO.OooOo;

public class OooO00o_2 {
    /** Makes the download callback for an update (DownloadNotifier). */
    public interface DownloadNotifier {
        OooO0o create(org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 update, Activity activity);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private org.lzh.framework.updatepluginlib.OooO0OO.OooO00o_2 checkCallback;
    private OooOo checker;
    private org.lzh.framework.updatepluginlib.OooO0OO.OooO0O0_2 checkNotifier;
    private OooOOOO installStrategy;
    private DownloadNotifier downloadNotifier;

    public static OooO00o_2 OooO0O0() {
        return new OooO00o_2();
    }

    public OooO00o_2 OooOoO(String url) { this.url = url; return this; }
    public OooO00o_2 OooOo00(org.lzh.framework.updatepluginlib.OooO0OO.OooO00o_2 callback) { this.checkCallback = callback; return this; }
    public OooO00o_2 OooOo(OooOo checker) { this.checker = checker; return this; }
    public OooO00o_2 OooOo0(org.lzh.framework.updatepluginlib.OooO0OO.OooO0O0_2 notifier) { this.checkNotifier = notifier; return this; }
    public OooO00o_2 OooOo0o(OooOOOO strategy) { this.installStrategy = strategy; return this; }
    public OooO00o_2 OooOo0O(DownloadNotifier notifier) { this.downloadNotifier = notifier; return this; }

    /** check(): runs the update check. */
    public void OooO00o() {
        if (checkCallback != null) checkCallback.OooO0oo();
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 update = OooO0O0_2.OooO0o0().parse(body);
                main.post(() -> onChecked(update));
            } catch (Exception e) {
                main.post(() -> { if (checkCallback != null) checkCallback.OooO0o(e); });
            }
        }).start();
    }

    private void onChecked(org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 update) {
        try {
            if (update == null || (checker != null && !checker.OooO00o(update))) {
                if (checkCallback != null) checkCallback.OooO0O0();
                return;
            }
        } catch (Exception e) {
            if (checkCallback != null) checkCallback.OooO0o(e);
            return;
        }
        if (checkCallback != null) checkCallback.OooO0Oo(update);
        Activity activity = org.lzh.framework.updatepluginlib.util.OooO00o_2.OooO00o().top();
        if (checkNotifier != null && activity != null && OooO0O0_2.OooO0o0().showDialog(update)) {
            checkNotifier.OooO0O0_4 = update;
            checkNotifier.builder = this;
            checkNotifier.OooO00o(activity).show();
        } else {
            startDownload(update);
        }
    }

    /** sendUserCancel of the update dialog. */
    public void userCancelled() {
        if (checkCallback != null) checkCallback.OooO();
    }

    /** Downloads the update's file, reporting to the download callback, then installs it. */
    public void startDownload(org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 update) {
        Activity activity = org.lzh.framework.updatepluginlib.util.OooO00o_2.OooO00o().top();
        OooO0o callback = downloadNotifier == null ? null : downloadNotifier.create(update, activity);
        if (callback != null) callback.OooO0OO();
        File file = new File(org.lzh.framework.updatepluginlib.util.OooO00o_2.OooO00o().OooO0O0().getCacheDir(),
                "update_" + update.OooO0Oo() + ".apk");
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
                        if (callback != null) main.post(() -> callback.OooO0oO(d, total));
                    }
                }
                main.post(() -> {
                    if (callback != null) callback.OooO0o0(file);
                    if (installStrategy != null) installStrategy.OooO00o(org.lzh.framework.updatepluginlib.util.OooO00o_2.OooO00o().OooO0O0(), file.getPath(), update);
                });
            } catch (Exception e) {
                main.post(() -> { if (callback != null) callback.OooO00o(e); });
            }
        }).start();
    }
}
