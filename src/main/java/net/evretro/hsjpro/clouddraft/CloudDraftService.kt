package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.ResultDraftCloudFreeSize
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The cloud draft service of CloudDraftStoreImpl. The path is the server stand-in's own: the app names none
 * for it.
 */
interface CloudDraftService {
    @GET("api/cloudDraft/queryFreeSize")
    suspend fun queryFreeSize(@Query("userId") userId: Int): ResultDraftCloudFreeSize
}
