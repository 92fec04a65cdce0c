/*
 * Declares the Room database holding five cloud-draft entity tables at schema version 2. Room
 * generates the upgrade from version 1 and exports the schema. Callers get one shared instance
 * through getDatabase, which builds it lazily under a lock on the companion object. Each table is
 * then reached through its abstract DAO getter, which Room implements.
 */
package net.evretro.hsjpro.app

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.hsjpro.clouddraft.model.CloudDraftFile
import net.evretro.hsjpro.clouddraft.model.CloudDraftFileTask
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder
import net.evretro.hsjpro.clouddraft.model.DraftAndFolderModifyRecord
import codec.StringDecoder
import dao.CloudDraftDao
import dao.CloudDraftFileDao
import dao.CloudDraftFileTaskDao
import dao.CloudDraftFolderDao
import dao.DraftAndFolderModifyRecordDao

/**
 * Changing any entity's columns needs a version bump and a matching migration, because the single
 * auto-migration only covers the step from 1 to 2.
 */
@Database(
    entities = [CloudDraftFileTask::class, CloudDraftFile::class, CloudDraft::class, CloudDraftFolder::class, DraftAndFolderModifyRecord::class],
    version = 2,
    autoMigrations = [AutoMigration(from = 1, to = 2)],
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getCloudDraftFileTaskDao(): CloudDraftFileTaskDao
    abstract fun getCloudDraftFileDao(): CloudDraftFileDao
    abstract fun getCloudDraftDao(): CloudDraftDao
    abstract fun getCloudDraftFolderDao(): CloudDraftFolderDao
    abstract fun getDraftAndFolderModifyRecordDao(): DraftAndFolderModifyRecordDao
    companion object {
        /**
         * Volatile makes a write from one thread visible to threads that read the field outside
         * the lock.
         */
        @Volatile
        private var instance: AppDatabase? = null
        /**
         * Passes the application context to the builder, so the long-lived singleton does not keep
         * whatever context the caller supplied.
         */
        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                // Checks again inside the lock, so two threads that both saw null build only one
                // database.
                val instance = this.instance ?: Room.databaseBuilder<AppDatabase>(
                    context.applicationContext,
                    AppDatabase::class.java,
                    StringDecoder.decode("AAAAAAAAPgIfBx41FBA=")
                ).build()
                this.instance = instance
                instance
            }
        }
    }
}
