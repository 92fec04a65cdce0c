package net.evretro.hsjpro.clouddraft.cloud

import net.evretro.hsjpro.clouddraft.model.CloudDraftFileTask

/**
 * 删除草稿文件过滤器
 */
internal class DeleteDraftFileTaskMatcher(
        val fileTask: CloudDraftFileTask
) : (CloudDraftFileTask) -> Boolean {

    override fun invoke(other: CloudDraftFileTask): Boolean = other == fileTask

}
