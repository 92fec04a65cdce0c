package net.evretro.hsjpro.utils;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * JSON through one Jackson mapper: parsing answers null (or null list) when the text doesn't parse,
 * and the app's small data files are JSON files.
 */
public class JsonUtils {

    private static final ObjectMapper mapper = new ObjectMapper();

    /** Unknown properties are skipped and empty beans are written as {}. */
    public static void configureMapper() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    public static <T> T parseValue(Class<T> clazz, String json) {
        if (json == null) return null;
        try {
            return mapper.readValue(json, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(Class<T> clazz, String json) {
        return parseValue(clazz, json);
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        if (json == null) return null;
        try {
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The object as JSON, or null when it can't be written. */
    public static String toJson(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the object as JSON to the file, making its folder; false on failure. */
    public static boolean saveToAppFile(String path, Object value) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            mapper.writeValue(file, value);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveToFile(Context context, String path, Object value) {
        return saveToAppFile(path, value);
    }

    /** The JSON file read as that type; null when it is missing or doesn't parse. */
    public static <T> T readFromAppFile(String path, Class<T> clazz) {
        File file = new File(path);
        if (!file.isFile()) return null;
        try {
            return mapper.readValue(file, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
