package net.evretro.hsjpro.net;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.IQueryFieldParam;

/**
 * The parameters sent with requests: the common ones of every request (the signed-in user's id and token,
 * the device id) and a param object's own public fields.
 */
public class RequestHeaders {

    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> map = new HashMap<>();
        if (AppState.loginUser != null && AppState.loginUser.hasLogin()) {
            map.put("uid", String.valueOf(AppState.loginUser.getId()));
            if (AppState.loginUser.getTokeninfo() != null) {
                map.put("token", AppState.loginUser.getTokeninfo().getToken());
            }
        }
        map.put("deviceId", AppState.keyword);
        return map;
    }

    /**
     * The public instance fields of the param (and of its query and field parts), but those marked
     * NetIgnoreAnnotation and those without a value.
     */
    public static Map<String, String> fieldsToMap(IParam param) {
        Map<String, String> map = new HashMap<>();
        if (param instanceof IQueryFieldParam) {
            putFields(map, ((IQueryFieldParam) param).getQueryParam());
            putFields(map, ((IQueryFieldParam) param).getFieldParam());
        } else {
            putFields(map, param);
        }
        return map;
    }

    private static void putFields(Map<String, String> map, Object holder) {
        if (holder == null) {
            return;
        }
        for (Field field : holder.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.isAnnotationPresent(NetIgnoreAnnotation.class)) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(holder);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
    }
}
