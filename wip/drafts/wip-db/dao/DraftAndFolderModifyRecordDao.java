package dao;

import androidx.room.Dao;

/**
 * Room DAO of the DraftAndFolderModifyRecord table; no queries are called on it.
 */
@Dao
public interface DraftAndFolderModifyRecordDao {
}
