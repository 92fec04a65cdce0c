package net.evretro.hsjpro.clouddraft.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import codec.StringDecoder

@Entity(tableName = "cloud_draft_file_task")
data class CloudDraftFileTask(
    @PrimaryKey(autoGenerate = true)
    var id: Int, val userId: Int, var draftId: String, val version: Long, var md5: String, var fileLength: Long, var localPath: String, val localUploadTmpPath: String,
                              var cloudPath: String, var status: Int, var currentLength: Long, val isUpload: Boolean) {

    companion object {
        const val STATUS_IDLE = 0 // waiting / enable
        const val STATUS_START = 1 // processing
        const val STATUS_STOP = 2 // stop but can start
        const val STATUS_ERROR = 3 // have exception
        const val STATUS_SUCCESS = 4 // process success
    }

    override fun equals(other: Any?): Boolean {
        val superEquals = super.equals(other)
        if (superEquals) {
            return true
        } else if (other is CloudDraftFileTask) {
            return other.draftId == draftId &&
                    other.userId == userId &&
                    other.isUpload == isUpload &&
                    other.localPath == localPath &&
                    other.cloudPath == cloudPath
        }
        return false
    }

    fun getKeyPath(): String {
        return if (isUpload) this.cloudPath else this.localPath
    }

    override fun hashCode(): Int {
        var result = userId
        result = 31 * result + draftId.hashCode()
        result = 31 * result + localPath.hashCode()
        result = 31 * result + cloudPath.hashCode()
        result = 31 * result + (if (isUpload) 1 else 0)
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
                StringDecoder.decode("") + localUploadTmpPath +
                StringDecoder.decode("") + cloudPath +
                StringDecoder.decode("") + status +
                StringDecoder.decode("") + currentLength +
                StringDecoder.decode("") + isUpload + ")"
    }
}
