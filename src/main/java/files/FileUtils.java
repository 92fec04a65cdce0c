package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * File helpers of the colour profile cache.
 */
public class FileUtils {

    /** The MD5 of the file's content in hex, or null if it can't be read. */
    public static String computeSignature(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    public static void ensureDirectory(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
