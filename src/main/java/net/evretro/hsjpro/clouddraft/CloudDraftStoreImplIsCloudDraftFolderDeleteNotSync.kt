package net.evretro.hsjpro.clouddraft

import session.UserSession
import net.evretro.hsjpro.common.AppState

/**
 * 判断文件夹的删除是否尚未同步
 */
private suspend fun CloudDraftStoreImpl.isCloudDraftFolderDeleteNotSync(folderId:String) =
    CloudDraftStoreImpl.draftDao.findDeletedFolder(AppState.loginUser.id, folderId) != null
