package net.evretro.hsjpro.holder;

import net.evretro.hsjpro.model.ImageFolder;

/** 图片文件夹容器 */
public class FolderHolder {
    public ImageFolder folder;

    public FolderHolder(ImageFolder f) {
        this.folder = f;
    }
}
