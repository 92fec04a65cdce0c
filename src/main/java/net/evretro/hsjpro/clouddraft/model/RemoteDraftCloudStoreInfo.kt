/*
 * Jackson-mapped summary of a user's remote draft storage: size limits, free space, file totals,
 * version counters and sync time.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RemoteDraftCloudStoreInfo {
    var createTime: String? = null
    var freeSize = 0L
    var maxSize = 0L
    var draftListVersion = 0
    var userId = 0
    var folderVersion = 0
    var allFileCount = 0
    var allFileSize = 0L
    var syncTime = 0L
}
