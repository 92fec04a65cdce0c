package storage;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.FileHelper;

/** Where the engine keeps drafts: the current storage volume and the signed-in user's folders on it. */
public class StorageHelper {

    public DeviceUtils.StorageVolume getCurrentStorage() {
        return AppState.currentLayer;
    }

    public int getUserId() {
        return AppState.loginUser.getId();
    }

    /** Drafts are kept in the app folder of the storage volume, as the app's own drafts are. */
    public boolean isExternal() {
        return true;
    }

    public String getDraftFolderPath(String folderName, boolean isDownload, boolean isExternal, String storageId, int userId) {
        return FileHelper.getDraftFolderPath(folderName, isDownload, isExternal, storageId, userId);
    }

    public String getDraftFolderPathNotMakeExist(String folderName, boolean isExternal, String storageId, int userId) {
        return FileHelper.getDraftFolderPathNotMakeExist(folderName, isExternal, storageId, userId);
    }
}
