package com.bravinex.filepicker.filepicker.model;

/**
 * A kind of file the picker offers: its title, the name endings it matches and its icon.
 */
public class FileType {
    public String title;
    public String[] extensions;
    public int iconRes;

    public FileType(String title, String[] extensions, int iconRes) {
        this.title = title;
        this.extensions = extensions;
        this.iconRes = iconRes;
    }
}
