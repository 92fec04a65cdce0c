package events;

import java.util.ArrayList;

import net.evretro.hsjpro.model.cloud.CloudFileModel;

/** Files were uploaded into a cloud desk folder of one category. */
public class FilesUploadedEvent {
    public final int cate;
    public final int folderId;
    public final ArrayList<CloudFileModel> files;

    public FilesUploadedEvent(int cate, int folderId, ArrayList<CloudFileModel> files) {
        this.cate = cate;
        this.folderId = folderId;
        this.files = files;
    }
}
