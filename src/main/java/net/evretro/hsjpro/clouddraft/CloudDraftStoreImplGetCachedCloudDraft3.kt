/*
 * Same lookup as getCachedCloudDraft: asks the remote storage API for the logged-in user's draft
 * with this id.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft
import session.UserSession
import net.evretro.hsjpro.common.AppState

suspend fun getCachedCloudDraft3(draftId: String): CloudDraft {
    val serverCloudDraft = CloudDraftStoreImpl.remoteStorageApi.getDraft(AppState.loginUser.id, draftId)
    return serverCloudDraft
}
