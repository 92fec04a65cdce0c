// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxTimeTool: time strings.
package com.vondear.rxtools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RxTimeTool {
    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, -1 when it does not parse. */
    public static long string2Milliseconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }
}
