/*
 * Jackson-mapped remote draft with server ids, size, dimensions and version. Unknown JSON fields
 * are ignored.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
  \* 远程的云文件
  */
@JsonIgnoreProperties(ignoreUnknown = true)
open class RemoteCloudDraft {
    var coverUrl: String? = ""
    var localSaveTime = 0L
    var lastUpdateTime: String? = null
    /**
     * This and parentLocalId hold nullable local-side ids beside the numeric server ids.
     */
    var localDraftId: String? = null
    var draftId:Long = 0
    var width = 0
    var height = 0
    var id = 0L
    var parentId = 0L
    var draftType = 0
    var fileSize = 0L
    var draftName: String? = null
    var createTime: String? = null
    var userId = 0
    var version = 0L
    var fileCount = 0
    var parentLocalId:String? = null
}
