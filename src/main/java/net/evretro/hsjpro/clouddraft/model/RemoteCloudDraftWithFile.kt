/*
 * Extends RemoteCloudDraft with version counters and a nullable list of its files, all
 * deserialized by Jackson.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RemoteCloudDraftWithFile: RemoteCloudDraft() {
    var draftListVersion = 0
    var files: List<RemoteCloudDraftFile>? = null
    var draftVersion = 0
}
