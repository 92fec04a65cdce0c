/*
 * Request body for creating a folder, pairing the local folder and parent ids with the remote
 * parentId.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RequestBodyCreateFolder (
    var name: String,
    var localFolderId: String,
    var localParentId: String,
    var parentId: Long
)
