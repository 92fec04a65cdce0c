/*
 * Pairs an optional local folder with an optional cloud folder and exposes merged properties, each
 * read from the local folder first, then the cloud folder, then a default.
 */
package net.evretro.hsjpro.clouddraft.model

import net.evretro.paintlib.model.DraftFolderModel

data class DraftFolder(
    var localDraftFolder: DraftFolderModel? = null,
    var cloudDraftFolder: CloudDraftFolder? = null,
) {
    // Values of the local folder take precedence over those of the cloud folder.
    val id: String
        get() = localDraftFolder?.id ?: cloudDraftFolder?.id ?: ""

    var parentId: String = ""
        get() = localDraftFolder?.parentId ?: cloudDraftFolder?.parentId ?: ""
        set(value) {
            localDraftFolder?.parentId = value
            cloudDraftFolder?.parentId = value
            field = value
        }

    /**
     * Only the local folder supplies a recycle time, so a cloud-only folder reports 0.
     */
    val recycleTime: Long
        get() = localDraftFolder?.recycleTime ?: 0

    val name: String
        get() = localDraftFolder?.name ?: cloudDraftFolder?.name ?: ""

    /**
     *
     * @return long 文件夹最后修改的时间戳
     */
    val modifyTime: Long
        get() = localDraftFolder?.modifyTime ?: cloudDraftFolder?.modifyTime ?: 0

    companion object {
        /**
         * Keeps, in their original order, the entries that have a cloud folder and returns those
         * folders. A null receiver yields an empty list.
         */
        fun List<DraftFolder>?.getCloudDraftFolderList(): List<CloudDraftFolder> {
            if (this == null) {
                return emptyList()
            }
            val list = mutableListOf<DraftFolder>()
            forEach {
                if (it.cloudDraftFolder != null) {
                    list.add(it)
                }
            }
            val size = list.size
            val draftFolderList = ArrayList<CloudDraftFolder>(size)
            for (item in list) {
                draftFolderList.add(item.cloudDraftFolder!!)
            }
            return draftFolderList
        }
    }
}
