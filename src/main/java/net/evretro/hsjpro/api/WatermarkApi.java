/*
 * Retrofit form POSTs that list, add and delete a user's watermarks. Each takes the user ID, and
 * add and delete return only the base status result.
 */
package net.evretro.hsjpro.api;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.WaterMarkResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WatermarkApi {

    @FormUrlEncoded
    @POST("api/watermark/getList")
    Call<WaterMarkResult> getWatermarks(
            @Field("userId") int userId
    );

    /**
     * Adds a watermark from a file URL, with its pixel width and height and an int type.
     */
    @FormUrlEncoded
    @POST("api/watermark/add")
    Call<ResultBase> addWatermark(
            @Field("userId") int userId,
            @Field("fileUrl") String fileUrl,
            @Field("width") int width,
            @Field("height") int height,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("api/watermark/del")
    Call<ResultBase> deleteWatermark(
            @Field("userId") int userId,
            @Field("waterMarkId") int waterMarkId
    );
}
