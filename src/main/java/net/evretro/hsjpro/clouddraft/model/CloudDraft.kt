package net.evretro.hsjpro.clouddraft.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cloud_draft")
data class CloudDraft(
        /** 本地草稿ID */
        @PrimaryKey
        var draftId: String,
        /** 云草稿ID */
        var remoteDraftId: Long = 0L,
        /** 云草稿父ID */
        var remoteParentId: Long = 0L,
        /** 所有者ID */
        val userId: Int,
        /** 草稿最新版本号 */
        var version: Long = 0L,
        /** 图片高度 */
        var height: Int = 0,
        /** 图片宽度 */
        var width: Int = 0,
        /** 标题 */
        var title: String = "",
        /** 封面 */
        var cover: String = "",
        /** 文件总大小 */
        var fileSize: Long = 0L,
        /** 父节点ID */
        var parentId: String = "",
        /** 创建时间 */
        var createTime: Long = 0L,
        /** 修改时间 */
        var modifyTime: Long = 0L,
        /** 上传时间 */
        var updateTime: Long = 0L,
        /** 回收站删除时间 */
        var recycleTime: Long = 0L,
        /** 回收站ID */
        var recycleId: String = "",
        /**
         * 本地草稿最新版本号
         * 由 [updateLocalVersion] 方法更新
         */
        var localVersion: Long = 0L,
        /**
         * 上传版本号
         * 由 [updateUploadVersion] 方法设置，由 [clearUploadVersion] 方法清空
         */
        var uploadVersion: Long = 0L,
        /**
         * 下载版本号
         * 由 [updateDownloadInfo] 方法设置，由 [clearDownloadVersion] 方法清理
         */
        var downloadVersion: Long = 0L,
        /**
         * 下载草稿文件列表
         * 由 [updateDownloadInfo] 方法设置，由 [clearDownloadVersion] 方法清理
         */
        var downloadCloudFileList: String = "",
        /** 是否删除 */
        var isDelete: Boolean = false,
        /** 草稿类型 */
        @ColumnInfo(defaultValue = "0") var draftType: Int = 0
) {

    /**
     * 无参构造，草稿ID为空、所有者ID为0
     */
    constructor() : this("", userId = 0)

    /**
     * 清理云端信息
     */
    fun clearCloudInfo() {
        remoteDraftId = 0
        version = 0
        localVersion = 0
        clearDownloadVersion()
    }

    /**
     * 更新下载信息
     */
    fun updateDownloadInfo(downloadVersion: Long, downloadCloudFileList: String) {
        this.downloadVersion = downloadVersion
        this.downloadCloudFileList = downloadCloudFileList
    }

    /**
     * 清理下载信息
     */
    fun clearDownloadVersion() {
        this.downloadVersion = 0
        this.downloadCloudFileList = ""
    }

    /**
     * 更新上传版本为当前时间
     */
    fun updateUploadVersion() {
        this.uploadVersion = System.currentTimeMillis()
    }

    /**
     * 清理上传版本
     */
    fun clearUploadVersion() {
        this.uploadVersion = 0
    }

    /**
     * 记录草稿最新版本
     * @param version 本地草稿版本
     */
    fun updateLocalVersion(isUpload: Boolean, version: Long) {
        localVersion = version
        if (isUpload) {
            uploadVersion = 0
        } else {
            downloadVersion = 0
            downloadCloudFileList = ""
        }
    }

    /**
     * 清理本地版本号
     */
    fun clearLocalVersion() {
        localVersion = 0
    }

    /**
     * 清理所有本地版本号
     */
    fun clearLocalVersions() {
        localVersion = 0
        uploadVersion = 0
        downloadVersion = 0
        downloadCloudFileList = ""
    }

    /**
     * 拷贝云端数据到本地
     */
    fun copyConflictInfo(draft: CloudDraft) {
        if (draft.remoteDraftId != remoteDraftId) {
            return
        }

        version = draft.version
        title = draft.title
        cover = draft.cover
        width = draft.width
        height = draft.height
        modifyTime = draft.modifyTime
    }

    /**
     * 拷贝本地版本号
     */
    fun copyLocalVersion(draft: CloudDraft) {
        if (draft.remoteDraftId != remoteDraftId) {
            return
        }
        localVersion = draft.localVersion
        downloadVersion = draft.downloadVersion
        uploadVersion = draft.uploadVersion
        downloadCloudFileList = draft.downloadCloudFileList
    }

    /**
     * 本地版本是否与云端版本不同
     */
    fun hasNewVersion(): Boolean {
        return version != localVersion
    }
}
