/*
 * Declares one Retrofit form POST that sends a user's recommendation style and type for a work;
 * all four ints travel as URL-encoded form fields in the body.
 */
package net.evretro.hsjpro.api;

import net.evretro.hsjpro.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EvaluateApi {

    @FormUrlEncoded
    @POST("api/evaluate/editRecommend")
    Call<ResultBase> editRecommend(
            @Field("userId") int userId,
            @Field("workId") int workId,
            @Field("recommendStyle") int recommendStyle,
            @Field("recommendType") int recommendType
    );
}
