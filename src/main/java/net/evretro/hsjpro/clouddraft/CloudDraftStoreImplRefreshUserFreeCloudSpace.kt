package net.evretro.hsjpro.clouddraft

import codec.StringDecoder
import session.UserSession
import net.evretro.hsjpro.common.AppState
import logging.LogUtils

private suspend fun CloudDraftStoreImpl.refreshUserFreeCloudSpace() {
    runCatching {
        val result = CloudDraftStoreImpl.getCloudService().queryFreeSize(AppState.loginUser.id)
        if (result.isSuccess) {
            CloudDraftStoreImpl.setFreeSize(result.data)
            CloudDraftStoreImpl.remoteStoreInfo?.freeSize =
                CloudDraftStoreImpl.getFreeSize()
            CloudDraftStoreImpl.syncFreeSizeToCloud()
        }
    }.onFailure {
        // 更新用户剩余空间失败
        LogUtils.log(
            tag,
            StringDecoder.decode("") + it.message
        )

    }
    CloudDraftStoreImpl.setRefreshingFreeSpace(false)
}
