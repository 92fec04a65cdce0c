/*
 * Turns a successful draft response into a local draft and its file records, using only the first
 * entry of data. Both getters first check isSuccess and that the list is not empty. Otherwise they
 * return null or an empty list.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import net.evretro.hsjpro.clouddraft.ModelConvert
import net.evretro.hsjpro.model.result.ResultBase

@JsonIgnoreProperties(ignoreUnknown = true)
class ResultCloudDraft: ResultBase() {
    var data: List<RemoteCloudDraftWithFile>? = null

    fun getCloudDraft(): CloudDraft? {
        val list = data
        if (isSuccess() && list != null && list.isNotEmpty()) {
            return with(ModelConvert) { list.first().remoteDraftWithFileToCloudDraft() }
        }
        return null
    }

    fun getCloudDraftFiles(): List<CloudDraftFile> {
        val list = data
        if (isSuccess() && list != null && list.isNotEmpty()) {
            val remoteDraftWithFile = list.first()
            // keep only the first file for each local path
            return remoteDraftWithFile.files?.map {
                // A null localDraftId becomes an empty string, and every file takes the draft's
                // version.
                with(ModelConvert) { it.remoteFileToCloudFile(remoteDraftWithFile.localDraftId?:"", remoteDraftWithFile.version) }
            }?.groupBy {
                it.localPath
            }?.map {
                it.value.first()
            } ?: emptyList()
        }
        return emptyList()
    }
}
