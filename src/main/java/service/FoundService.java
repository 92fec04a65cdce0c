package service;

import net.evretro.hsjpro.model.result.MainFoundResult;
import net.evretro.hsjpro.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Retrofit endpoints of the discover page (FoundFragment) and the device check (SMSVerifyActivity). */
public interface FoundService {
    @GET("api/found/getFoundData")
    Call<MainFoundResult> getFoundData(@Query("userId") int userId);

    @GET("api/user/verifyDevice")
    Call<ResultBase> verifyCode(@Query("userId") int userId, @Query("deviceId") String deviceId);
}
