package net.evretro.hsjpro.utils.statusbar;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.evretro.hsjpro.StringDecryptor;

public class RomUtils {

    /**
     * 获取当前手机系统属于哪一种，返回 1、2、3 对应不同的状态栏设置方式，其余为 4
     *
     * @return 系统类型
     */
    public static int getRomType() {
        if (isCommandValueInRange()) {
            return 1;
        } else if (hasMatchingDisplayToken()) {
            return 2;
        } else if (isMarshmallowOrLater()) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * 执行命令读取一个数值，判断其是否在 [4, 7) 之间
     */
    private static boolean isCommandValueInRange() {
        boolean result = false;
        String line = runCommand(StringDecryptor.decrypt(""));
        if (!TextUtils.isEmpty(line)) {
            try {
                int version = Integer.parseInt(line);
                if (version >= 4 && version < 7) {
                    result = true;
                }
            } catch (Exception e) {

            }
        }

        return result;
    }

    private static String runCommand(String key) {
        String line = null;
        BufferedReader reader = null;
        try {
            Process p = Runtime.getRuntime().exec(StringDecryptor.decrypt("") + key);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = reader.readLine();
            reader.close();
        } catch (IOException | IllegalArgumentException e) { // the command is a hidden string: empty here, exec refuses it
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * 判断是否是 Android 6.0 以上的版本
     *
     * @return isM
     */
    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 判断 Build.DISPLAY 是否含有特定标记，且按空格分隔后有一段符合指定格式
     */
    private static boolean hasMatchingDisplayToken() {
        boolean isMatched = false;
        String display = Build.DISPLAY;
        if (!TextUtils.isEmpty(display) && display.contains(StringDecryptor.decrypt(""))) {
            String[] arrayOfString = display.split(" ");
            for (String str : arrayOfString) {
                if (str.matches(StringDecryptor.decrypt(""))) {
                    isMatched = true;
                    break;
                }
            }
        }
        return isMatched;
    }
}
