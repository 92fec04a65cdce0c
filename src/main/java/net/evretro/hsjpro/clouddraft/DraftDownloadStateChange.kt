/*
 * A private suspend wrapper that passes a draft's files, download tasks, state and message
 * unchanged to the store's download handler.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraftFile
import net.evretro.hsjpro.clouddraft.model.CloudDraftFileTask

private suspend fun draftDownloadStateChange(
    draftId: String,
    cloudFiles: List<CloudDraftFile>,
    cloudFileTasks: List<CloudDraftFileTask>,
    state: Int,
    msg: String
) {
    CloudDraftStoreImpl.handleDraftDownloadStateChange(draftId,cloudFiles,cloudFileTasks,state,msg)
}
