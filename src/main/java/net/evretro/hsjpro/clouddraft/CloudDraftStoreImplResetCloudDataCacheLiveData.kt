/*
 * Clears the pending cache-refresh flag, detaches the draft and folder observers from the current
 * LiveData, then replaces both with fresh, empty LiveData instances.
 */
package net.evretro.hsjpro.clouddraft

import androidx.lifecycle.MutableLiveData
import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder

internal suspend fun CloudDraftStoreImpl.resetCloudDataCacheLiveData() {
    // 重置缓存状态并清理LiveData监听
    cacheRefreshPending = false
    // Observers come off first, since once the fields are reassigned the old instances can no
    // longer be reached here.
    cloudDraftsLiveData.removeObserver(draftObserver)
    cloudFoldersLiveData.removeObserver(folderObserver)

    // 重新初始化LiveData
    cloudDraftsLiveData = MutableLiveData<List<CloudDraft>>()
    cloudFoldersLiveData = MutableLiveData<List<CloudDraftFolder>>()
}
