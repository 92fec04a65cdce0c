package service;

import net.evretro.hsjpro.model.result.VipQueryOrderResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The state of a VIP order (status 2: paid). The path is the server stand-in's own.
 */
public interface QueryOrderService {
    @GET("api/vip/queryOrder")
    Call<VipQueryOrderResult> queryOrder(@Query("userId") int userId, @Query("orderId") int orderId);
}
