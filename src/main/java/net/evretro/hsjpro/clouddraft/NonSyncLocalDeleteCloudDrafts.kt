/*
 * Returns, for the logged-in user, the list that remoteStorageApi's
 * getNonSyncLocalDeleteCloudDrafts gives.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft
import session.UserSession
import net.evretro.hsjpro.common.AppState

suspend fun CloudDraftStoreImpl.getNonSyncLocalDeleteCloudDrafts(): List<CloudDraft> =
    remoteStorageApi.getNonSyncLocalDeleteCloudDrafts(AppState.loginUser.id)
