package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.ResultDraftCloudFreeSize
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The cloud draft service of CloudDraftStoreImpl. The first commit names no path for it anywhere, so the
 * path is the server stand-in's own.
 */
interface CloudDraftService {
    @GET("api/cloudDraft/queryFreeSize")
    suspend fun queryFreeSize(@Query("userId") userId: Int): ResultDraftCloudFreeSize
}
