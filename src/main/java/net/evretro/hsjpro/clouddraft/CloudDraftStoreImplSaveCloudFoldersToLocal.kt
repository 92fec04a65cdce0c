/*
 * Writes the folder list straight to draftDao.saveFolders, and nothing is filtered or converted
 * first.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder

internal suspend fun CloudDraftStoreImpl.saveCloudFoldersToLocal(cloudDraftFolders: List<CloudDraftFolder>) {
    draftDao.saveFolders(cloudDraftFolders)
}
