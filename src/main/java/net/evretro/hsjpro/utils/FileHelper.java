package net.evretro.hsjpro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.google.protobuf.MessageLite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.work.Picture;

import okhttp3.ResponseBody;

import session.UserSession;

/**
 * Where the app keeps its files, and the reads and writes it does on them.
 * <p>
 * User files (drafts, exports, brushes, logs) live in the app folder on the storage volume in use
 * (AppState.currentLayer, set by initStorage); data only the app reads (settings files, caches)
 * lives in the app's private folders. Every folder getter makes the folder exist.
 */
public class FileHelper {

    /** The app folder's name on a storage volume. */
    private static final String ROOT_NAME = "hsjpro";
    private static final String DRAFT_FOLDER = "drafts";
    private static final ExecutorService READ_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final long READ_TIMEOUT_SECONDS = 10;

    public enum ZipType {
        /** The bytes as given (the caller compresses them). */
        DEFAULT
    }

    private static Context context() {
        return DrawApplication.getInstance();
    }

    private static String dir(String parent, String... names) {
        File file = new File(parent);
        for (String name : names) {
            file = new File(file, name);
        }
        file.mkdirs();
        return file.getPath();
    }

    // ---------------------------------------------------------------- storage volumes

    /** Prepares the storage: the volumes to choose from, the current one being the first. */
    public static void init() {
        initStorage(context());
    }

    public static void initStorage(Context context) {
        AppState.layers = DeviceUtils.getStorageVolumes(context).getVolumes();
        if (AppState.currentLayer == null && AppState.layers != null && !AppState.layers.isEmpty()) {
            AppState.currentLayer = AppState.layers.get(0);
        }
        UserSession.storageRoot = AppState.currentLayer != null ? AppState.currentLayer.path : null;
    }

    private static DeviceUtils.StorageVolume findVolume(String id) {
        if (AppState.layers != null && !TextUtils.isEmpty(id)) {
            for (DeviceUtils.StorageVolume volume : AppState.layers) {
                if (id.equals(volume.uuid) || id.equals(volume.label)) {
                    return volume;
                }
            }
        }
        return AppState.currentLayer;
    }

    /** The volume's root (external) or the app's private folder (internal). */
    public static String getStoragePath(boolean external) {
        if (!external) {
            return context().getFilesDir().getPath();
        }
        DeviceUtils.StorageVolume volume = AppState.currentLayer;
        return volume != null ? volume.path : Environment.getExternalStorageDirectory().getPath();
    }

    /** The app folder on the current volume (external) or the private folder (internal). */
    public static String getStorageDir(boolean external) {
        return external ? dir(getStoragePath(true), ROOT_NAME) : getStoragePath(false);
    }

    /** The app folder on the volume with this label (the current one if none has it). */
    public static String resolveStoragePath(boolean external, String label) {
        if (!external) {
            return getStoragePath(false);
        }
        DeviceUtils.StorageVolume volume = findVolume(label);
        return new File(volume != null ? volume.path : getStoragePath(true), ROOT_NAME).getPath();
    }

    /** The app folder's name as the user sees it on the volume. */
    public static String getStorageRootName(boolean external) {
        return external ? ROOT_NAME : context().getFilesDir().getName();
    }

    public static String getRootDir() {
        return getStorageDir(true);
    }

    public static String getRootPath() {
        return getStorageDir(true);
    }

    public static String getExternalDir(boolean external) {
        return getStorageDir(external);
    }

    // ---------------------------------------------------------------- drafts

    public static String getDraftFolderName() {
        return DRAFT_FOLDER;
    }

    private static String draftBase(boolean isExternal, String storageId) {
        if (!isExternal) {
            return getStoragePath(false);
        }
        DeviceUtils.StorageVolume volume = findVolume(storageId);
        return new File(volume != null ? volume.path : getStoragePath(true), ROOT_NAME).getPath();
    }

    /**
     * A draft's folder: drafts/&lt;user&gt;/&lt;folder&gt; in the app folder of its volume (external) or in
     * the private folder; downloaded drafts are kept apart under drafts_download. Made to exist.
     */
    public static String getDraftFolderPath(String folderName, boolean isDownload, boolean isExternal, String storageId, int userId) {
        return dir(draftBase(isExternal, storageId), isDownload ? DRAFT_FOLDER + "_download" : DRAFT_FOLDER,
                String.valueOf(userId), folderName);
    }

    /** The signed-in user's drafts folder on the current volume (drafts/&lt;user&gt;): a draft's folder lies in it. */
    public static String getDraftDir() {
        return dir(draftBase(true, null), DRAFT_FOLDER, getUserId());
    }

    public static String getUserId() {
        return String.valueOf(AppState.loginUser.getId());
    }

    /** A file's name without its extension. */
    public static String getOriginalName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The same folder for a draft that is not downloaded, without creating it. */
    public static String getDraftFolderPathNotMakeExist(String folderName, boolean isExternal, String storageId, int userId) {
        return new File(new File(new File(draftBase(isExternal, storageId), DRAFT_FOLDER), String.valueOf(userId)), folderName).getPath();
    }

