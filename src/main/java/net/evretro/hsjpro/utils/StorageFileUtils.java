package net.evretro.hsjpro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;

/**
 * 通过 File 或 Storage Access Framework 读写存储目录
 */
public class StorageFileUtils {
    /**
     * 判断文件是否可写
     * 文件不存在时，尝试创建后再删除来判断
     */
    public static boolean isWritable(File file) {
        boolean isWritable = file.exists() && file.canWrite();

        if (!isWritable && !file.exists()) {
            try {
                if (file.isDirectory()) {
                    isWritable = file.mkdirs() && file.delete();
                } else {
                    isWritable = file.createNewFile() && file.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isWritable;
    }

    private static List<String> storageRoots = new ArrayList<>();

    /**
     * 获取除主外部存储以外的存储位置（结果会被缓存）
     */
    private static List<String> getStorageRoots(Context context) {
        if (storageRoots.size() > 0)
            return storageRoots;

        StorageManager sm = (StorageManager) context.getSystemService(StringDecryptor.decrypt(""));
        storageRoots = new ArrayList<>();
        String externalPrimary = "";
        File ext = Environment.getExternalStorageDirectory();
        if (ext != null) {
            externalPrimary = ext.getAbsolutePath();
        }
        try {
            Method pathsMethod = sm.getClass().getMethod(StringDecryptor.decrypt(""));
            String[] paths = (String[]) pathsMethod.invoke(sm);
            if (paths != null && paths.length > 0) {
                for (String path : paths) {
                    File file = new File(path);
                    if (!TextUtils.isEmpty(path) && !path.equalsIgnoreCase(externalPrimary)
                            && file.isDirectory()) {
                        storageRoots.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (storageRoots.isEmpty()) {
            // 没有找到其他存储位置时使用默认路径
            storageRoots.add(StringDecryptor.decrypt(""));
        }
        return storageRoots;
    }

    /**
     * 创建目录，失败时通过已授权的 TreeUri 创建
     */
    public static boolean mkdirsWithSaf(Context context, File folder) {

        boolean result = folder.mkdirs();

        if (!result && isInStorageRoot(folder, context)) {
            result = true;
            // 通过 TreeUri 获取（必要时创建）该路径对应的 DocumentFile
            DocumentFile documentFile = getDocumentFile(folder, true, context);
            if (documentFile == null ||
                    !documentFile.canWrite()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断应用对应的存储目录是否有写权限
     */
    public static boolean canWriteWithSaf(Context context, File file) {
        boolean result = isWritable(file);

        if (!result && isInStorageRoot(file, context)) {
            result = true;
            // 通过 TreeUri 获取（必要时创建）该路径对应的 DocumentFile
            DocumentFile documentFile = getDocumentFile(file, true, context);
            if (documentFile == null ||
                    !documentFile.canWrite()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 重命名文件
     */
    public static boolean renameFileWithSaf(Context context, File src, File dest) {
        boolean result = src.renameTo(dest);

        if (!result && isInStorageRoot(dest, context)) {
            DocumentFile srcFile;
            if (isInStorageRoot(src, context)) {
                srcFile = getDocumentFile(src, false, context);
            } else {
                srcFile = DocumentFile.fromFile(src);
            }
            DocumentFile destDir = getDocumentFile(dest.getParentFile(), true, context);

            try {
                if (srcFile != null && destDir != null) {
                    // 同一目录下直接重命名，否则移动文档
                    if (src.getParent().equals(dest.getParent())) {
                        result = srcFile.renameTo(dest.getName());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        result = DocumentsContract.moveDocument(context.getContentResolver(), srcFile.getUri(), srcFile.getParentFile().getUri(), destDir.getUri()) != null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断是否需要用户为该目录授予 TreeUri 权限
     */
    public static boolean needsTreePermission(Context context, String dir) {
        File file = new File(dir);
        if (!file.canWrite()) {
            if (isInStorageRoot(file, context)) {
                DocumentFile documentFile = getDocumentFile(file, true, context);
                if (documentFile == null || !documentFile.canWrite()) {
                    return true;
                }
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String contentUri = preferences.getString(dir, "");
                if (contentUri == null || contentUri.isEmpty()) {
                    return true;
                }

                // 判断持久化的Uri是否有效
                DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(contentUri));
                if (documentFile == null || !documentFile.canWrite()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过 Storage Access Framework 创建新文件
     */
    public static boolean createFileWithSaf(Context context, File file) {
        boolean result = false;
        try {
            result = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!result && isInStorageRoot(file, context)) {
            result = getDocumentFile(file, false, context) != null;
        }
        return result;
    }

    public static boolean deleteFileWithSaf(Context context, File file) {
        boolean result = file.delete();
        if (!result && isInStorageRoot(file, context)) {
            DocumentFile documentFile = getDocumentFile(file, false, context);
            if (documentFile != null) {
                result = documentFile.delete();
            }
        }
        return result;
    }

    public static OutputStream openOutputStream2(Context context, File file) {
        OutputStream outputStream = null;
        try {
            if (isWritable(file) || !isInStorageRoot(file, context)) {
                outputStream = new FileOutputStream(file);
            } else {
                DocumentFile documentFile = getDocumentFile(file, false, context);
                if (documentFile != null && documentFile.canWrite()) {
                    outputStream = context.getContentResolver().openOutputStream(documentFile.getUri());
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return outputStream;
    }

    public static InputStream openInputStream2(Context context, File file) {
        InputStream inputStream = null;
        try {
            if (file.canRead() || !isInStorageRoot(file, context)) {
                inputStream = new FileInputStream(file);
            } else {
                DocumentFile documentFile = getDocumentFile(file, false, context);
                if (documentFile != null && documentFile.canRead()) {
                    inputStream = context.getContentResolver().openInputStream(documentFile.getUri());
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static boolean isInStorageRoot(File file, Context context) {
        return findStorageRoot(file, context) != null;
    }

    /**
     * 通过 Android存储的规则路径 匹配，获得其符合的根路径URI
     * 然后获得对应的 TreeUri，在通过这个URI 建立 DocumentFile，实现对任意存储目录的访问
     */
    public static DocumentFile getDocumentFile(File file, boolean createPath, Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return DocumentFile.fromFile(file);
        }
        String baseFolder = findStorageRoot(file, context);
        if (baseFolder == null)
            return null;

        boolean originalDirectory = false;
        String relativePath = null;
        try {
            String fullPath = file.getCanonicalPath();
            if (!baseFolder.equals(fullPath))
                relativePath = fullPath.substring(baseFolder.length() + 1);
            else
                originalDirectory = true;
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            originalDirectory = true;
        }
        String as = PreferenceManager.getDefaultSharedPreferences(context).getString(baseFolder, null);
        Uri treeUri = as != null ? Uri.parse(as) : null;

        if (treeUri == null) {
            return null;
        }

        DocumentFile dir = DocumentFile.fromTreeUri(context, treeUri);


        if (originalDirectory) {
            return dir;
        }

        String[] parts = relativePath.split(StringDecryptor.decrypt(""));
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDir = dir.findFile(parts[i]);
            if (nextDir == null) {
                if ((i < parts.length - 1) || createPath) {
                    nextDir = dir.createDirectory(parts[i]);
                }
                else {
                    nextDir = dir.createFile(StringDecryptor.decrypt(""), parts[i]);
                }
            }
            if (nextDir == null) {
                return null;
            }
            dir = nextDir;
        }
        return dir;
    }

    private static String findStorageRoot(File file, Context context) {
        List<String> roots = getStorageRoots(context);
        try {
            for (int i = 0; i < roots.size(); i++) {
                final String currentPath = file.getCanonicalPath();
                if (currentPath.startsWith(roots.get(i)))
                    return roots.get(i);
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
