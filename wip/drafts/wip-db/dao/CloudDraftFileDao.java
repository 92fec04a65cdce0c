package dao;

import androidx.room.Dao;

/**
 * Room DAO of the CloudDraftFile table; no queries are called on it.
 */
@Dao
public interface CloudDraftFileDao {
}
