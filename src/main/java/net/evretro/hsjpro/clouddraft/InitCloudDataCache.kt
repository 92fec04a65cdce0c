/*
 * Builds the cloud draft and folder caches and starts observing them. The flag is never cleared
 * here, so only the first call does anything. The observers are attached on the main thread, which
 * observeForever requires.
 */
package net.evretro.hsjpro.clouddraft

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import session.UserSession
import net.evretro.hsjpro.common.AppState

/**
 * 初始化cache
 */
suspend fun CloudDraftStoreImpl.initCloudDataCacheLiveData() {
    if (!isSyncingFlag) {
        isSyncingFlag = true
        // cloud drafts cache
        cloudDraftsLiveData = remoteStorageApi.fetchCloudDrafts(AppState.loginUser.id)
        // cloud folders cache
        cloudFoldersLiveData = draftDao.fetchCloudFolders(AppState.loginUser.id)

        withContext(Dispatchers.Main) {
            observeCloudDataCaches()
        }
    }
}
