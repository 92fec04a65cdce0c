package net.evretro.hsjpro.views.commonImagepre;

import java.io.Serializable;

public class ImageData implements Serializable {

    public int width;
    public int height;
    public boolean isGif;
    public String name;
    public String originalPath;
    public String thumbnailPath;
    public String author;
    public boolean isLocal;
    public boolean useCache;
    public String subtitle;
}
