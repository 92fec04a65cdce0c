/*
 * Resolves a draft's cover URL through the file task manager.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft

internal suspend fun CloudDraftStoreImpl.loadCloudDraftCoverUrl(cloudDraft: CloudDraft): String? =
    getFileTaskManager().resolveCoverUrl(cloudDraft.cover)
