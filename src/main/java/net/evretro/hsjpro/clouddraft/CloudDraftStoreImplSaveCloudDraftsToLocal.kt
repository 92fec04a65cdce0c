/*
 * Hands the whole list to remoteStorageApi.saveDrafts, with no filtering or conversion here.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft

internal suspend fun CloudDraftStoreImpl.saveCloudDraftsToLocal(cloudDrafts: List<CloudDraft>) {
    remoteStorageApi.saveDrafts(cloudDrafts)
}
