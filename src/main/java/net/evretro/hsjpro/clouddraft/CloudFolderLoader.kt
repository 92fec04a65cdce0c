/*
 * Reads a folder from draftDao using the logged-in user's id and the given parent folder id.
 */
package net.evretro.hsjpro.clouddraft

import session.UserSession
import net.evretro.hsjpro.common.AppState

private suspend fun loadCloudFolder(parentFolderId: String) =CloudDraftStoreImpl.draftDao
    .getFolder( AppState.loginUser.getId(),parentFolderId)
