// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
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

public class OooOOO0 {
    /** isSDCardEnable */
    public static boolean Oooo0O0() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** createOrExistsFile: the parent folders exist and the file exists afterwards. */
    public static boolean OooOO0O(File file) {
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

    /** deleteFile(File) */
    public static boolean OooOOo(File file) {
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /** deleteDir(String): the folder and all it holds. */
    public static boolean OooOOo0(String dirPath) {
        return dirPath != null && deleteRecursive(new File(dirPath));
    }

    /** delete(String): a file, or a folder with all it holds. */
    public static boolean OooOOoo(String path) {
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

    /** copyFile(src, dest) */
    public static boolean OooO0oo(String srcPath, String destPath) {
        return copy(new File(srcPath), new File(destPath));
    }

    /** copyFile(src, dest), second form. */
    public static boolean Oooo0oo(String srcPath, String destPath) {
        return copy(new File(srcPath), new File(destPath));
    }

    /** copyDir(src, dest) */
    public static boolean OooO0Oo(String srcDirPath, String destDirPath) {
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
        if (!OooOO0O(dest)) return false;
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

    /** getLength: a file's length, or the total length of a folder's files; 0 when missing. */
    public static long OooOo0(String path) {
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

    /** getFreeSpace(path) in bytes */
    public static long OooOoo0(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** getFileMD5ToString */
    public static String OooOo0o(File file) {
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

    /** getFilePathByUri */
    public static String OooOoO(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** getUriForFile: a content uri from the app's file provider (authority: the package name, as the app's own). */
    public static Uri OooOoo(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName(), file);
    }

    /** writeFileFromString(path, content, append); its caller handles the write's IOException */
    public static boolean Oooo(String filePath, String content, Boolean append) throws IOException {
        File file = new File(filePath);
        if (content == null || !OooOO0O(file)) return false;
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes());
            return true;
        }
    }

    /** writeFileFromString(file, content, append) */
    public static boolean OoooO0O(File file, String content, boolean append) {
        if (content == null || !OooOO0O(file)) return false;
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** readFile2String(file, charsetName) */
    public static String Oooo0oO(File file, String charsetName) {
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
