package service;

import net.evretro.hsjpro.model.result.FreeGiftStatusResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The user's wallet and free flowers left today (the gift dialog). The path is the server stand-in's own. */
public interface GiftApiService {
    @GET("api/gift/getFreeGiftStatus")
    Call<FreeGiftStatusResult> getFreeGiftStatus(@Query("userId") int userId);
}
