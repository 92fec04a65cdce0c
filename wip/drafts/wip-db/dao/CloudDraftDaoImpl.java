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

import net.evretro.hsjpro.clouddraft.model.CloudDraft;

/**
 * CloudDraftDao as Room's runtime expects it (the class AppDatabase_Impl names).
 */
public final class CloudDraftDaoImpl implements CloudDraftDao {
    private static final String COLUMNS = "`draftId`,`remoteDraftId`,`remoteParentId`,`userId`,`version`,`height`,`width`,`title`,`cover`,`fileSize`,`parentId`,`createTime`,`modifyTime`,`updateTime`,`recycleTime`,`recycleId`,`localVersion`,`uploadVersion`,`downloadVersion`,`downloadCloudFileList`,`isDelete`,`draftType`";

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CloudDraft> __insertionAdapterOfCloudDraft;

    private final EntityDeletionOrUpdateAdapter<CloudDraft> __updateAdapterOfCloudDraft;

    public CloudDraftDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCloudDraft = new EntityInsertionAdapter<CloudDraft>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `cloud_draft` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CloudDraft entity) {
                bindDraft(stmt, entity);
            }
        };
        this.__updateAdapterOfCloudDraft = new EntityDeletionOrUpdateAdapter<CloudDraft>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `cloud_draft` SET `draftId` = ?,`remoteDraftId` = ?,`remoteParentId` = ?,`userId` = ?,`version` = ?,`height` = ?,`width` = ?,`title` = ?,`cover` = ?,`fileSize` = ?,`parentId` = ?,`createTime` = ?,`modifyTime` = ?,`updateTime` = ?,`recycleTime` = ?,`recycleId` = ?,`localVersion` = ?,`uploadVersion` = ?,`downloadVersion` = ?,`downloadCloudFileList` = ?,`isDelete` = ?,`draftType` = ? WHERE `draftId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CloudDraft entity) {
                bindDraft(stmt, entity);
                stmt.bindString(23, entity.getDraftId());
            }
        };
    }

    private static void bindDraft(SupportSQLiteStatement stmt, CloudDraft e) {
        stmt.bindString(1, e.getDraftId());
        stmt.bindLong(2, e.getRemoteDraftId());
        stmt.bindLong(3, e.getRemoteParentId());
        stmt.bindLong(4, e.getUserId());
        stmt.bindLong(5, e.getVersion());
        stmt.bindLong(6, e.getHeight());
        stmt.bindLong(7, e.getWidth());
        stmt.bindString(8, e.getTitle());
        stmt.bindString(9, e.getCover());
        stmt.bindLong(10, e.getFileSize());
        stmt.bindString(11, e.getParentId());
        stmt.bindLong(12, e.getCreateTime());
        stmt.bindLong(13, e.getModifyTime());
        stmt.bindLong(14, e.getUpdateTime());
        stmt.bindLong(15, e.getRecycleTime());
        stmt.bindString(16, e.getRecycleId());
        stmt.bindLong(17, e.getLocalVersion());
        stmt.bindLong(18, e.getUploadVersion());
        stmt.bindLong(19, e.getDownloadVersion());
        stmt.bindString(20, e.getDownloadCloudFileList());
        stmt.bindLong(21, e.isDelete() ? 1 : 0);
        stmt.bindLong(22, e.getDraftType());
    }

    @Override
    public void saveDrafts(List<CloudDraft> drafts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCloudDraft.insert(drafts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateDrafts(List<CloudDraft> drafts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCloudDraft.handleMultiple(drafts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CloudDraft> getDrafts(int userId) {
        return queryList("SELECT * FROM cloud_draft WHERE userId = ? AND isDelete = 0", userId, null);
    }

    @Override
    public CloudDraft getDraft(int userId, String draftId) {
        List<CloudDraft> list = queryList("SELECT * FROM cloud_draft WHERE userId = ? AND draftId = ? LIMIT 1", userId, draftId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public CloudDraft findDeletedDraft(int userId, String draftId) {
        List<CloudDraft> list = queryList("SELECT * FROM cloud_draft WHERE userId = ? AND draftId = ? AND isDelete = 1 LIMIT 1", userId, draftId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<CloudDraft> getNonSyncLocalDeleteCloudDrafts(int userId) {
        return queryList("SELECT * FROM cloud_draft WHERE userId = ? AND isDelete = 1", userId, null);
    }

    @Override
    public LiveData<List<CloudDraft>> fetchCloudDrafts(int userId) {
        return __db.getInvalidationTracker().createLiveData(new String[]{"cloud_draft"}, false,
                () -> queryList("SELECT * FROM cloud_draft WHERE userId = ? AND isDelete = 0", userId, null));
    }

    private List<CloudDraft> queryList(String sql, int userId, String draftId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, draftId == null ? 1 : 2);
        _statement.bindLong(1, userId);
        if (draftId != null) {
            _statement.bindString(2, draftId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<CloudDraft> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readDraft(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private static CloudDraft readDraft(Cursor c) {
        return new CloudDraft(
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "draftId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "remoteDraftId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "remoteParentId")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "userId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "version")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "height")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "width")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "title")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "cover")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "fileSize")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "parentId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "createTime")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "modifyTime")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "updateTime")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "recycleTime")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "recycleId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "localVersion")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "uploadVersion")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "downloadVersion")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "downloadCloudFileList")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "isDelete")) != 0,
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "draftType")));
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
