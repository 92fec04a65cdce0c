package fileutil;

import java.io.File;
import java.util.Locale;

import com.vondear.rxtools.RxFileTool;

/** File preparation and checks for the engine's data files. */
public class FileMd5Util {

    /** Makes the file's directory so the file can be written. */
    public static void prepareFile(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** The file's MD5 as lower-case hex, or null when it can't be read. */
    public static String computeMd5(File file) {
        String md5 = RxFileTool.getFileMD5ToString(file);
        return md5 == null ? null : md5.toLowerCase(Locale.ROOT);
    }
}
