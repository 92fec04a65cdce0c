package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * CloudDraftFileTaskDao as Room's runtime expects it (the class AppDatabase_Impl names).
 */
public final class CloudDraftFileTaskDaoImpl implements CloudDraftFileTaskDao {
    private final RoomDatabase __db;

    public CloudDraftFileTaskDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
