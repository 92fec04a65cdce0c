package dao;

import androidx.room.Dao;

/**
 * Room DAO of the CloudDraftFileTask table; no queries are called on it.
 */
@Dao
public interface CloudDraftFileTaskDao {
}
