/*
 * Room entity for table cloud_draft_folder, one row per folder keyed by a string id, with local
 * and remote ids, timestamps and flags.
 */
package net.evretro.hsjpro.clouddraft.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cloud_draft_folder")
data class CloudDraftFolder(
    @PrimaryKey
    var id: String,
    var parentId: String = "",
    var remoteId:Long = 0L,
    var remoteParentId: Long = 0L,
    var version: Int = 0,
    var name: String = "",
    var createTime: Long = 0,
    var modifyTime: Long = 0,
    var userId: Int,
    var recycleTime: Long = 0L,
    var recycleId: String="",
    var isShow: Boolean = true,
    var isDelete: Boolean = false,
) {
    /**
     * No-argument constructor that sets an empty id, userId 0, and leaves every other field at its
     * default.
     */
    constructor() : this("", userId = 0)
}
