package events;

import java.util.ArrayList;

/** Folders of the cloud desk were deleted. */
public class FolderDeletedEvent {
    public final int cate;
    public final ArrayList<Integer> folderIds;

    public FolderDeletedEvent(int cate, ArrayList<Integer> folderIds) {
        this.cate = cate;
        this.folderIds = folderIds;
    }
}
