/*
 * Fetches one draft by id from the remote storage API, scoped to the currently logged-in user's
 * id.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft
import session.UserSession
import net.evretro.hsjpro.common.AppState

suspend fun getCachedCloudDraft(draftId: String): CloudDraft {
    val userId = AppState.loginUser.id
    val cDraft = CloudDraftStoreImpl.remoteStorageApi.getDraft(userId, draftId)
    return cDraft
}
