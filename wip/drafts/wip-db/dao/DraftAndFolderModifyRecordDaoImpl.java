package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * DraftAndFolderModifyRecordDao as Room's runtime expects it (the class AppDatabase_Impl names).
 */
public final class DraftAndFolderModifyRecordDaoImpl implements DraftAndFolderModifyRecordDao {
    private final RoomDatabase __db;

    public DraftAndFolderModifyRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
