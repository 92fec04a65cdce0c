package net.evretro.paintlib.manager;

/** Uploads of drafts and pictures to the cloud desk. */
public class UploadManager {

    /** Who a cloud file is credited to when it is uploaded again: the author and the copyright mark. */
    public static class UploadParams {
        public boolean copyrighted;
        public int userId;
        public String nick;
    }
}
