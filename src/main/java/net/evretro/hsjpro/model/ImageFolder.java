package net.evretro.hsjpro.model;

import java.util.ArrayList;

/**
 * A folder of local images as the album picker lists it: its directory, media-store bucket id, first
 * image, image count and, once loaded, the images themselves.
 */
public class ImageFolder {
    private String id;
    private String dir;
    private String name;
    private String firstImagePath;
    private int count;
    private ArrayList<ImageInfo> datas;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The folder takes its name from the last part of its directory. */
    public void setDir(String dir) {
        this.dir = dir;
        int index = dir.lastIndexOf('/');
        this.name = index >= 0 ? dir.substring(index + 1) : dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<ImageInfo> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ImageInfo> datas) {
        this.datas = datas;
    }
}
