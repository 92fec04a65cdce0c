package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * CloudDraftFileDao as Room's runtime expects it (the class AppDatabase_Impl names).
 */
public final class CloudDraftFileDaoImpl implements CloudDraftFileDao {
    private final RoomDatabase __db;

    public CloudDraftFileDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
