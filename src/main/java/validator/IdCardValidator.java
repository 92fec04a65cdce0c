package validator;

import java.util.Calendar;

/**
 * Checks a resident identity card number (18 characters: region, date of birth, sequence, check character).
 * validate answers the number itself when it is valid, and an empty text otherwise.
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public String validate(String id) {
        if (id == null || id.length() != 18) {
            return "";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return "";
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != CHECK_CHARS[sum % 11] || !isBirthDate(id.substring(6, 14))) {
            return "";
        }
        return id;
    }

    private static boolean isBirthDate(String yyyymmdd) {
        int year = Integer.parseInt(yyyymmdd.substring(0, 4));
        int month = Integer.parseInt(yyyymmdd.substring(4, 6));
        int day = Integer.parseInt(yyyymmdd.substring(6, 8));
        Calendar c = Calendar.getInstance();
        if (year < 1900 || year > c.get(Calendar.YEAR) || month < 1 || month > 12 || day < 1) {
            return false;
        }
        c.clear();
        c.set(year, month - 1, 1);
        return day <= c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
