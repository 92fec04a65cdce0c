/*
 * Single Retrofit GET that reads a user's balance by user ID into a BalanceResult.
 */
package net.evretro.hsjpro.api;

import net.evretro.hsjpro.model.result.BalanceResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WalletApi {

    /**
     * 获取用户余额
     */
    @GET("api/wallet/getUserBalance")
    Call<BalanceResult> getUserBalance(@Query("userId") int userId);

}
