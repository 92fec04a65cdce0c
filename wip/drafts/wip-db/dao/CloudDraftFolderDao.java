package dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder;

/**
 * The cloud desk's folders kept on the device (table cloud_draft_folder). A folder deleted here but not
 * yet on the server keeps its row with isDelete set.
 */
@Dao
public interface CloudDraftFolderDao {

    @Query("SELECT * FROM cloud_draft_folder WHERE userId = :userId AND isDelete = 0")
    List<CloudDraftFolder> getFolders(int userId);

    @Query("SELECT * FROM cloud_draft_folder WHERE userId = :userId AND id = :id LIMIT 1")
    CloudDraftFolder getFolder(int userId, String id);

    @Query("SELECT * FROM cloud_draft_folder WHERE userId = :userId AND id = :id AND isDelete = 1 LIMIT 1")
    CloudDraftFolder findDeletedFolder(int userId, String id);

    @Query("SELECT * FROM cloud_draft_folder WHERE userId = :userId AND isDelete = 0")
    LiveData<List<CloudDraftFolder>> fetchCloudFolders(int userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveFolders(List<CloudDraftFolder> folders);

    @Delete
    void deleteFolders(List<CloudDraftFolder> folders);
}
