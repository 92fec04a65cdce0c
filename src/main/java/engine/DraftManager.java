package engine;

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
