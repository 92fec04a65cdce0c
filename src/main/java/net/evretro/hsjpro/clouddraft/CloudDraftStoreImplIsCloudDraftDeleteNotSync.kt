package net.evretro.hsjpro.clouddraft

import session.UserSession

/**
 * 判断作品的删除是否尚未同步
 */
private suspend fun CloudDraftStoreImpl.isCloudDraftDeleteNotSync(
    draftId: String
) = CloudDraftStoreImpl.getRemoteStorageApi()
    .findDeletedDraft(UserSession.UserInfoHolder.id, draftId) != null
