package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft

private suspend fun deleteLocalCloudDrafts(cloudDrafts: List<CloudDraft>) {
    // Mark as deleted and store the flag instead of removing the rows
    cloudDrafts.onEach {
        it.isDelete = true
    }
    // The flag must be set on every draft before this single batch update, or unflagged drafts are
    // stored as live.
    CloudDraftStoreImpl.remoteStorageApi.updateDrafts(cloudDrafts)
    cloudDrafts.forEach {
        CloudDraftStoreImpl.removeCoverUrl(it.draftId)
    }
}
