/*
 * Response whose data is a free-size number, which defaults to 0 when the field is absent.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import net.evretro.hsjpro.model.result.ResultBase

@JsonIgnoreProperties(ignoreUnknown = true)
class ResultDraftCloudFreeSize: ResultBase() {
    var data: Long = 0
}
