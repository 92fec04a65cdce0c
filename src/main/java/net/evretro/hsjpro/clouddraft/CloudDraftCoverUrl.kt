package net.evretro.hsjpro.clouddraft

import kotlinx.coroutines.withTimeout
import net.evretro.hsjpro.clouddraft.model.CloudDraft

// 请求cover url超过0.5s就超时
suspend fun CloudDraftStoreImpl.getCloudDraftCoverUrl(cloudDraft: CloudDraft): String =
    withTimeout(500){
        // Running past 500 ms throws a timeout cancellation instead of returning null; the
        // empty-string fallback only covers a null result from the inner call.
        cloudDraft.getCloudDraftCoverUrlInner()
    } ?: ""
