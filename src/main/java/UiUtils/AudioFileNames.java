package UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Names for new audio files.
 */
public final class AudioFileNames {

    private AudioFileNames() {
    }

    /** A new unique file name (no extension): time of creation plus a random part. */
    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + UUID.randomUUID().toString().substring(0, 8);
    }
}
