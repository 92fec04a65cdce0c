package events;

import net.evretro.hsjpro.model.cloud.CloudFolderModel;

/** A cloud desk folder was created (posted by the desk and the folder picker, heard by the open lists). */
public class FolderCreatedEvent {
    public final boolean success;
    public final CloudFolderModel folder;

    public FolderCreatedEvent(boolean success, CloudFolderModel folder) {
        this.success = success;
        this.folder = folder;
    }
}
