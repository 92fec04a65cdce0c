/*
 * Merges the logged-in user's locally stored cloud drafts and folders with the latest ones from
 * the cloud service, then publishes the merged lists. Each list whose server version has moved
 * gets new or changed remote entries saved, and local entries the server no longer has deleted. A
 * failed request leaves the local lists in use. Afterwards the pair is stored and posted, and the
 * first-load handler or draft sync runs; cloudDataLoading is cleared either way.
 */
package net.evretro.hsjpro.clouddraft

import common.ScreenMetrics
import net.evretro.hsjpro.common.AppState
import logging.LogUtils
import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.hsjpro.clouddraft.model.CloudDraftFolder
import codec.StringDecoder

internal suspend fun CloudDraftStoreImpl.loadCloudDraftAndFolders() {
    var error: Throwable? = null

    try {
        LogUtils.d(
            tag,
            StringDecoder.decode("DxYeMx4AFBQ0GhIMBDMBBTYfBBcPAgE=")
        )
        this.fetchRemoteState()
        // 获取本地保存的云草稿
        val localDrafts: MutableList<CloudDraft> =
            this.remoteStorageApi.getDrafts(AppState.loginUser.id).toMutableList()
        // Copied before the loop below removes matched entries from localDrafts, so the first-load
        // handler gets the full list as it was read.
        val initialLocalDrafts: MutableList<CloudDraft> = localDrafts.toMutableList()
        // Same list object as localDrafts; when the draft version is unchanged it is never
        // modified and is published as read.
        var cloudDrafts: MutableList<CloudDraft> = localDrafts

        // 获取本地保存的文件夹
        val localFolders: MutableList<CloudDraftFolder> =
            this.draftDao.getFolders(AppState.loginUser.id).toMutableList()
        var cloudFolders: MutableList<CloudDraftFolder> = localFolders

        val foldersToSave = mutableListOf<CloudDraftFolder>()
        val draftsToSave = mutableListOf<CloudDraft>()

        // 获取云端最新的云草稿和文件夹
        val folderVersion = this.remoteStoreInfo?.folderVersion ?: 0
        val draftListVersion = this.remoteStoreInfo?.draftListVersion ?: 0
        // 请求失败时沿用本地数据
        val result = runCatching {
            this.cloudService.getDraftsAndFolders(
                AppState.loginUser.id, folderVersion, draftListVersion
            )
        }.getOrNull()
        if (result != null && result.isSuccess) {
            // 更新云草稿和文件夹存储信息
            this.saveRemoteInfo(result.data?.info)

            // 更新存储空间信息
            this.remoteStoreInfo?.syncTime = System.currentTimeMillis()
            this.remoteStoreInfo?.freeSize = result.data?.freeSize ?: 0L
            this.remoteStoreInfo?.maxSize = result.data?.maxSize ?: 0L

            this.setFreeSize(this.remoteStoreInfo?.freeSize ?: 0L)
            this.refreshStorageInfo()

            // Also true when the response lacks info, since null never equals the stored version.
            val versionChanged = result.data?.info?.folderVersion != folderVersion
            if (versionChanged) {
                this.setSyncing(true)
                val remoteFolders: List<CloudDraftFolder> =
                    if (result.data?.info?.folderVersion == folderVersion) {
                        ArrayList<CloudDraftFolder>().apply { addAll(localFolders) }
                    } else {
                        result.cloudDraftFolders
                    }

                // 收集需要保存到本地的云草稿文件夹
                for (remoteFolder in remoteFolders) {
                    val localFolder = localFolders.firstOrNull { local -> local.id == remoteFolder.id }
                    foldersToSave.add(remoteFolder)
                    if (localFolder != null) {
                        localFolders.remove(localFolder)
                    }
                }

                // 保存云草稿文件夹列表到本地
                this.saveCloudFoldersToLocal(foldersToSave)
                // 删除云端已不存在的本地文件夹
                this.deleteLocalCloudDraftFolders(localFolders)
                this.syncRemoteFolders(remoteFolders)

                cloudFolders = remoteFolders.toMutableList()
            }

            if (result.data?.info?.draftListVersion != draftListVersion) {
                this.setSyncing(true)
                val remoteDrafts = result.cloudDrafts
                // 尚未上传到云端的本地草稿
                val pendingLocalDrafts = localDrafts.filter { it.remoteDraftId == 0L }.toMutableList()

                for (remoteDraft in remoteDrafts) {
                    val localDraft = localDrafts.firstOrNull { local -> local.draftId == remoteDraft.draftId }
                    if (localDraft == null) {
                        // A remote draft unknown locally is saved unless shouldSkipRemoteDraft
                        // rejects its ids.
                        if (!this.shouldSkipRemoteDraft(remoteDraft.draftId, remoteDraft.remoteDraftId)) {
                            draftsToSave.add(remoteDraft)
                        }
                    } else {
                        // Called before the comparison below, so that comparison reads remoteDraft
                        // after this call.
                        remoteDraft.copyLocalVersion(localDraft)
                        if (remoteDraft.remoteDraftId != localDraft.remoteDraftId) {
                            this.onRemoteDraftIdChanged(remoteDraft.draftId)
                        }
                        // For example, local version 3 against remote version 4 queues the remote
                        // draft; matching version, remote id, parent and title skip the write.
                        if (localDraft.version != remoteDraft.version ||
                            localDraft.remoteDraftId != remoteDraft.remoteDraftId ||
                            localDraft.parentId != remoteDraft.parentId ||
                            localDraft.title != remoteDraft.title
                        ) {
                            draftsToSave.add(remoteDraft)
                        }
                    }
                    if (localDraft != null) {
                        localDrafts.remove(localDraft)
                    }
                    // A pending draft that matches by draftId is dropped here so it appears only
                    // once in the published list.
                    pendingLocalDrafts.removeAll { it.draftId == remoteDraft.draftId }
                }

                // 保存云草稿列表到本地
                this.saveCloudDraftsToLocal(draftsToSave)
                // 删除云端已不存在的本地云草稿
                this.deleteLocalCloudDrafts(localDrafts - pendingLocalDrafts.toSet())
                this.syncRemoteDrafts(remoteDrafts)

                cloudDrafts = (remoteDrafts + pendingLocalDrafts).toMutableList()
            }
        }

        this.cloudDraftsAndFolders = Pair(cloudFolders, cloudDrafts)
        this.cloudDataEvent.post(this.cloudDataState)
        // On the first load, the handler receives the local drafts as they were read before
        // the draft list was refreshed.
        if (!this.cloudDataLoaded) {
            this.cloudDataLoaded = true
            this.onFirstCloudDataLoaded(initialLocalDrafts)
        } else {
            this.draftSyncManager.startSync()
        }
    } catch (t: Throwable) {
        // The error is only logged below and not rethrown, so the loading flag is still cleared.
        error = t
    }

    error?.let {
        LogUtils.d(tag, StringDecoder.decode("DxYeMx4AFBQ0GhIMBDMBBTYfBBcPAgFPBAICBwFKTVI=") + it.message)
    }
    // Cleared after both success and failure, so a later load can start.
    this.cloudDataLoading.set(false)
}
