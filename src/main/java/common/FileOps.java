package common;

import java.io.File;
import java.io.IOException;

import com.vondear.rxtools.OooOOO0;

/** File and folder steps of the engine's draft files (RxFileTool underneath where it has them). */
public class FileOps {

    public static boolean copyDir(String srcDirPath, String destDirPath) {
        return OooOOO0.OooO0Oo(srcDirPath, destDirPath);
    }

    public static boolean deleteDir(String dirPath) {
        return OooOOO0.OooOOo0(dirPath);
    }

    public static boolean removeDir(File dir) {
        return OooOOO0.OooOOo0(dir.getPath());
    }

    /** Bytes free for the app on the volume holding the path. */
    public static long availableSpace(String path) {
        return new File(path).getUsableSpace();
    }

    public static boolean deleteFile(String path) {
        return path != null && OooOOO0.OooOOo(new File(path));
    }

    public static boolean removeFile(File file) {
        return OooOOO0.OooOOo(file);
    }

    /** Moves a file or folder (a rename; a copy and delete across volumes). */
    public static boolean move(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (src.renameTo(new File(destPath))) {
            return true;
        }
        return OooOOO0.OooO0Oo(srcPath, destPath) && OooOOO0.OooOOoo(srcPath);
    }

    /** Leaves an empty file at the path (its folder made). */
    public static boolean resetFile(String path) {
        File file = new File(path);
        if (!OooOOO0.OooOOo(file)) {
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
        return OooOOO0.OooO0oo(src.getPath(), dest.getPath());
    }
}
