package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft
import account.UserSession

/**
 * Results are scoped to the current session's user id.
 */
suspend fun CloudDraftStoreImpl.getNonSyncLocalDeleteCloudDrafts(): List<CloudDraft> =
    getRemoteStorageApi().getNonSyncLocalDeleteCloudDrafts(UserSession.userInfo.id)
