package net.evretro.hsjpro.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.evretro.hsjpro.StringDecryptor;

/**
 * 状态栏图标深浅模式的设置工具
 */
public class StatusBarUtils {

    /**
     * 改变android6.0及以上状态栏图标的深浅
     *
     * @param activity
     * @param dark     true状态栏图标为深色，false清除系统UI标志
     */
    private static void setLightStatusBarM(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 通过反射修改窗口属性中的标志位来设置状态栏
     */
    private static boolean setDarkModeByLayoutFlag(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                Field flagValueField = WindowManager.LayoutParams.class.getDeclaredField(StringDecryptor.decrypt(""));
                Field flagsField = WindowManager.LayoutParams.class.getDeclaredField(StringDecryptor.decrypt(""));
                flagValueField.setAccessible(true);
                flagsField.setAccessible(true);
                int darkModeFlag = flagValueField.getInt(null);
                int currentFlags = flagsField.getInt(attrs);
                if (dark) {
                    flagsField.setInt(attrs, currentFlags | darkModeFlag);
                } else {
                    flagsField.setInt(attrs, currentFlags & (~darkModeFlag));
                }
                activity.getWindow().setAttributes(attrs);
                result = true;
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * 兼容不同类型的手机设置SystemUI
     *
     * @param activity   当前Activity
     * @param isDarkMode 是否设置成黑色模式
     */
    public static void setStatusBarLightMode(Activity activity, boolean isDarkMode) {
        int romType = RomUtils.getRomType();
        switch (romType) {
            case 1:
                setDarkModeByWindowMethod(activity, isDarkMode);
                break;
            case 2:
                setDarkModeByLayoutFlag(activity, isDarkMode);
                break;
            case 3:
                setLightStatusBarM(activity, isDarkMode);
                break;
        }
    }

    /**
     * 通过反射调用窗口的方法来设置状态栏
     */
    private static boolean setDarkModeByWindowMethod(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        Class<? extends Window> windowClass = window.getClass();
        try {
            Class<?> flagOwnerClass = Class.forName(StringDecryptor.decrypt(""));
            int flag = flagOwnerClass.getField(StringDecryptor.decrypt("")).getInt(flagOwnerClass);
            Method m = windowClass.getMethod(StringDecryptor.decrypt(""), int.class, int.class);
            m.invoke(window, dark ? flag : 0, flag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
