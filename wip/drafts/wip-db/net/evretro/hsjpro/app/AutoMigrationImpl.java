package net.evretro.hsjpro.app;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The automatic migration AppDatabase declares (version 1 to 2): version 2 added CloudDraft.draftType,
 * the one column whose @ColumnInfo carries a default value.
 */
class AutoMigrationImpl extends Migration {
    public AutoMigrationImpl() {
        super(1, 2);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("ALTER TABLE `cloud_draft` ADD COLUMN `draftType` INTEGER NOT NULL DEFAULT 0");
    }
}
