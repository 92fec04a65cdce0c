/*
 * A private suspend wrapper that forwards upload task state changes unchanged to the store's
 * handler.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraftFileTask

private suspend fun draftUploadStateChange(
    draftId: String,
    cloudFileTasks: List<CloudDraftFileTask>,
    state: Int,
    msg: String
) {
    CloudDraftStoreImpl.handleDraftUploadStateChange(draftId, cloudFileTasks, state,msg)
}
