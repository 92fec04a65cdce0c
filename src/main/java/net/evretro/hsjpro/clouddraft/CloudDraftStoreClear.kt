/*
 * Resets the cloud draft store to an empty state. It drops the cache and per-draft maps, clears
 * the flags, jobs and free size, and cancels file tasks. Listeners are then told that no folders
 * or drafts exist.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder
import logging.LogUtils
import codec.StringDecoder

suspend fun clear() {
    try {
        LogUtils.log(CloudDraftStoreImpl.tag,StringDecoder.decode("Cx8PEQA="))
        CloudDraftStoreImpl.clearLocalCache()
        CloudDraftStoreImpl.pendingDrawInfos.clear()
        CloudDraftStoreImpl.draftSyncStates.clear()
        CloudDraftStoreImpl.draftErrorStates.clear()
        CloudDraftStoreImpl.cloudDataLoading.set(false)
        CloudDraftStoreImpl.setInitialized(false)
        CloudDraftStoreImpl.setCurrentFolderId(null)
        CloudDraftStoreImpl.setSyncJob(null)
        CloudDraftStoreImpl.setFreeSize(0L)
        CloudDraftStoreImpl.getFileTaskManager().cancelAll()
        CloudDraftStoreImpl.setLoadJob(null)
        // Sending empty lists makes listeners show no folders and no drafts after the reset.
        CloudDraftStoreImpl.draftEventNotifier.onFoldersAndDraftsLoaded(Pair(ArrayList<CloudDraftFolder>(), ArrayList<CloudDraft>()))
        CloudDraftStoreImpl.updateSyncState("", 0)
    }catch (e:Throwable){
        // Any Throwable is logged with its message. Any steps after the one that failed are
        // skipped.
        LogUtils.log(CloudDraftStoreImpl.tag,StringDecoder.decode("Cx8PEQBPBAICBwFK") + e.message)
    }

}
