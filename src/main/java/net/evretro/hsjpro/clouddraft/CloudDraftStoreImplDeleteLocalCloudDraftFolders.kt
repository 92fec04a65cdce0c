/*
 * Deletes the given folder records in one call through CloudDraftStoreImpl's shared draft DAO.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder

private suspend fun deleteLocalCloudDraftFolders(cloudDraftFolders: List<CloudDraftFolder>) {
	CloudDraftStoreImpl.draftDao.deleteFolders(cloudDraftFolders)
}