    public static String getDraftTempPath() {
        return dir(getCacheRootPath(), "draft_temp");
    }

    /** Where drafts exported for sending are put. */
    public static String getSaveFilePath() {
        return dir(getStorageDir(true), "send");
    }

    public static String getDraftExportDir() {
        return dir(getStorageDir(false), "draft_export");
    }

    public static String getDraftExportTempDir() {
        return dir(getCacheRootPath(), "draft_export_temp");
    }

    public static String getExternalDraftExportDir() {
        return dir(getStorageDir(true), "draft_export");
    }

    public static String getExternalDraftExportTempDir() {
        return dir(getStorageDir(true), "draft_export_temp");
    }

    /** The zip a draft upload is packed into (one per upload kind). */
    public static String getDraftZipPath(int type) {
        return new File(getCacheRootPath(), "draft_" + type + ".zip").getPath();
    }

    /** The folder of media drafts the web page uploads. */
    public static String getMediaDraftPath() {
        return dir(getStorageDir(true), "media_draft");
    }

    public static String getPublishDraftsFile() {
        return new File(getStorageDir(false), "publish_drafts.json").getPath();
    }

    public static String getPublishZipPath() {
        return new File(getCacheRootPath(), "publish.zip").getPath();
    }

    public static String getPublishCoverPath() {
        return new File(getCacheRootPath(), "publish_cover.jpg").getPath();
    }

    public static String getUploadImagePath(boolean isPaintFile) {
        return new File(getCacheRootPath(), isPaintFile ? "upload_paint" : "upload.jpg").getPath();
    }

    public static String getFolderListPath() {
        return new File(getStorageDir(false), "folders.json").getPath();
    }

    // ---------------------------------------------------------------- exports and pictures

