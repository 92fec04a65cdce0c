package net.evretro.hsjpro.clouddraft

import session.UserSession

/**
 * Looks the folder up for the current user's id only, so another user's folder with the same id is
 * not returned.
 */
private suspend fun loadCloudFolder(parentFolderId: String) =CloudDraftStoreImpl.getDraftDao()
    .getFolderById( UserSession.UserInfoHolder.getId(),parentFolderId)
