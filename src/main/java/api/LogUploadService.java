package api;

import net.evretro.hsjpro.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reports an uploaded log archive (its storage key) to the server (NormalLogManager). The path is
 * the app's own.
 */
public interface LogUploadService {
    @FormUrlEncoded
    @POST("api/log/uploadLog")
    Call<ResultBase> uploadLog(@Field("userId") int userId, @Field("fileKey") String fileKey,
                               @Field("platform") String platform, @Field("token") String token);
}
