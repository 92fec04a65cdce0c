package helpers;

import java.util.Locale;

/**
 * Checks a picked file's name against the allowed suffixes.
 */
public final class AudioFormatChecker {

    private AudioFormatChecker() {
    }

    /**
     * True when the path ends with one of the suffixes (any case). Otherwise the allowed suffixes,
     * comma separated, go into allowFormat[0] for the message shown to the user.
     */
    public static boolean checkFormat(String path, String[] suffixes, String[] allowFormat) {
        String name = path.toLowerCase(Locale.ROOT);
        StringBuilder allowed = new StringBuilder();
        for (String suffix : suffixes) {
            if (name.endsWith(suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
            if (allowed.length() > 0) {
                allowed.append(',');
            }
            allowed.append(suffix);
        }
        if (allowFormat != null && allowFormat.length > 0) {
            allowFormat[0] = allowed.toString();
        }
        return false;
    }
}
