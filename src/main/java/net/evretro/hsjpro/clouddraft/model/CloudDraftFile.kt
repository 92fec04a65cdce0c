package net.evretro.hsjpro.clouddraft.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import codec.StringDecoder
import net.evretro.hsjpro.common.AppState

@JsonIgnoreProperties(ignoreUnknown = true)
@Entity(tableName = "cloud_draft_file")
data class CloudDraftFile(
    @PrimaryKey(autoGenerate = true)
    var id: Int,
    val userId: Int,
    val draftId: String,
    val version: Long,
    var md5: String,
    var fileLength: Long,
    val localPath: String,
    val cloudPath: String,
) {

    constructor(): this(0, AppState.loginUser.id, "", 0, "",
        0, "", "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloudDraftFile) return false
        if (id != other.id) return false
        if (userId != other.userId) return false
        if (draftId != other.draftId) return false
        if (version != other.version) return false
        if (md5 != other.md5) return false
        if (fileLength != other.fileLength) return false
        if (localPath != other.localPath) return false
        if (cloudPath != other.cloudPath) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + userId
        result = 31 * result + draftId.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + md5.hashCode()
        result = 31 * result + fileLength.hashCode()
        result = 31 * result + localPath.hashCode()
        result = 31 * result + cloudPath.hashCode()
        return result
    }

    override fun toString(): String {
        return StringDecoder.decode("") + id +
                StringDecoder.decode("") + userId +
                StringDecoder.decode("") + draftId +
                StringDecoder.decode("") + version +
                StringDecoder.decode("") + md5 +
                StringDecoder.decode("") + fileLength +
                StringDecoder.decode("") + localPath +
                StringDecoder.decode("") + cloudPath + ")"
    }


}
