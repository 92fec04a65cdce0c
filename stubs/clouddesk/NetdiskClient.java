package clouddesk;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import callbacks.FileOpCallback;
import callbacks.LoadFilesCallback;
import callbacks.LoginCallback;
import callbacks.RestoreListener;
import callbacks.QuotaCallback;
import callbacks.UploadCallback;
import callbacks.UserInfoCallback;
import common.FileOps;
import common.ThreadPools;
import download.DownloadListener;
import net.evretro.hsjpro.model.baidu.BaiduCloudUserInfo;
import net.evretro.hsjpro.model.baidu.BaiduTokenModel;
import net.evretro.hsjpro.model.baidu.SdkCloudFileInfo;
import net.evretro.hsjpro.utils.FileHelper;
import tasks.BackupTask;

/**
 * Stands in for the backup screen's Baidu netdisk client: its sign-in, user, quota, file list, upload,
 * download and delete calls go to Baidu's netdisk service (outside, not rebuilt). No netdisk account can
 * sign in here: the logins fail, the user is unknown, the quota is unauthorised, the list is empty, and
 * upload, download and delete report that the netdisk can't be reached.
 * The device's half of a backup is done for real: packBackupFiles packs the app's drafts and brushes into
 * one archive, restoreBackup puts an unpacked backup's folders back in place.
 */
public class NetdiskClient {
    private static final String UNREACHABLE = "The netdisk can't be reached";
    /** Archive folders: the app folder on the storage volume, and the app's private folder. */
    private static final String EXTERNAL = "external";
    private static final String INTERNAL = "internal";

    /** Bytes of the backup's parts downloaded so far. */
    public static long downloadedBytes;
    /** The parts still to upload. */
    public static final ArrayList<File> uploadQueue = new ArrayList<>();

    private static final NetdiskClient INSTANCE = new NetdiskClient();

    private String accessToken = "";
    private long uploadedBytes;

    public static NetdiskClient getInstance() {
        return INSTANCE;
    }

    /** Sets up the netdisk connection (nothing to set up without the service). */
    public void init() {
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void loginWithCode(Activity activity, String code, LoginCallback callback) {
        callback.onFailure();
    }

    public void loginWithToken(Activity activity, BaiduTokenModel token, LoginCallback callback) {
        callback.onFailure();
    }

    public void getUserInfo(UserInfoCallback callback) {
        callback.onUserInfo(null);
    }

    public void loadQuota(Activity activity, QuotaCallback callback) {
        callback.onUnauthorized(UNREACHABLE);
    }

    public void loadFiles(Activity activity, int page, LoadFilesCallback callback) throws UnsupportedEncodingException {
        callback.onEmpty();
        callback.onFinish();
    }

    public void deleteFiles(List<SdkCloudFileInfo.FileItem> files, FileOpCallback callback) {
        callback.onError(UNREACHABLE);
    }

    public void resetProgress(long bytes) {
        uploadedBytes = bytes;
    }

    public void uploadBatch(ArrayList<File> files, long totalSize, boolean first, int count, int vipType, FileOpCallback callback) {
        callback.onError(UNREACHABLE);
    }

    public void downloadFile(SdkCloudFileInfo.FileItem file, int index, boolean restore, DownloadListener listener) {
        listener.onError(UNREACHABLE);
    }

    public BackupTask createTask() {
        return new BackupTask();
    }

    /** Packs the drafts (app folder and private folder) and the brushes into one archive, off the main thread. */
    public void packBackupFiles(BaiduCloudUserInfo user, UploadCallback callback, BackupTask task) {
        ThreadPools.io.execute(() -> {
            File external = new File(FileHelper.getStorageDir(true));
            File internal = new File(FileHelper.getStorageDir(false));
            List<File> roots = new ArrayList<>();
            List<String> names = new ArrayList<>();
            roots.add(new File(external, FileHelper.getDraftFolderName()));
            names.add(EXTERNAL);
            roots.add(new File(internal, FileHelper.getDraftFolderName()));
            names.add(INTERNAL);
            roots.add(new File(FileHelper.getBrushDir()));
            names.add(INTERNAL);
            long total = 0;
            for (File root : roots) {
                total += size(root);
            }
            File archive = new File(FileHelper.getTempDir(), "backup_" + System.currentTimeMillis() + ".zip");
            long[] done = {0};
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
                for (int i = 0; i < roots.size(); i++) {
                    File root = roots.get(i);
                    String base = names.get(i) + "/" + root.getName();
                    if (!add(out, root, base, task, callback, done, total)) {
                        out.close();
                        archive.delete();
                        callback.onCancelled();
                        return;
                    }
                }
            } catch (IOException e) {
                archive.delete();
                callback.onError(e.getMessage());
                return;
            }
            ArrayList<File> parts = new ArrayList<>();
            parts.add(archive);
            callback.onPacked(parts, total);
        });
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** False when the task was cancelled. */
    private static boolean add(ZipOutputStream out, File file, String name, BackupTask task, UploadCallback callback,
                               long[] done, long total) throws IOException {
        if (task.isCancelled()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!add(out, child, name + "/" + child.getName(), task, callback, done, total)) {
                    return false;
                }
            }
            return true;
        }
        if (!file.isFile()) {
            return true;
        }
        out.putNextEntry(new ZipEntry(name));
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
        done[0] += file.length();
        callback.onProgress(total > 0 ? (int) (done[0] * 100 / total) : 100);
        return true;
    }

    /** Puts an unpacked backup's folders back (replacing files of the same name), off the main thread. */
    public void restoreBackup(String path, RestoreListener listener) {
        ThreadPools.io.execute(() -> {
            File unpacked = new File(path);
            File external = new File(unpacked, EXTERNAL);
            File internal = new File(unpacked, INTERNAL);
            if (!external.isDirectory() && !internal.isDirectory()) {
                listener.onError("Not a backup: " + path);
                return;
            }
            boolean copied = (!external.isDirectory() || FileOps.copyDir(external.getPath(), FileHelper.getStorageDir(true)))
                    && (!internal.isDirectory() || FileOps.copyDir(internal.getPath(), FileHelper.getStorageDir(false)));
            FileHelper.deleteFolder(path);
            if (copied) {
                listener.onSuccess();
            } else {
                listener.onError("The backup could not be put back");
            }
        });
    }
}
