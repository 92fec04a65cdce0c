package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft
import session.UserSession

suspend fun getCachedCloudDraft3(draftId: String): CloudDraft {
    // Always reads from remote storage; nothing is served from a local cache.
    val serverCloudDraft = CloudDraftStoreImpl.remoteStorageApi.getDraft(UserSession.userInfoHolder.id, draftId)
    return serverCloudDraft
}
