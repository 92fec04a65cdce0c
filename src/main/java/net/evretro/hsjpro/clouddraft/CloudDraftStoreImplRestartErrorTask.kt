/*
 * Retries a single draft's sync when its state code is 3. It follows the bulk retry's path: skip
 * if a file task exists, reload from local data when uploadVersion is 0, and otherwise upload the
 * local draw info. Failures go through updateDraftState with state 3 and code 43 rather than
 * direct map writes. Each return path clears restartingErrorTask, so a later retry can run.
 */
package net.evretro.hsjpro.clouddraft

import app.AppInfo
import codec.StringDecoder
import logging.LogUtils

internal suspend fun CloudDraftStoreImpl.restartErrorTask(draftId: String) {
    // An unknown draftId ends the call with no state change.
    val cloudDraft = getCloudDraft(draftId) ?: run {
        restartingErrorTask = false
        return
    }
    val lastState = draftSyncStates[draftId]
    // A missing entry or any state other than 3 counts as nothing to retry, though pending folder
    // tasks are still started before returning.
    if (lastState == null || lastState.first != 3){
        // 没有错误
        folderTaskManager.startPendingTasks()
        restartingErrorTask = false
        return
    }

    // 更新状态
    updateDraftState(draftId, 1, "")

    // 确认是否已经有同步任务
    if (fileTaskManager.hasFileTask(draftId)) {
        // 已经在同步了
        restartingErrorTask = false
        return
    }

    if (cloudDraft.uploadVersion == 0L) {
        // 从未传输成功过，则从本地加载图纸信息
        loadCloudDraftToLocal(cloudDraft, false, AppInfo.getInstance().paintManager.getDrawInfo(draftId, true, -1))
    } else {
        // The upload runs only when checkFileTask returns false, and a true result goes straight
        // to state 3.
        if (!fileTaskManager.checkFileTask(draftId, true)) {
            LogUtils.log(tag, StringDecoder.decode("GhYZBBMdFTUCGhwYJBMcClAFGB8FERZPEgkeC1M=") + cloudDraft.draftId + " " + cloudDraft.uploadVersion)
            val drawInfo = AppInfo.getInstance().paintManager.getDrawInfo(cloudDraft.draftId, true, -1)
            if (drawInfo != null) {
                // 本地有图纸，才进行同步
                pendingDrawInfos[drawInfo.folderName] = drawInfo
                // 更新文件同步状态
                updateDraftState(cloudDraft.draftId, 1, StringDecoder.decode("gfTnmN36hcj6jM/KlMnUhPrRjc/qldXk"))
                // 上传图纸
                val success = fileTaskManager.uploadDrawInfo(drawInfo, true)
                if (!success) {
                    if (!fileTaskManager.checkFileTask(draftId, true)) {
                        // 同步失败，并提示同步错误
                        updateDraftState(cloudDraft.draftId, 3, StringDecoder.decode("gfTnmN36hcj6jM/KlMnUhPrRjfvxlcnVhNTBgMfP"), 43)
                    } else {
                        // 同步失败，并提示同步错误
                        updateDraftState(cloudDraft.draftId, 3, StringDecoder.decode("gfTnmN36hcj6jM/KlMnUhPrRjc/qldXkhNTBgMfP"), 43)
                    }
                    restartingErrorTask = false
                    return
                }
            } else {
                // 本地没有图纸
                // 同步失败，并提示同步错误
                updateDraftState(cloudDraft.draftId, 3, StringDecoder.decode("gfTnmN36hPjrjcjQlMnUhPrRgefzmN3A"), 43)
            }
        } else {
            // 同步失败，并提示同步错误
            updateDraftState(draftId, 3, StringDecoder.decode("gfTnmN36hPjrjcjQlMnUhPrRgefzmN3A"), 43)
        }
    }
    restartingErrorTask = false
}
