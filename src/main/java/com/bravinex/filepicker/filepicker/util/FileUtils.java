package com.bravinex.filepicker.filepicker.util;

import com.bravinex.filepicker.filepicker.FileExtensionFilter;
import com.bravinex.filepicker.filepicker.model.FileType;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /** The first type whose endings match the path's name, or null. */
    public static FileType getFileType(List<FileType> types, String path) {
        File file = new File(path);
        for (FileType type : types) {
            if (type.extensions != null && type.extensions.length > 0 && new FileExtensionFilter(type.extensions, true).accept(file)) {
                return type;
            }
        }
        return null;
    }

    /** Bytes as B, KB, MB or GB with one decimal. */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
