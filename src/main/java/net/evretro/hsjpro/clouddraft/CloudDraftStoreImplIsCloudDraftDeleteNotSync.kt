package net.evretro.hsjpro.clouddraft

import session.UserSession
import net.evretro.hsjpro.common.AppState

/**
 * 判断作品的删除是否尚未同步
 */
private suspend fun CloudDraftStoreImpl.isCloudDraftDeleteNotSync(
    draftId: String
) = CloudDraftStoreImpl.remoteStorageApi
    .findDeletedDraft(AppState.loginUser.id, draftId) != null
