package fileutil;

import java.io.File;

/** File preparation for the engine's data files. */
public class FileMd5Util {

    /** Makes the file's directory so the file can be written. */
    public static void prepareFile(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
