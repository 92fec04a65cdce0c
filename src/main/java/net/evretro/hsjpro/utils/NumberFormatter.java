package net.evretro.hsjpro.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import net.evretro.hsjpro.StringDecryptor;

public class NumberFormatter {
    /**
     * 格式化数字显示（超过9999时除以10000，最多保留一位小数并附加后缀）
     * @param number 要格式化的数字
     * @return 格式化后的字符串
     */
    public static String formatCount(int number) {
        if (number <= 9999) {
            return String.valueOf(number);
        } else {
            DecimalFormat df = new DecimalFormat(StringDecryptor.decrypt("WF1a"));
            df.setMaximumFractionDigits(1);
            df.setGroupingSize(0);
            df.setRoundingMode(RoundingMode.FLOOR);
            BigDecimal result = BigDecimal.valueOf(number, 4);
            return df.format(result) + StringDecryptor.decrypt("jMvt");
        }
    }
}
