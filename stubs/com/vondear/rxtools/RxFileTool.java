// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxFileTool: files and folders.
package com.vondear.rxtools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;

public class RxFileTool {
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The parent folders exist and the file exists afterwards. */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /** The folder and all it holds. */
    public static boolean deleteDir(String dirPath) {
        return dirPath != null && deleteRecursive(new File(dirPath));
    }

    /** A file, or a folder with all it holds. */
    public static boolean delete(String path) {
        return path != null && deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        if (!file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteRecursive(child)) return false;
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return copy(new File(srcPath), new File(destPath));
    }

    public static boolean copyDir(String srcDirPath, String destDirPath) {
        return copy(new File(srcDirPath), new File(destDirPath));
    }

    private static boolean copy(File src, File dest) {
        if (!src.exists() || src.equals(dest)) return false;
        if (src.isDirectory()) {
            if (!dest.exists() && !dest.mkdirs()) return false;
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(dest, child.getName()))) return false;
                }
            }
            return true;
        }
        if (!createOrExistsFile(dest)) return false;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A file's length, or the total length of a folder's files; 0 when missing. */
    public static long getLength(String path) {
        return path == null ? 0 : length(new File(path));
    }

    private static long length(File file) {
        if (!file.isDirectory()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) total += length(child);
        }
        return total;
    }

    /** Free bytes at the path. */
    public static long getFreeSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Hex MD5 of the file, or null. */
    public static String getFileMD5ToString(File file) {
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** A content uri from the app's file provider (authority: the package name, as the app's own). */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName(), file);
    }

    /** The write's IOException goes to the caller. */
    public static boolean writeFileFromString(String filePath, String content, Boolean append) throws IOException {
        File file = new File(filePath);
        if (content == null || !createOrExistsFile(file)) return false;
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes());
            return true;
        }
    }

    public static boolean writeFileFromString(File file, String content, boolean append) {
        if (content == null || !createOrExistsFile(file)) return false;
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readFile2String(File file, String charsetName) {
        if (file == null || !file.isFile()) return null;
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            Charset cs = charsetName == null || charsetName.trim().isEmpty() ? Charset.defaultCharset() : Charset.forName(charsetName);
            return new String(bytes, cs);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
