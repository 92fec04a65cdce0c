/*
 * Reads one listing response that holds both folders and drafts, and converts each one to its
 * local model through ModelConvert. Either getter returns an empty list when the call failed or
 * its list is missing.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import net.evretro.hsjpro.clouddraft.ModelConvert
import net.evretro.hsjpro.model.result.ResultBase

@JsonIgnoreProperties(ignoreUnknown = true)
class ResultDraftOrFolderList: ResultBase() {
    var data: DraftOrFolderData? = null

    fun getCloudDraftFolders(): Collection<CloudDraftFolder> {
        return if (isSuccess()) {
            data?.folders?.map {
                with(ModelConvert) { it.remoteFolderToCloudFolder() }
            } ?: emptyList()
        } else emptyList()
    }

    fun getCloudDrafts(): Collection<CloudDraft> {
        return if (isSuccess()) {
            data?.draftList?.map { with(ModelConvert) { it.remoteDraftToCloudDraft() } }?: emptyList()
        } else emptyList()
    }

    /**
     * freeSize, maxSize and info are carried alongside the lists, but the getters here do not read
     * them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class DraftOrFolderData{
        var freeSize: Long = 0
        var maxSize: Long = 0
        var info: RemoteDraftCloudStoreInfo? = null
        var draftList: List<RemoteCloudDraft>? = null
        var folders: List<RemoteCloudDraftFolder>? = null
    }
}
