package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a time the server sends as text (milliseconds, or "yyyy-MM-dd HH:mm:ss") with the given pattern.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** Text that is neither form is shown as it came. */
    public static String formatDate(String time, String pattern) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new Date(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
            } catch (ParseException pe) {
                return time;
            }
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
