/*
 * Interprets the response to saving a draft's content, with three outcomes chosen by status. On a
 * conflict, the cloud copy in data replaces the local values. On success, the caller's draft and
 * file tasks are stamped with the new remote id and version. Otherwise nothing is returned. Both
 * methods check isConflict before isSuccess.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import net.evretro.hsjpro.clouddraft.ModelConvert
import net.evretro.hsjpro.model.result.ResultBase
import session.UserSession
import net.evretro.hsjpro.common.AppState

@JsonIgnoreProperties(ignoreUnknown = true)
class SaveDraftContentResult: ResultBase() {
    var data: RemoteCloudDraftWithFile? = null

    fun getCloudDraft(cloudDraft: CloudDraft?, cover: String, fileSize: Long): CloudDraft? {
        return if (isConflict()) {
            data?.let { with(ModelConvert) { it.remoteDraftWithFileToCloudDraft() } }
        } else if (isSuccess() && cloudDraft != null) {
            // The passed draft is changed in place and returned. updateTime is set to the current
            // clock, and missing data fields fall back to 0.
            cloudDraft.apply {
                remoteDraftId = data?.id ?: 0L
                version = (data?.draftVersion ?: 0).toLong()
                this.fileSize = fileSize
                this.cover = cover
                updateTime = System.currentTimeMillis()
            }
        } else null
    }

    fun getCloudFileList(fileTasks: List<CloudDraftFileTask>): List<CloudDraftFile> {
        return if (isConflict()) {
            // keep only the first file for each local path
            data?.files?.map {
                // Every file takes data's localDraftId, or an empty string, and data's version, or
                // 0.
                with(ModelConvert) { it.remoteFileToCloudFile(data?.localDraftId?:"" , data?.version ?: 0) }
            }?.groupBy {
                it.localPath
            }?.map { it.value.first() } ?: emptyList()
        } else if (isSuccess()) {
            // Each task becomes a new record with id 0, tagged with the logged-in user's id.
            fileTasks.map {
                CloudDraftFile(
                    id = 0,
                    draftId = it.draftId,
                    version = (data?.draftVersion ?: 0).toLong(),
                    md5 = it.md5,
                    fileLength = it.fileLength,
                    localPath = it.localPath,
                    cloudPath = it.cloudPath,
                    userId = AppState.loginUser.id
                )
            }
        } else emptyList()
    }

    // status 81 marks a version conflict with the cloud copy
    fun isConflict(): Boolean {
        return status == 81
    }
}
