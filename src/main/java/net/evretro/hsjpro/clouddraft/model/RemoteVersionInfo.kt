/*
 * Holds the version counters from a response; unknown JSON fields are ignored and draftVersions
 * may stay null.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RemoteVersionInfo {
    var folderVersion: Int = 0
    var draftListVersion: Int = 0
    var draftVersions: Map<Long, Int>? = null
}
