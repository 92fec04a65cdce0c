/*
 * Retries, one at a time, every draft whose sync state code is 3. For each draft it resets the
 * state to 1. It then skips drafts that already have a file task and reloads drafts with
 * uploadVersion 0 from local paint data. Any other draft has its local draw info uploaded through
 * fileTaskManager, and a failure or missing data sets state 3 and calls reportSyncError. After the
 * loop it reports progress with an empty id, starts pending folder tasks and clears
 * restartingAllErrors.
 */
package net.evretro.hsjpro.clouddraft

import app.AppInfo
import codec.StringDecoder
import logging.LogUtils

/**
 * 重试所有错误的任务
 */
internal suspend fun CloudDraftStoreImpl.restartAllErrorTasks() {
    // Taking a filtered copy first lets the loop overwrite draftSyncStates entries without
    // iterating the map it is changing.
    val errorTasks = draftSyncStates.filter { it.value.first == 3 }
    val errorDraftIds = errorTasks.map { it.key }

    for (draftId in errorDraftIds) {
        // Drafts that getCloudDraft cannot find are skipped before the reset, so they stay in
        // state 3.
        val cloudDraft = getCloudDraft(draftId) ?: continue

        // 重置同步状态
        draftSyncStates[draftId] = Pair(1, "")
        markDraftSyncing(draftId)

        // 确认是否已经有同步任务
        if (fileTaskManager.hasFileTask(draftId)) {
            // 已经在同步了
            continue
        }

        val uploadVersion = cloudDraft.uploadVersion
        if (uploadVersion == 0L) {
            // 从未传输成功过，则从本地加载图纸信息
            loadCloudDraftToLocal(cloudDraft, false, AppInfo.getInstance().paintManager.getDrawInfo(draftId, true, -1))
            continue
        }
        if (fileTaskManager.checkFileTask(draftId, true)) {
            // 同步失败，并提示同步错误
            draftSyncStates[draftId] = Pair(3, StringDecoder.decode("gfTnmN36hPjrjcjQlMnUhPrRgefzmN3A"))
            reportSyncError(draftId, 43, StringDecoder.decode("jfvxlcnVhcvLjfnLlfXViOTp"))
            continue
        }
        LogUtils.log(tag, StringDecoder.decode("GhYZBBMdFTEcBDYYAh0dNREDAwBKBQIDDhEUSAATHhFP") + cloudDraft.draftId + " " + cloudDraft.uploadVersion)
        val drawInfo = AppInfo.getInstance().paintManager.getDrawInfo(cloudDraft.draftId, true, -1)
        if (drawInfo != null) {
            // 本地有图纸，才进行同步
            pendingDrawInfos[drawInfo.folderName] = drawInfo
            // 更新文件同步状态
            updateDraftState(cloudDraft.draftId, 1, StringDecoder.decode("gfTnmN36hcj6jM/KlMnUhPrRjc/qldXk"))
            // 上传图纸
            val success = fileTaskManager.uploadDrawInfo(drawInfo, true)
            // A failed upload is sorted by a second checkFileTask call, and false and true lead to
            // different messages, both with state 3 and code 43.
            if (!success) {
                if (!fileTaskManager.checkFileTask(draftId, true)) {
                    // 同步失败，并提示同步错误
                    draftSyncStates[draftId] = Pair(3, StringDecoder.decode("gfTnmN36hPjrjcjQlMnUhPrRgefzmN3A"))
                    reportSyncError(draftId, 43, StringDecoder.decode("jfvxlcnVhcvLjfnLlfXViOTp"))
                } else {
                    // 同步失败，并提示同步错误
                    draftSyncStates[draftId] = Pair(3, StringDecoder.decode("gfTnmN36hMzwjdThlMrlhczQgefzmN3A"))
                    reportSyncError(draftId, 43, StringDecoder.decode("jc/qldXkhcvLjfnLlfXViOTp"))
                }
                continue
            }
        } else {
            // 本地没有图纸，同步失败
            draftSyncStates[draftId] = Pair(3, StringDecoder.decode("gfTnmN36hPjrjcjQlMnUhPrRgefzmN3A"))
            reportSyncError(draftId, 43, StringDecoder.decode("jfvxlcnVhcvLjfnLlfXViOTp"))
        }
    }

    notifyDraftProgress("", 0)

    folderTaskManager.startPendingTasks()

    restartingAllErrors = false
}
