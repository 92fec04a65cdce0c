/*
 * Jackson-mapped remote draft folder carrying server ids plus nullable local folder and parent
 * ids. Unknown JSON fields are ignored.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RemoteCloudDraftFolder {
    var userId = 0
    var id = 0L
    var parentId = 0L
    var folderName: String? = null
    var createTime: String? = null
    var lastUpdateTime: String? = null
    var localFolderId: String? = null
    var localParentFolderId: String? = null
}
