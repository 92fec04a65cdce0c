package common;

import java.io.File;
import java.io.IOException;

import com.vondear.rxtools.RxFileTool;

/** File and folder steps of the engine's draft files (RxFileTool underneath where it has them). */
public class FileOps {

    public static boolean copyDir(String srcDirPath, String destDirPath) {
        return RxFileTool.copyDir(srcDirPath, destDirPath);
    }

    public static boolean deleteDir(String dirPath) {
        return RxFileTool.deleteDir(dirPath);
    }

    public static boolean removeDir(File dir) {
        return RxFileTool.deleteDir(dir.getPath());
    }

    /** Bytes free for the app on the volume holding the path. */
    public static long availableSpace(String path) {
        return new File(path).getUsableSpace();
    }

    public static boolean deleteFile(String path) {
        return path != null && RxFileTool.deleteFile(new File(path));
    }

    public static boolean removeFile(File file) {
        return RxFileTool.deleteFile(file);
    }

    /** Moves a file or folder (a rename; a copy and delete across volumes). */
    public static boolean move(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (src.renameTo(new File(destPath))) {
            return true;
        }
        return RxFileTool.copyDir(srcPath, destPath) && RxFileTool.delete(srcPath);
    }

    /** Leaves an empty file at the path (its folder made). */
    public static boolean resetFile(String path) {
        File file = new File(path);
        if (!RxFileTool.deleteFile(file)) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies a file (its folder made); an existing target is replaced only when overwrite. */
    public static boolean copyFile(File src, File dest, boolean overwrite) {
        if (dest.exists() && !overwrite) {
            return false;
        }
        return RxFileTool.copyFile(src.getPath(), dest.getPath());
    }
}
