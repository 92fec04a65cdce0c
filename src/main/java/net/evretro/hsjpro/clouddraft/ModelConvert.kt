/*
 * Converts cloud-draft records, as extension functions, between the server's shapes, the database
 * rows and the paint library's folder model. Draft and file conversions stamp the logged-in user's
 * id from AppState, while folder conversions carry userId over. Fields the source has no value for
 * are set to 0, false or empty strings. Server times pass through TimeFormatter, while
 * localSaveTime is multiplied by 1000.
 */
package net.evretro.hsjpro.clouddraft

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.hsjpro.clouddraft.model.CloudDraftFile
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder
import net.evretro.hsjpro.clouddraft.model.RemoteCloudDraft
import net.evretro.hsjpro.clouddraft.model.RemoteCloudDraftFile
import net.evretro.hsjpro.clouddraft.model.RemoteCloudDraftFolder
import net.evretro.hsjpro.clouddraft.model.RemoteCloudDraftWithFile
import net.evretro.hsjpro.clouddraft.service.TimeFormatter
import net.evretro.paintlib.model.DraftFolderModel
import net.evretro.paintlib.model.DrawInfo
import session.UserSession
import net.evretro.hsjpro.common.AppState

object ModelConvert {

    /**
     * Null local ids, names and cover addresses become empty strings. localSaveTime is scaled by
     * 1000, so 5 becomes 5000; the trailing sync fields all start at 0 or empty.
     */
    fun RemoteCloudDraft.remoteDraftToCloudDraft(): CloudDraft {
        return CloudDraft(
            localDraftId ?: "",
            id,
            parentId,
            AppState.loginUser.id,
            version,
            height,
            width,
            draftName ?: "",
            coverUrl ?: "",
            fileSize,
            parentLocalId ?: "",
            TimeFormatter.format(createTime),
            localSaveTime * 1000,
            TimeFormatter.format(lastUpdateTime),
            0, "", 0, 0,
            0, "",
            draftType = draftType
        )
    }


    /** A draft sent with its files: its record as for a draft alone. */
    fun RemoteCloudDraftWithFile.remoteDraftWithFileToCloudDraft(): CloudDraft = remoteDraftToCloudDraft()

    /**
     * Blocks the calling thread until the folder lookup on IO returns; with no folder found the
     * parent's remote id is 0. draftType is 1 when hasAnimData() is true, else 2, and the remote
     * id and version start at 0.
     */
    fun DrawInfo.toCloudDraft():CloudDraft{
        //线上远程文件夹id
        val remoteId = runBlocking (Dispatchers.IO){CloudDraftStoreImpl.getCloudDraftFolder(this@toCloudDraft.exportDraftInfo.parentFolderId)}?.remoteId ?: 0L
        return CloudDraft(
            folderName, 0
            , remoteId
            , AppState.loginUser.id
            , 0, exportDraftInfo.canvasHeight,
            exportDraftInfo.canvasWidth,
            exportDraftInfo.title,
            "",
            0,
            exportDraftInfo.parentFolderId,
            exportDraftInfo.createTime.toLong(),
            exportDraftInfo.modifyTime,
            0, 0,
            "",
            0,
            0, 0,
            "", draftType = if(hasAnimData()) 1 else 2
        )
    }
    /**
     * The file's own id starts at 0 and one text field empty; size and both paths come from the
     * server record, the draft ids from the caller.
     */
    fun RemoteCloudDraftFile.remoteFileToCloudFile(
        draftId: String,
        draftRemoteId: Long
    ): CloudDraftFile {


        return CloudDraftFile(
            0, AppState.loginUser.id, draftId, draftRemoteId,
            "",fileSize,
            localPath, cloudPath
        )
    }

    fun RemoteCloudDraftFolder.remoteFolderToCloudFolder(): CloudDraftFolder {
        // Keeps the local ids (null as empty) as well as the server ids; the last three fields are
        // set to an empty string, true and false.
        return CloudDraftFolder(
            localFolderId ?: "", localParentFolderId ?: "",
            id, parentId,
            0, folderName ?: "", TimeFormatter.format(createTime),
            TimeFormatter.format(lastUpdateTime),
            userId, 0,
            "", true, false
        )

    }

    /**
     * Copies seven fields one by one into a new model; anything else on the folder is not carried
     * over.
     */
    fun CloudDraftFolder.cloudFolderToModel():DraftFolderModel{
        return DraftFolderModel().also {
            it.id = this.id
            it.parentId = this.parentId
            it.name = this.name
            it.createTime = this.createTime
            it.modifyTime = this.modifyTime
            it.userId = this.userId
            it.isShow = this.isShow
        }
    }

    /**
     * Reverse of cloudFolderToModel for the same seven fields; the rest keep CloudDraftFolder's
     * defaults, so a round trip through the model loses them.
     */
    fun DraftFolderModel.modelToCloudFolder():CloudDraftFolder{
        return CloudDraftFolder().also {
            it.id = this.id
            it.parentId = this.parentId
            it.name = this.name
            it.createTime = this.createTime
            it.modifyTime = this.modifyTime
            it.userId = this.userId
            it.isShow = this.isShow
        }
    }
}
