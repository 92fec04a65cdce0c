/*
 * System message read from JSON, ignoring unknown fields; the sender comes both as an object and
 * as senderId.
 */
package net.evretro.hsjpro.model.result

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SystemMessage {
    var id = 0;
    var sender: SenderInfo? = null
    var senderId = 0
    var title: String = ""
    var content: String = ""
    var clickUrl: String = ""
    var createTime: String = ""
}
