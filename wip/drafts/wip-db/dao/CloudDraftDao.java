package dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import net.evretro.hsjpro.clouddraft.model.CloudDraft;

/**
 * The cloud drafts known on the device (table cloud_draft). A draft gone from the cloud or deleted
 * here is flagged isDelete instead of being removed.
 */
@Dao
public interface CloudDraftDao {

    @Query("SELECT * FROM cloud_draft WHERE userId = :userId AND isDelete = 0")
    List<CloudDraft> getDrafts(int userId);

    @Query("SELECT * FROM cloud_draft WHERE userId = :userId AND draftId = :draftId LIMIT 1")
    CloudDraft getDraft(int userId, String draftId);

    @Query("SELECT * FROM cloud_draft WHERE userId = :userId AND draftId = :draftId AND isDelete = 1 LIMIT 1")
    CloudDraft findDeletedDraft(int userId, String draftId);

    @Query("SELECT * FROM cloud_draft WHERE userId = :userId AND isDelete = 1")
    List<CloudDraft> getNonSyncLocalDeleteCloudDrafts(int userId);

    @Query("SELECT * FROM cloud_draft WHERE userId = :userId AND isDelete = 0")
    LiveData<List<CloudDraft>> fetchCloudDrafts(int userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveDrafts(List<CloudDraft> drafts);

    @Update
    void updateDrafts(List<CloudDraft> drafts);
}
