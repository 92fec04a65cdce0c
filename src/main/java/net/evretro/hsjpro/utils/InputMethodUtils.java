package net.evretro.hsjpro.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

import net.evretro.hsjpro.StringDecryptor;

public class InputMethodUtils {

    private static boolean reflectionEnabled = true;
    /**
     * 通过反射将输入法管理器中的字段置空
     * 反射失败后不再尝试
     */
    public static void fixInputMethodLeak(@NonNull Context context) {
        if (!reflectionEnabled) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(StringDecryptor.decrypt(""));
        if (imm == null) {
            return;
        }
        String[] fieldNames = new String[] {
                StringDecryptor.decrypt(""),
        };
        Field field;
        for (String fieldName : fieldNames) {
            try {
                field = imm.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(imm, null);
            } catch (Exception e) {
                reflectionEnabled = false;
            }
        }
    }

}
