/*
 * Fills the item-count label on folder rows for two draft adapters. Each method tags the label
 * with the folder id and computes counts in a coroutine on AppScope. It then switches to the main
 * thread and writes the count followed by a decoded suffix. The text is written only if the tag
 * still holds that id, so a recycled ViewHolder never shows another folder's count.
 */
package net.evretro.hsjpro.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evretro.hsjpro.R
import net.evretro.hsjpro.adapter.DraftAdapter
import net.evretro.hsjpro.adapter.DraftAdapter2
import net.evretro.hsjpro.clouddraft.CloudDraftStoreImpl
import net.evretro.hsjpro.clouddraft.model.DraftFolder
import net.evretro.paintlib.model.DraftFolderModel
import codec.StringDecoder
import session.UserSession
import net.evretro.hsjpro.common.AppState
import engine.AppInfo

object AppKotlinFunction {
    fun setCloudFolderCount(
        holder : DraftAdapter2.FolderViewHolder,
        location: DraftFolder,
    ){
        // The tag is set before launching, so any later rebind overwrites it and makes this
        // coroutine's result be dropped.
        holder.itemCountPad.setTag(R.id.draft_folder_id, location.id)

        AppScope.getScope().launch {
            val folderID = location.id
            val count = AppInfo.getInstance().getDraftManager()
                .countDrafts(AppState.loginUser.id, true, false, location.id)
            val count2 = CloudDraftStoreImpl.countChildFolders(folderID)
            val count3 = CloudDraftStoreImpl.countSyncedChildDrafts(folderID)

            // Adds the draft-manager count for the logged-in user, the child folders and the
            // synced child drafts; for example, 4 + 2 + 3 shows 9.
            val syncCount : Int = count+count2+count3
            withContext(Dispatchers.Main) {
                // 重新获取目标 id 进行比较
                val targetId = holder.itemCountPad.getTag(R.id.draft_folder_id)
                // 只有当 ViewHolder 绑定的还是当前计算时的 folderID 时，才更新
                if (targetId == folderID) {
                    holder.itemCountPad.setText("${syncCount}"+ StringDecoder.decode("SJrLyQ=="))
                }
            }
        }
    }

    fun setCloudFolderCountWithoutSyncDraft(
        holder : DraftAdapter.DraftFolderHolder,
        location: DraftFolderModel,
    ){
        holder.itemCountPad.setTag(R.id.draft_folder_id, location.id)

        AppScope.getScope().launch {
            val folderID = location.id
            val count = AppInfo.getInstance().getDraftManager()
                .countDrafts(AppState.loginUser.id, true, false, location.id)
            var count2 = CloudDraftStoreImpl.countChildDrafts(folderID)
            // count2 is reused to hold the manager count minus the cloud child drafts; for
            // example, 7 − 2 shows 5.
            count2 = count-count2

            withContext(Dispatchers.Main) {
                // 重新获取目标 id 进行比较
                val targetId = holder.itemCountPad.getTag(R.id.draft_folder_id)
                // 只有当 ViewHolder 绑定的还是当前计算时的 folderID 时，才更新
                if (targetId == folderID) {
                    holder.itemCountPad.setText(count2.toString()+ StringDecoder.decode("SJrLyQ=="))
                }
            }
        }

    }
}
