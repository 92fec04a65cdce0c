/*
 * Response to a move of drafts and folders, whose data carries the resulting version counters.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import net.evretro.hsjpro.model.result.ResultBase

@JsonIgnoreProperties(ignoreUnknown = true)
class ResultMoveDraftAndFolder: ResultBase() {
    var data: RemoteVersionInfo? = null
}
