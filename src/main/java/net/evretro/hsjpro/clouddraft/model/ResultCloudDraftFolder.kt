/*
 * Maps the ids returned by a batch folder creation onto the local folder models, matched by
 * position. A result is built only when the call succeeded and the number of ids equals the number
 * of models.
 */
package net.evretro.hsjpro.clouddraft.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import net.evretro.hsjpro.clouddraft.ModelConvert.modelToCloudFolder
import net.evretro.hsjpro.model.result.ResultBase
import net.evretro.paintlib.model.DraftFolderModel

@JsonIgnoreProperties(ignoreUnknown = true)
class ResultCloudDraftFolder: ResultBase() {
    var data: CloudDraftFolderContent? = null

    fun getCloudDraftFolders(localFolders: List<DraftFolderModel>, parentId: Long): List<CloudDraftFolder> {
        val content = data
        if (isSuccess() && content != null && content.ids?.size == localFolders.size) {
            // each folder's parent is the previously created one; the first hangs under parentId
            return localFolders.mapIndexed { index, draftFolderModel ->
                draftFolderModel.modelToCloudFolder().apply {
                    // A null entry in ids becomes 0.
                    remoteId = (content.ids?.get(index) ?: 0).toLong()
                    // For example, ids [7, 9] with parentId 3 gives folder 0 remoteId 7 under 3,
                    // and folder 1 remoteId 9 under 7.
                    remoteParentId = if (index > 0) (content.ids?.get(index - 1) ?: 0).toLong() else parentId
                }
            }
        }
        return emptyList()
    }
}
