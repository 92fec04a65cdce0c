/*
 * Holds public fields with no behaviour; state starts at 0 and width and height at -1.
 */
package net.evretro.hsjpro.model;

public class ImageInfo {
    public String path;
    public String displayName;
    public long time;
    public String editPath;
    public int state = 0;
    public int width = -1;
    public int height = -1;
}
