package events;

import java.util.ArrayList;

/** Files of the cloud desk were deleted (their folders' ids and their own). */
public class FilesDeletedEvent {
    public final int cate;
    public final ArrayList<Integer> folderIds;
    public final ArrayList<Integer> fileIds;

    public FilesDeletedEvent(int cate, ArrayList<Integer> folderIds, ArrayList<Integer> fileIds) {
        this.cate = cate;
        this.folderIds = folderIds;
        this.fileIds = fileIds;
    }
}
