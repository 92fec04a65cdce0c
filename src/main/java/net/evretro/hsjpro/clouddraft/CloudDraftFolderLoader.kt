/*
 * Blocks the calling thread until the DAO returns the logged-in user's folder with the given id,
 * or null.
 */
package net.evretro.hsjpro.clouddraft

import kotlinx.coroutines.runBlocking
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder
import session.UserSession
import net.evretro.hsjpro.common.AppState

internal fun CloudDraftStoreImpl.getCloudDraftFolder(id: String): CloudDraftFolder? = runBlocking {
    draftDao.getFolder(AppState.loginUser.id, id)
}
