package net.evretro.hsjpro.utils;

import java.text.SimpleDateFormat;

import net.evretro.hsjpro.StringDecryptor;

/**
 * 时间日期相关工具类
 */
public class DateUtils {

    /**
     * 格式化时间戳
     */
    public static String formatDate(long time) {
        String format = StringDecryptor.decrypt("");
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(time);
    }

}
