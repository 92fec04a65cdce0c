package net.evretro.hsjpro.clouddraft

import decoder.StringDecoder
import session.UserSession
import logging.LogUtils

private suspend fun CloudDraftStoreImpl.refreshUserFreeCloudSpace() {
    runCatching {
        val result = CloudDraftStoreImpl.getCloudService().getFreeCloudSize(UserSession.UserInfoHolder.id)
        if (result.isSuccess) {
            CloudDraftStoreImpl.setFreeSize(result.data)
            CloudDraftStoreImpl.getRemoteStoreInfo()?.freeSize =
                CloudDraftStoreImpl.getFreeSize()
            CloudDraftStoreImpl.saveRemoteStoreInfo()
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
