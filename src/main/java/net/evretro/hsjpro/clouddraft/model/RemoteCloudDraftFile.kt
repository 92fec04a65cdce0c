/*
 * Jackson-mapped remote draft file, pairing a local path with a cloud path. Unknown JSON fields
 * are skipped.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RemoteCloudDraftFile {
    var id = 0L
    var userId = 0
    var draftId = 0
    var localPath = ""
    var fileSize = 0L
    var cloudPath = ""
    var version = 0

}
