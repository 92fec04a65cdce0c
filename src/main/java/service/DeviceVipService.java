package service;

import net.evretro.hsjpro.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The device maker's gift VIP (vipType: the maker). The user's data it was also asked for is
 * api.LoginApi.getPerson. The path is the server stand-in's own.
 */
public interface DeviceVipService {
    @GET("api/vip/getDeviceVip")
    Call<ResultBase> buyVip(@Query("userId") int userId, @Query("vipType") int vipType);
}
