/*
 * Decides which entries a File listing shows: directories pass unless skipDirectories is set or
 * their name starts with a dot, and files pass when no extensions are given or the name ends with
 * one of them.
 */
package com.bravinex.filepicker.filepicker;

import java.io.File;
import java.io.FileFilter;

public class FileExtensionFilter implements FileFilter {
    private String[] extensions;
    private boolean skipDirectories;

    public FileExtensionFilter(String[] extensions) {
        this(extensions, false);
    }

    public FileExtensionFilter(String[] extensions, boolean skipDirectories) {
        this.extensions = extensions;
        this.skipDirectories = skipDirectories;
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname.isDirectory()) {
            if (skipDirectories) {
                return false;
            }
            return !pathname.getName().startsWith(".");
        }
        if (extensions == null || extensions.length <= 0) {
            return true;
        }
        for (int index = 0; index < extensions.length; index++) {
            // Only all-lowercase or all-uppercase suffixes match, so "Font.Ttf" fails for "ttf";
            // no dot is required before the suffix.
            if (pathname.getName().endsWith(extensions[index].toLowerCase())
                    || pathname.getName().endsWith(extensions[index].toUpperCase())) {
                return true;
            }
        }
        return false;
    }
}
