package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.hsjpro.clouddraft.model.ResultCloudDraft
import net.evretro.paintlib.model.DrawInfo
import codec.StringDecoder
import session.UserSession
import net.evretro.hsjpro.common.AppState
import logging.LogUtils

internal suspend fun CloudDraftStoreImpl.loadCloudDraftToLocal(
    cloudDraft: CloudDraft,
    force: Boolean,
    drawInfo: DrawInfo?
) {

    runCatching {
        // 先将状态设置为下载中
        this.updateCloudState(cloudDraft.draftId, 1, "")
        // 请求失败时按未获取到云端作品处理
        val rr: ResultCloudDraft? = runCatching {
            CloudDraftStoreImpl.getCloudService().getCloudDrafts(
                AppState.loginUser.id,
                listOf(cloudDraft.remoteDraftId)
            )
        }.getOrNull()
        val remoteCloudDraft = rr?.cloudDraft
        if (rr != null && rr.isSuccess && remoteCloudDraft != null) {
            // 如果不强制加载 则判断版本是否有差异
            if (!force) {
                if (drawInfo != null) {
                    // 如果本地没有记录版本
                    if (cloudDraft.localVersion == 0L) {
                        val remoteDraftFiles = rr.cloudDraftFiles

                        if (this.isLocalFilesMatchRemote(drawInfo, remoteDraftFiles)) {
                            this.updateLocalDraft(remoteCloudDraft, loadCover = false, targetLocalVersion = remoteCloudDraft.version)
                        } else {
                            this.saveCloudDraftInfo(remoteCloudDraft)
                        }

                        // 修改该作品的状态为正常
                        this.updateCloudState(cloudDraft.draftId, 2, "")
                        CloudDraftStoreImpl.getEventNotifier().onDraftError(cloudDraft.draftId)

                        return
                    } else if (cloudDraft.localVersion == remoteCloudDraft.version) {
                        // 修改该作品的状态为正常
                        this.updateCloudState(cloudDraft.draftId, 2, "")
                        CloudDraftStoreImpl.getEventNotifier().onDraftError(cloudDraft.draftId)
                        return
                    }
                }

                // 本地作品无需更新时只保存云端信息
                if (this.isLocalDraftUpToDate(drawInfo, cloudDraft)) {
                    this.saveCloudDraftInfo(remoteCloudDraft)
                    // 修改该作品的状态为正常
                    this.updateCloudState(cloudDraft.draftId, 2, "")
                    CloudDraftStoreImpl.getEventNotifier().onDraftError(cloudDraft.draftId)
                    return
                }
            }
            val remoteDraftFiles = rr.cloudDraftFiles
            // 保存云端文件记录
            saveCloudDraftFiles(cloudDraft, remoteDraftFiles)
            if (!fileTaskManager.prepareDraftFilesWithDefaults(
                    drawInfo,
                    cloudDraft,
                    remoteDraftFiles
                )
            ) {
                this.updateCloudState(
                    cloudDraft.draftId,
                    3,
                    StringDecoder.decode(""),
                    43
                )
                CloudDraftStoreImpl.getEventNotifier().onDraftStateChanged(
                    cloudDraft.draftId,
                    -1,
                    StringDecoder.decode("")
                )
                LogUtils.log(tag, StringDecoder.decode(""))
            }
        } else {
            // 未获取到云端作品
            this.updateCloudState(
                cloudDraft.draftId,
                3,
                StringDecoder.decode(""),
                rr?.status ?: -1
            )
            CloudDraftStoreImpl.getEventNotifier().onDraftStateChanged(
                cloudDraft.draftId,
                -1,
                StringDecoder.decode("")
            )
            LogUtils.log(
                tag,
                StringDecoder.decode("") + rr?.msg + " "
            )
        }
    }.onFailure { th ->
        // 发生异常
        this.updateCloudState(
            cloudDraft.draftId,
            3,
            th.message.toString(),
            -2
        )
        CloudDraftStoreImpl.getEventNotifier().onDraftStateChanged(
            cloudDraft.draftId,
            -1,
            th.message.toString()
        )
        LogUtils.log(
            tag,
            StringDecoder.decode("") + th.message
        )
    }
}
