package net.evretro.hsjpro.model;

import java.util.ArrayList;

/**
 * The folders files were last picked from, newest first (saved as JSON by the file picker).
 */
public class CommonFolders {
    private ArrayList<String> paths;

    public ArrayList<String> getPaths() {
        return paths;
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }
}
