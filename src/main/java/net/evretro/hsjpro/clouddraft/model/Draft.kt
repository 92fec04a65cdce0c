package net.evretro.hsjpro.clouddraft.model

import net.evretro.paintlib.model.DrawInfo

/**
 * One draft of the cloud desk list: the local copy, the cloud record, or both. Each value is read from
 * the local draft first and from the cloud record when there is no local copy. Built on the device only
 * (the desk's result models hold lists of it), so JSON never carries its fields.
 */
data class Draft(
    @Transient var localDraft: DrawInfo? = null,
    @Transient var cloudDraft: CloudDraft? = null,
) {
    val id: String
        get() = localDraft?.folderName ?: cloudDraft?.draftId ?: ""
    val title: String
        get() = localDraft?.exportDraftInfo?.title ?: cloudDraft?.title ?: ""
    val isOpenCopyrightProtection: Boolean
        get() = localDraft?.exportDraftInfo?.isOpenCopyrightProtection ?: false
    val ownerId: Int
        get() = localDraft?.exportDraftInfo?.ownerId ?: cloudDraft?.userId ?: 0
    val coverWidth: Int
        get() = localDraft?.exportDraftInfo?.coverWidth ?: cloudDraft?.width ?: 0
    val coverHeight: Int
        get() = localDraft?.exportDraftInfo?.coverHeight ?: cloudDraft?.height ?: 0
    val modifyTime: Long
        get() = localDraft?.exportDraftInfo?.modifyTime ?: cloudDraft?.modifyTime ?: 0
    val recycleTime: Long
        get() = localDraft?.exportDraftInfo?.recycleTime ?: cloudDraft?.recycleTime ?: 0
    val lastUpdateTime: Long
        get() = cloudDraft?.updateTime ?: modifyTime
    val remoteDraftId: Long
        get() = cloudDraft?.remoteDraftId ?: 0
    val isAnim: Boolean
        get() = localDraft?.isAnim ?: (cloudDraft?.draftType == 1)
    val folderPathNotMakeExist: String
        get() = localDraft?.folderPathNotMakeExist ?: ""
    val coverPathNotMakeExists: String
        get() = localDraft?.coverPathNotMakeExists ?: ""

    companion object {
        /** Where the draft's local copy lives ("" when it has none). */
        fun getLocalFolderPath(draft: Draft): String = draft.folderPathNotMakeExist
    }
}