    /** Saved pictures go to the public Pictures folder, in the app's folder there. */
    public static String getPictureDir() {
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(), ROOT_NAME);
    }

    /** The cache folder of one replayed work. */
    public static String getPictureDir(Picture picture) {
        return dir(getCacheRootPath(), "replay", Integer.toHexString(String.valueOf(picture.getFilePath()).hashCode()));
    }

    /** A name for an exported file, from the time. */
    public static String getExportFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** The file an animation is exported to: mp4 for the video export (type 3), else gif (type 4). */
    public static String getExportFilePath(int toSuccessFun, int isExportJpg) {
        return new File(getPictureDir(), getExportFileName() + (isExportJpg == 3 ? ".mp4" : ".gif")).getPath();
    }

    /** The file the layers of a draft are exported to. */
    public static String getExportPath(int drawId, int type) {
        return new File(dir(getStorageDir(true), "export"), drawId + "_" + type + "_" + getExportFileName()).getPath();
    }

    /** Where a picture is saved: png when fcap is 0, else jpg; push 2 keeps it in the cache. */
    public static String createSavePath(int push, int fcap) {
        String folder = push == 2 ? getCacheRootPath() : getPictureDir();
        return new File(folder, getExportFileName() + (fcap == 0 ? ".png" : ".jpg")).getPath();
    }

    public static String createTempFilePath(int type, int format) {
        return new File(getTempExportDir(), System.currentTimeMillis() + "_" + type + "_" + format).getPath();
    }

    public static String getTempExportDir() {
        return dir(getCacheRootPath(), "export_temp");
    }

    public static String getDefaultSaveDir() {
        return new File(getPictureDir(), getExportFileName() + ".jpg").getPath();
    }

    public static String getSharePicturePath() {
        return new File(getCacheRootPath(), "share.jpg").getPath();
    }

    public static String getSharePicPath() {
        return getSharePicturePath();
    }

    // ---------------------------------------------------------------- brushes, fonts, settings files

    public static String getBrushDir() {
        return dir(getStorageDir(false), "brush");
    }

    public static String getBrushExportDir() {
        return dir(getStorageDir(true), "brush");
    }

    public static String getBrushPkgsPath() {
        return new File(getBrushDir(), "brush_pkgs").getPath();
    }

    public static String getBrushSortFilePath() {
        return new File(getBrushDir(), "brush_sort").getPath();
    }

    public static String getIconDir() {
        return dir(getBrushDir(), "icon");
    }

    public static String getTextureDir() {
        return dir(getBrushDir(), "texture");
    }

    public static String getTexFolderPath() {
        return getTextureDir();
    }

    /** The brush textures that come with the app. */
    public static String getDefaultDir() {
        return dir(getBrushDir(), "default");
    }

    public static String getFontFilePath(String name) {
        return new File(dir(getStorageDir(false), "font"), name).getPath();
    }

    public static String getPaletteFilePath() {
        return new File(getStorageDir(false), "palette.json").getPath();
    }

    public static String getToolKeyConfigPath() {
        return new File(getStorageDir(false), "tool_keys.json").getPath();
    }

    public static String getTopicCachePath() {
        return new File(getStorageDir(false), "topics.json").getPath();
    }

    public static String getTopicCacheFile() {
        return new File(getStorageDir(false), "publish_topics.json").getPath();
    }

    public static String getRecentFoldersFile() {
        return new File(getStorageDir(false), "recent_folders.json").getPath();
    }

    // ---------------------------------------------------------------- caches, temp, logs

    public static String getCacheRootPath() {
        return context().getCacheDir().getPath();
    }

    public static String getCacheDirPath() {
        return dir(getCacheRootPath(), "paint");
    }

    /** Decoded (PCM) audio of the animation tracks. */
    public static String getAudioDirectory() {
        return dir(getStorageDir(false), "audio");
    }

    public static String getTempDir() {
        return dir(getCacheRootPath(), "temp");
    }

    /** Where a backup is unpacked before it is put back in place. */
    public static String getBackupTempDir() {
        return dir(getCacheRootPath(), "backup_restore");
    }

    /** Where the backup's parts are downloaded to. */
    public static String getBackupDownloadDir() {
        return dir(getCacheRootPath(), "backup_download");
    }

    public static String getCompressCacheDir() {
        return dir(getCacheRootPath(), "compress");
    }

    public static String getImageCacheDir() {
        return dir(getCacheRootPath(), "image");
    }

    public static String getPhotoCacheDir() {
        return dir(getCacheRootPath(), "photo");
    }

    /** A cache folder per kind of picked picture. */
    public static String getDirPath(int type) {
        return dir(getCacheRootPath(), "picked_" + type);
    }

    public static String getCrashDir() {
        return dir(getStorageDir(false), "crash");
    }

    public static String getCrashLogDir() {
        return getCrashDir();
    }

    public static String getLogDir() {
        return dir(getStorageDir(false), "log");
    }

    /** Where the log upload packs the log folder. */
    public static String getZipDir() {
        return dir(getCacheRootPath(), "log_zip");
    }

    /** The zip crash logs (type 0) or logs (type 1) are packed into. */
    public static String getZipFilePath(int type) {
        return new File(getCacheRootPath(), (type == 0 ? "crash" : "log") + ".zip").getPath();
    }

    /** A path as given, or in the app folder when relative. */
    public static String getFullPath(String path) {
        return new File(path).isAbsolute() ? path : new File(getStorageDir(true), path).getPath();
    }

    // ---------------------------------------------------------------- file operations

    public static String getFileNameWithoutExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** A size for people: B, KB, MB or GB with up to two decimals. */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return new java.text.DecimalFormat("#.##").format(value) + units[unit];
    }

    public static void makeDirs(String path) {
        new File(path).mkdirs();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Deletes a folder and everything in it. */
    public static boolean deleteFolder(String path) {
        return deleteRecursive(new File(path));
    }

    public static boolean deleteDirectory(String path) {
        return deleteRecursive(new File(path));
    }

    /** Empties a folder and keeps it. */
    public static void clearDirectory(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
    }

    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return !file.exists() || file.delete();
    }

    /**
     * Saves a bitmap as PNG or JPEG (at quality); a JPEG records the dpi as its resolution.
     * Returns whether the file was written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, boolean isPng, int dpi, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (!isPng) {
            try {
                ExifInterface exif = new ExifInterface(path);
                exif.setAttribute(ExifInterface.TAG_X_RESOLUTION, dpi + "/1");
                exif.setAttribute(ExifInterface.TAG_Y_RESOLUTION, dpi + "/1");
                exif.setAttribute(ExifInterface.TAG_RESOLUTION_UNIT, "2");
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private static boolean writeBytes(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            out.getFD().sync();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes a proto message to the file. */
    public static boolean writeProtoToFile(Context context, String path, MessageLite message) {
        return writeProtoToPath(path, message);
    }

    public static boolean writeProtoToPath(String path, MessageLite message) {
        return message != null && writeBytes(path, message.toByteArray());
    }

    public static boolean saveBrushProto(String path, MessageLite message) {
        return writeProtoToPath(path, message);
    }

    public static boolean writeToFile(String path, MessageLite message) {
        return writeProtoToPath(path, message);
    }

    /** Writes the bytes to the file; returns how many were written (0 on failure). */
    public static long writeCompressed(String path, byte[] data, ZipType zipType) {
        return writeBytes(path, data) ? data.length : 0;
    }

    /** Reads the whole file, giving up after a timeout; null when it can't be read. */
    public static ByteBuffer readCompressed(String path, ZipType zipType) throws TimeoutException {
        Future<byte[]> future = READ_EXECUTOR.submit(() -> Files.readAllBytes(new File(path).toPath()));
        try {
            return ByteBuffer.wrap(future.get(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS));
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (TimeoutException e) {
            future.cancel(true);
            throw e;
        }
    }

    /** Saves a download to the file. */
    public static void saveResponseBody(ResponseBody body, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Saves a download to the file; false when there is no body or writing fails. */
    public static boolean writeResponseBodyToDisk(ResponseBody body, String path) {
        if (body == null) {
            return false;
        }
        try {
            saveResponseBody(body, path);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
