package util;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

/** Reads and writes one object as a JSON file at an absolute path. */
public class JsonStore {
    private static final String TAG = "JsonStore";
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The object stored at path, or null when there is no readable file. */
    public static <T> T read(String path, Class<T> type) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return MAPPER.readValue(file, type);
        } catch (IOException e) {
            Log.w(TAG, "read " + path, e);
            return null;
        }
    }

    public static boolean write(String path, Object value) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            MAPPER.writeValue(file, value);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write " + path, e);
            return false;
        }
    }
}
