package net.evretro.hsjpro.clouddraft

import kotlinx.coroutines.withTimeoutOrNull
import net.evretro.hsjpro.clouddraft.model.CloudDraft

// 请求cover url超过0.5s就超时
suspend fun CloudDraftStoreImpl.getCloudDraftCoverUrl(cloudDraft: CloudDraft): String =
    withTimeoutOrNull(500){
        // Running past 500 ms returns null; the empty-string fallback covers that as well as
        // a null result from the inner call.
        cloudDraft.getCloudDraftCoverUrlInner()
    } ?: ""
