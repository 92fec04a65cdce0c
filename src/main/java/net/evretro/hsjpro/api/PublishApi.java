/*
 * Retrofit declarations for publishing content and for loading the data a publish screen needs:
 * factions, recommendation types and faction status. Each publish call is a URL-encoded form POST
 * returning a PublishResult. List parameters named with a [] suffix go out as one repeated field
 * per element, so factionId [3, 7] becomes two factionId[] fields. Retrofit leaves null single
 * fields out of the body.
 */
package net.evretro.hsjpro.api;

import java.util.List;
import java.util.Map;

import net.evretro.hsjpro.model.result.FacionStatusResult;
import net.evretro.hsjpro.model.result.PublishResult;
import net.evretro.hsjpro.model.result.RecommendTypesResult;
import net.evretro.hsjpro.net.bean.TopicBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PublishApi {

    /**
     * 获取所有帆社
     */
    @GET("api/publish/getFactions")
    Call<TopicBean> getFactions();

    /**
     * Parameterless GET of the recommendation types; unlike getFactions, it returns a result
     * wrapper type rather than a bean.
     */
    @GET("api/work/getRecommendTypes")
    Call<RecommendTypesResult> getRecommendTypes();

    /**
     * 获取帆社的状态
     *
     * @param factionIds 所有帆社id
     */
    @GET("api/faction/getStatus")
    Call<FacionStatusResult> getFactionStatus(@Query("factionIds[]") List<Integer> factionIds);

    /**
     * Single-image post: one path with its width and height as plain fields, and the tags passed
     * as one string.
     */
    @FormUrlEncoded
    @POST("api/publish/publishPicture")
    Call<PublishResult> publishPicture(
            @Field("userId") int userId,
            @Field("title") String title,
            @Field("imgPath") String imgPath,
            @Field("width") int width,
            @Field("height") int height,
            @Field("tags") String tags,
            @Field("status") int status
    );

    /**
     * The image paths, widths and heights travel as three separate repeated fields. Each image is
     * matched to its size only by position, so the lists should be the same length and in the same
     * order.
     */
    @FormUrlEncoded
    @POST("api/publish/publishMood")
    Call<PublishResult> publishMood(
            @Field("userId") int userId,
            @Field("realTitle") String realTitle,
            @Field("title") String title,
            @Field("tags") String tags,
            @Field("status") int status,
            @Field("imagePath[]") List<String> pathLists,
            @Field("width[]") List<Integer> widthsList,
            @Field("height[]") List<Integer> heightsList,
            @Field("scheduleTime") String time,
            @Field("targetType") int targetType,
            @Field("factionId[]") List<Integer> currentFactionId
    );

    /**
     * The widest publish call. Every int is always sent, so callers need a value even where a
     * field does not apply, while null strings and lists drop out. The two FieldMaps add each
     * entry as its own form field named by the map key. Retrofit rejects a null map, so pass an
     * empty map when there is nothing extra.
     */
    @FormUrlEncoded
    @POST("api/publish/publishImage")
    Call<PublishResult> publishImage(
            // 投稿作者的用户 ID
            @Field("userId") int userId,

            // 真实标题
            @Field("realTitle") String realTitle,

            // 投稿标题
            @Field("title") String title,

            // 图片路径
            @Field("imgPath") String imgPath,

            // 图片宽度
            @Field("width") int width,

            // 图片高度
            @Field("height") int height,

            // 文件路径
            @Field("filePath") String filePath,

            // 总线条数
            @Field("totalLineCount") int totalLineCount,

            // 画板版本号
            @Field("paintVer") int paintVer,

            // 标签
            @Field("tags") String tags,

            // 投稿来源设备
            @Field("device") String device,

            // 投稿状态
            @Field("status") int status,

            // 投稿是否附图
            @Field("hasPic") int hasPic,

            // 活动 ID
            @Field("activeId") int activeId,

            // 投稿所属的推荐分类
            @Field("recommendType") int recommendType,

            // 推荐样式
            @Field("recommendStyle") int recommendStyle,

            // 封面图宽度
            @Field("coverWidth") int coverWidth,

            // 封面图高度
            @Field("coverHeight") int coverHeight,

            // 帆社 ID 数组
            @Field("factionId[]") List<Integer> factionId,

            // 专辑 ID 数组
            @Field("albumIds[]") List<Integer> albumIds,

            // 附加表单字段
            @FieldMap Map<String, Object> albumData,

            // 附加表单字段
            @FieldMap Map<String, Integer> albumType,

            // 绘画包大小
            @Field("paintPkgSize") int paintPkgSize,

            // 预约发布时间
            @Field("scheduleTime") String scheduleTime,

            // 房间 ID
            @Field("roomId") int roomId,

            // 房间成员 ID 数组
            @Field("roomMemberId[]") List<Integer> roomMemberId,

            // 成员绘画数量数组
            @Field("memberPaintCount[]") List<Integer> memberPaintCount,

            // 视频路径
            @Field("videoPath") String videoPath,

            //动画帧数
            @Field("animFrameCount") int animFrameCount,

            @Field("targetType") int targetType,

            //禁止截屏
            @Field("noScreenshot") int noScreenshot,

            // 创意 ID
            @Field("ideaId") int ideaId
    );




}
