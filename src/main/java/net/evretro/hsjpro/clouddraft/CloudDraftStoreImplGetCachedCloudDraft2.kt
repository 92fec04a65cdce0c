package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft
import session.UserSession

/**
 * Drafts are read under the current session's user id, so results follow whoever is signed in.
 */
suspend fun getCachedCloudDraft(draftId: String): CloudDraft {
    val userId = UserSession.userInfoHolder.id
    val cDraft = CloudDraftStoreImpl.remoteStorageApi.getDraft(userId, draftId)
    return cDraft
}
