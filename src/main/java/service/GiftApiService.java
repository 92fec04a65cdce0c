package service;

import net.evretro.hsjpro.model.result.FreeGiftStatusResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The user's wallet and free flowers left today (the gift dialog). No path in the first commit; the server stand-in's. */
public interface GiftApiService {
    @GET("api/gift/getFreeGiftStatus")
    Call<FreeGiftStatusResult> getFreeGiftStatus(@Query("userId") int userId);
}
