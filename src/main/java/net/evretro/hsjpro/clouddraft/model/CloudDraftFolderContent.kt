/*
 * Jackson-bound holder of a nullable id list and a version, where unknown JSON properties are
 * skipped.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class CloudDraftFolderContent {
    //草稿id列表
    var ids:List<Int>? = null
    //内容版本
    var version: Int = 0
}
