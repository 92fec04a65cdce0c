package net.evretro.hsjpro.model

import java.util.concurrent.ConcurrentHashMap

import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl
import net.evretro.paintlib.model.DraftFolderModel
import net.evretro.paintlib.model.DrawInfo

import session.UserSession
import net.evretro.hsjpro.common.AppState

import engine.AppInfo

/**
 * A node holds either a draft or a folder; the primary constructor builds draft nodes and the
 * private one builds folder nodes with draft left null.
 */
class DraftTreeItem private constructor(draft: DrawInfo?, selected: Boolean) {
    /** 关联的草稿, 如果是草稿文件夹,则为null */
    var draft: DrawInfo? = draft
    /** 关联的草稿文件夹， 如果是草稿，则为null */
    var folderModel: DraftFolderModel? = null
    var childen: MutableList<DraftTreeItem> = mutableListOf()
    var selected = selected
    private constructor(folderModel: DraftFolderModel, selected: Boolean) : this(null as DrawInfo?, selected) {
        this.folderModel = folderModel
    }

    @Synchronized
    fun checkRealSelectState(): Boolean {
        if (draft != null) {
            return selected && checkCanUpload(draft, selectCopyrightType)
        }
        if (childen.isEmpty()) {
            return selected
        }
        // 假如有一个子草稿没有被选中，则本草稿也没被选中
        return !childen.any {
            !it.checkRealSelectState()
        }
    }

    @Synchronized
    fun fillChildren(folders: List<DraftFolderModel>?, drawInfos: List<DrawInfo>?) {
        // Children are added only once, so later calls on a filled node do nothing. New children
        // inherit this node's flag and replace any cached node under the same key.
        if (childen.isEmpty()) {
            val list = mutableListOf<DraftTreeItem>()
            folders?.forEach {
                val item = DraftTreeItem(it, selected)
                itemsCache[it.id] = item
                list.add(item)
            }

            drawInfos?.forEach {
                val item = DraftTreeItem(it, selected)
                // Drafts are keyed by folderName, the same field the companion's draft lookups
                // use.
                itemsCache[it.folderName] = item
                list.add(item)
            }
            childen.addAll(list)
        }
    }

    /**
     * On a filled folder the flag goes down to every leaf and the folder's own flag stays as it
     * was.
     */
    @Synchronized
    fun setSelectState(selected: Boolean) {

        if (this.draft != null) {
            this.selected = selected
        } else {
            if (childen.isEmpty()) {
                this.selected = selected
            } else {
                childen.forEach {
                    it.setSelectState(selected)
                }
            }
        }

    }

    companion object {
        /**
         * 存放草稿目录树，key为文件夹id，或者草稿的文件夹名
         */
        private val itemsCache = ConcurrentHashMap<String, DraftTreeItem>()

        private var selectCopyrightType: Int = 0

        /**
         * font is the parent's selection, used for drafts and subfolders that have no cached node;
         * a null folder yields an empty list.
         */
        private fun getDraftFolderChildSelectDrafts(folder: DraftFolderModel?, font: Boolean): List<DrawInfo> {

            if (folder == null) {
                return emptyList()
            }
            val dao = AppInfo.getInstance().draftManager
            val sources = mutableListOf<DrawInfo>()
            dao.loadCopyOfFolderDraftsByFontSize(-1, true, false, folder.id)?.forEach { item ->
                if (itemsCache[item.folderName] != null) {
                    itemsCache[item.folderName]?.let {
                        if (it.checkRealSelectState()) {
                            sources.add(item)
                        }
                    }
                } else {
                    // A draft with no node is taken only when its parent counts as selected and it
                    // passes checkCanUpload.
                    if (font) {
                        if (checkCanUpload(item, selectCopyrightType)) {
                            sources.add(item)
                        }
                    }
                }
            }
            dao.loadFolderCopyOfFolderInner(-1, true, folder.id)?.forEach { item ->
                // 子文件夹已展开时取其选中状态，否则沿用父级状态
                val fontDraft = if (itemsCache[item.id] != null) {
                    itemsCache[item.id]?.checkRealSelectState() ?: false
                } else {
                    font
                }
                sources.addAll(getDraftFolderChildSelectDrafts(item, fontDraft))
            }
            return sources
        }

        private fun checkCanUpload(draft: DrawInfo?, type: Int): Boolean {
            if (draft == null) {
                return false
            }
            if (!UserSession.isCopyrightExempt()) {
                when(type) {
                    1 -> {
                        if (draft.exportDraftInfo.isOpenCopyrightProtection) {
                            return false
                        }
                    }
                    2 -> {
                        if (draft.exportDraftInfo.isOpenCopyrightProtection &&
                            draft.exportDraftInfo.ownerId != AppState.loginUser.getId()) {
                            return false
                        }
                    }
                }
            }

            if (CloudDraftStoreImpl.hasDraft(draft)) {
                return false
            }
            return true
        }

        fun initRootItem(selectType: Int): DraftTreeItem {
            itemsCache.clear()
            val rootFolder = DraftFolderModel()
            // With the id "", the root is what the null-key fillChildren, getAllSelectDrafts and
            // resetSelectState reach.
            rootFolder.id = ""
            val item = DraftTreeItem(rootFolder, false)
            itemsCache[""] = item
            selectCopyrightType = selectType
            return  item
        }

        fun checkDraftSelectState(draft: DrawInfo): Boolean {
            // A draft with no node yet reports false.
            return itemsCache[draft.folderName]?.checkRealSelectState() ?: false
        }

        fun checkFolderSelectState(folder: DraftFolderModel): Boolean {
            return itemsCache[folder.id]?.checkRealSelectState() ?: false
        }

        fun setDraftSelectState(draft: DrawInfo, selected: Boolean) {
            itemsCache[draft.folderName]?.setSelectState(selected)
        }

        fun setFolderSelectState(draft: DraftFolderModel, selected: Boolean) {
            itemsCache[draft.id]?.setSelectState(selected)
        }

        fun fillChildren(key: String?, folders: List<DraftFolderModel>?, items: List<DrawInfo>?) {
            itemsCache[key ?: ""]?.fillChildren(folders, items)
        }

        fun getAllSelectDrafts(): List<DrawInfo> {
            val startFolder = itemsCache[""]?.folderModel
            // Starting from false, drafts are collected only through nodes the user has opened.
            return getDraftFolderChildSelectDrafts(startFolder, false)
        }

        fun resetSelectState() {
            itemsCache[""]?.setSelectState(false)
        }

        fun clear() {
            itemsCache.clear()
        }
    }
}
