/*
 * Sender of a system message, read from JSON with unknown fields ignored.
 */
package net.evretro.hsjpro.model.result

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SenderInfo {
    var id = 0
    var nick : String = ""
    var avatar: String = ""
}
