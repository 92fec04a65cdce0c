package service;

import java.util.List;

import net.evretro.hsjpro.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Reports a work, user or comment (the report screen). The path is the server stand-in's own. */
public interface ReportService {
    @FormUrlEncoded
    @POST("api/report/submit")
    Call<ResultBase> submitReport(@Field("userId") int userId, @Field("reportType") int reportType,
                                  @Field("targetId") String targetId, @Field("type") int type,
                                  @Field("content") String content, @Field("imgPath[]") List<String> imagePaths,
                                  @Field("category") int category);
}
