package net.evretro.hsjpro.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;

/**
 * 时间格式化工具类
 */
public class TimeFormatter {

    /**
     * 将时长格式化为小时与分钟
     * @param durationMs 时长（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(long durationMs) {
        String form = ResourceUtils.getString(R.string.hh_mm);
        int totalMinutes = (int) (durationMs / (60 * 1000));
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        String formattedHours = hours < 10 ? StringDecryptor.decrypt("") + hours : "" + hours;
        String formattedMinutes = minutes < 10 ? StringDecryptor.decrypt("") + minutes : "" + minutes;

        return String.format(form, formattedHours, formattedMinutes);
    }

    /**
     * 按固定格式格式化时间戳
     * @param timeMillis 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatTimestampPrimary(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecryptor.decrypt(""), Locale.getDefault());
        return format.format(timeMillis);
    }

    /**
     * 按固定格式格式化时间戳
     * @param timeMillis 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatTimestampSecondary(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecryptor.decrypt(""), Locale.getDefault());
        return format.format(timeMillis);
    }

    /**
     * 按固定格式格式化时间戳
     * @param timeMillis 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatTimestampTertiary(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecryptor.decrypt(""), Locale.getDefault());
        return format.format(timeMillis);
    }
}
