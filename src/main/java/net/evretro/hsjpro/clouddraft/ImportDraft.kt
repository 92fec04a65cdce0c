/*
 * Registers an unpacked exported draft at path as a local draft, then checks that it loads. The
 * metadata file inside path is parsed and given the current layer's storage id, the old draft's
 * user id and a parent folder id before it is inserted. The parent is one that exists locally or
 * in the cloud. The draft is then loaded back by folder name and kept only if the loaded folder
 * name matches.
 */
package net.evretro.hsjpro.clouddraft

import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import net.evretro.hsjpro.clouddraft.model.CloudDraft
import net.evretro.paintlib.model.DrawInfo
import net.evretro.paintlib.model.ExportDraftInfoModel
import codec.StringDecoder
import engine.AppInfo
import net.evretro.hsjpro.utils.FileHelper
import session.UserSession
import net.evretro.hsjpro.common.AppState
import logging.LogUtils

/**
 * 导入path下的草稿，成功时返回可正常加载的DrawInfo
 */
suspend fun CloudDraftStoreImpl.importDraft(path: String, oldCloudDraft: CloudDraft, oldDraftUserId: Int): DrawInfo? {
    // Set as soon as the metadata names a folder, so the load check at the end still runs if a
    // later step throws.
    var sourceTempCanvasFolder: String? = null
    val exportDraftFile = File(path + File.separator + StringDecoder.decode("AR0MHw=="))
    // True only when the metadata file is missing or names no folder; a null parse result or an
    // exception keeps the unpacked files at path.
    val shouldDeleteZipFolder = if (exportDraftFile.exists()) {
        // 合法草稿
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(exportDraftFile)
            val exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.parseFrom(inputStream)
            if (exportDraftInfo != null) {
                if (!TextUtils.isEmpty(exportDraftInfo.folderName)) {
                    sourceTempCanvasFolder = exportDraftInfo.folderName // 拿出草稿folderName
                    exportDraftInfo.toBuilder()
                        .setStorageId(AppState.currentLayer.uuid)
                        .apply {
                            // 判断本地或云端是否有该草稿的父文件夹，如果有，导入到父文件夹内；否则，导入到根目录
                            val localRootFolders = AppInfo.getInstance().draftManager.fetchFolders(
                                AppState.loginUser.id, true, ""
                            ) ?: emptyList()
                            // The old parent id is kept if it matches a folder from fetchFolders
                            // or a cloud folder; otherwise the draft goes to the root, so a parent
                            // found in neither gives "".
                            val localParentFolderExist = localRootFolders.find { folder ->
                                oldCloudDraft.parentId == folder.id
                            } != null
                            if (!localParentFolderExist && getCloudDraftFolder(oldCloudDraft.parentId) == null) {
                                // 先导入到根目录吧
                                setParentFolderId("")
                            } else {
                                setParentFolderId(oldCloudDraft.parentId)
                            }
                        }
                        .setUserId(oldDraftUserId)
                        .apply {
                            // 保存草稿
                            AppInfo.getInstance().draftManager.insertDraft(this)
                        }
                    false
                } else {
                    true
                }
            } else {
                false
            }
        } catch (e: Exception) {
            // The error is logged and swallowed, and the load check below still runs with whatever
            // folder name was read.
            LogUtils.e(CloudDraftStoreImpl.tag, e.message)
            false
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
        }

    } else {
        // 非法导出草稿
        true
    }
    // 删除解压后的草稿文件
    if (shouldDeleteZipFolder) {
        FileHelper.deleteFolder(path)
    }
    // 检查草稿是否可以正常加载
    return if (!sourceTempCanvasFolder.isNullOrEmpty()) {
        // If loading gives null or reports a different folder name, the draft is deleted by that
        // folder name and null is returned.
        val draftInfo =
            AppInfo.getInstance().draftManager.loadDraft(sourceTempCanvasFolder, true, -1)
        if (draftInfo?.exportDraftInfo?.folderName == sourceTempCanvasFolder) {
            draftInfo
        } else {
            // 草稿Folder不一致
            AppInfo.getInstance().draftManager.deleteDraft(sourceTempCanvasFolder)
            null
        }
    } else {
        // 草稿文件夹为空
        null
    }
}
