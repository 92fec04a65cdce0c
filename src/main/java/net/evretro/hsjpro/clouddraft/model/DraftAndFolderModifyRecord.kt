package net.evretro.hsjpro.clouddraft.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns the id on insert when it is left at 0.
 */
@Entity(tableName = "draft_and_folder_modify_record")
data class DraftAndFolderModifyRecord(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var userId: Int = 0,
    var type: Int = 0,
    var time: Long = System.currentTimeMillis(),
    var param1: String = "",
    var param2: String = "",
    var param3: String = "",
    var param4: String = "",
    var param5: String = ""
)
