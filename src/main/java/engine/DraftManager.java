package engine;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.model.DraftFolderModel;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.ExportDraftInfoModel;

/** The engine's drafts in the app's local database (one record per draft folder). */
public class DraftManager {

    /** The draft saved under this folder name, or null when there is none. */
    public DrawInfo loadDraft(String folderName, boolean includeAllUsers, int userId) {
        net.evretro.hsjpro.paint.model.DrawInfo record = LocalDatabaseManager.getInstance().queryDrawInfo(folderName, includeAllUsers, userId);
        if (record == null) {
            return null;
        }
        DrawInfo drawInfo = new DrawInfo();
        drawInfo.setExportDraftInfo(record.getExportDraftInfo());
        return drawInfo;
    }

    /** The folders under parentId ("" for the top) of the user (or of every user). */
    public List<DraftFolderModel> fetchFolders(int userId, boolean includeAllUsers, String parentId) {
        return LocalDatabaseManager.getInstance().queryDraftFolders(userId, includeAllUsers, parentId);
    }

    /** The drafts of a folder (as queryDrawInfos finds them), as the engine's drafts. */
    public List<DrawInfo> loadCopyOfFolderDraftsByFontSize(int userId, boolean includeAllUsers, boolean inactiveOnly, String folderId) {
        List<DrawInfo> drafts = new ArrayList<>();
        List<net.evretro.hsjpro.paint.model.DrawInfo> records =
                LocalDatabaseManager.getInstance().queryDrawInfos(userId, includeAllUsers, inactiveOnly, folderId);
        if (records != null) {
            for (net.evretro.hsjpro.paint.model.DrawInfo record : records) {
                DrawInfo drawInfo = new DrawInfo();
                drawInfo.setExportDraftInfo(record.getExportDraftInfo());
                drafts.add(drawInfo);
            }
        }
        return drafts;
    }

    /** The folders inside a folder, as the engine's folders. */
    public List<net.evretro.paintlib.model.DraftFolderModel> loadFolderCopyOfFolderInner(int userId, boolean includeAllUsers, String parentId) {
        List<net.evretro.paintlib.model.DraftFolderModel> folders = new ArrayList<>();
        List<DraftFolderModel> records = fetchFolders(userId, includeAllUsers, parentId);
        if (records != null) {
            for (DraftFolderModel record : records) {
                net.evretro.paintlib.model.DraftFolderModel folder = new net.evretro.paintlib.model.DraftFolderModel();
                folder.setId(record.getId());
                folder.setParentId(record.getParentId());
                folder.setName(record.getName());
                folder.setCreateTime(record.getCreateTime());
                folder.setModifyTime(record.getModifyTime());
                folder.setUserId(record.getUserId());
                folder.setShow(record.isShow());
                folder.setStorageId(record.getStorageId());
                folder.setRecycleId(record.getRecycleId());
                folder.setRecycleTime(record.getRecycleTime());
                folders.add(folder);
            }
        }
        return folders;
    }

    public boolean insertDraft(ExportDraftInfoModel.ExportDraftInfo.Builder draftInfo) {
        return LocalDatabaseManager.getInstance().saveDrawInfoRecord(draftInfo);
    }

    public boolean updateDraft(DrawInfo drawInfo) {
        return LocalDatabaseManager.getInstance().saveDrawInfoRecord(drawInfo.getExportDraftInfo());
    }

    public boolean deleteDraft(String folderName) {
        return LocalDatabaseManager.getInstance().deleteDraftByName(folderName);
    }
}
