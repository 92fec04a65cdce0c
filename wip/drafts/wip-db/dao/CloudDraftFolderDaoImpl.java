package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder;

/**
 * CloudDraftFolderDao as Room's runtime expects it (the class AppDatabase_Impl names).
 */
public final class CloudDraftFolderDaoImpl implements CloudDraftFolderDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CloudDraftFolder> __insertionAdapterOfCloudDraftFolder;

    private final EntityDeletionOrUpdateAdapter<CloudDraftFolder> __deletionAdapterOfCloudDraftFolder;

    public CloudDraftFolderDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCloudDraftFolder = new EntityInsertionAdapter<CloudDraftFolder>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `cloud_draft_folder` (`id`,`parentId`,`remoteId`,`remoteParentId`,`version`,`name`,`createTime`,`modifyTime`,`userId`,`recycleTime`,`recycleId`,`isShow`,`isDelete`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CloudDraftFolder entity) {
                stmt.bindString(1, entity.getId());
                stmt.bindString(2, entity.getParentId());
                stmt.bindLong(3, entity.getRemoteId());
                stmt.bindLong(4, entity.getRemoteParentId());
                stmt.bindLong(5, entity.getVersion());
                stmt.bindString(6, entity.getName());
                stmt.bindLong(7, entity.getCreateTime());
                stmt.bindLong(8, entity.getModifyTime());
                stmt.bindLong(9, entity.getUserId());
                stmt.bindLong(10, entity.getRecycleTime());
                stmt.bindString(11, entity.getRecycleId());
                stmt.bindLong(12, entity.isShow() ? 1 : 0);
                stmt.bindLong(13, entity.isDelete() ? 1 : 0);
            }
        };
        this.__deletionAdapterOfCloudDraftFolder = new EntityDeletionOrUpdateAdapter<CloudDraftFolder>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `cloud_draft_folder` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CloudDraftFolder entity) {
                stmt.bindString(1, entity.getId());
            }
        };
    }

    @Override
    public void saveFolders(List<CloudDraftFolder> folders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCloudDraftFolder.insert(folders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteFolders(List<CloudDraftFolder> folders) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfCloudDraftFolder.handleMultiple(folders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CloudDraftFolder> getFolders(int userId) {
        return queryList("SELECT * FROM cloud_draft_folder WHERE userId = ? AND isDelete = 0", userId, null);
    }

    @Override
    public CloudDraftFolder getFolder(int userId, String id) {
        List<CloudDraftFolder> list = queryList("SELECT * FROM cloud_draft_folder WHERE userId = ? AND id = ? LIMIT 1", userId, id);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public CloudDraftFolder findDeletedFolder(int userId, String id) {
        List<CloudDraftFolder> list = queryList("SELECT * FROM cloud_draft_folder WHERE userId = ? AND id = ? AND isDelete = 1 LIMIT 1", userId, id);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public LiveData<List<CloudDraftFolder>> fetchCloudFolders(int userId) {
        return __db.getInvalidationTracker().createLiveData(new String[]{"cloud_draft_folder"}, false,
                () -> queryList("SELECT * FROM cloud_draft_folder WHERE userId = ? AND isDelete = 0", userId, null));
    }

    private List<CloudDraftFolder> queryList(String sql, int userId, String id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, id == null ? 1 : 2);
        _statement.bindLong(1, userId);
        if (id != null) {
            _statement.bindString(2, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<CloudDraftFolder> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readFolder(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private static CloudDraftFolder readFolder(Cursor c) {
        return new CloudDraftFolder(
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "id")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "parentId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "remoteId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "remoteParentId")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "version")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "name")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "createTime")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "modifyTime")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "userId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "recycleTime")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "recycleId")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "isShow")) != 0,
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "isDelete")) != 0);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
