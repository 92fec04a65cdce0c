package net.evretro.hsjpro.api;

import java.util.Map;

import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.result.DictionaryResult;
import net.evretro.hsjpro.model.result.FaceIdResult;
import net.evretro.hsjpro.model.result.FaceRstResult;
import net.evretro.hsjpro.model.result.ChangeProfileResult;
import net.evretro.hsjpro.model.result.LoginResult;
import net.evretro.hsjpro.model.result.RegisterResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.WeChatRegisterResult;
import net.evretro.hsjpro.model.result.WechatLoginResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Login, dictionary, profile and SMS endpoints; GET methods send query parameters and POST methods
 * send form fields.
 */
public interface LoginApi {
    /* ================= 获取字典与人员信息 ================= */

    /**
     * 获取字典
     *
     * @param userId   当前登录用户 ID
     * @param appVer   当前应用版本号
     * @param deviceId 设备唯一标识
     */
    @GET("api/dictionary/all")
    Call<DictionaryResult> getDictionary(
            @Query("userId") int userId,
            @Query("appVer") String appVer,
            @Query("deviceId") String deviceId
    );


    /**
     * 获取人信息
     *
     * @param userId 当前用户id
     * @param visitorId 访问者id
     * @param needLoginType 是否需要登录类型
     */
    @GET("api/user/getPerson")
    Call<LoginUser> getPerson(
            @Query("userId") int userId,
            @Query("visitorId") int visitorId,
            @Query("needLoginType") int needLoginType
    );


    /* ================= 发送短信 ================= */

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     * @param zone  国家/地区区号
     */
    @GET("api/login/smsCode")
    Call<ResultBase> sendSmsCode(
            @Query("phone") String phone,
            @Query("zone") String zone
    );


    /* ================= 登录流程接口 ================= */

    /**
     * 手机号密码登录
     *
     * @param phone       手机号
     * @param password    密码
     * @param device      设备
     * @param appVer      当前应用版本号
     * @param openId      第三方登录 OpenID
     * @param accessToken 第三方登录 AccessToken
     * @param deviceId    设备 ID
     * @param zone        国家/地区代码
     */
    @FormUrlEncoded
    @POST("api/user/phoneLogin")
    Call<LoginResult> phoneLogin(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("device") String device,
            @Field("appVer") String appVer,
            @Field("openid") String openId,
            @Field("accessToken") String accessToken,
            @Field("deviceId") String deviceId,
            @Field("zone") String zone
    );

    /**
     * 基于手机和验证码的认证
     *
     * @param phone       手机号
     * @param smsCode     短信验证码
     * @param device      设备
     * @param appVer      当前应用版本号
     * @param openId      第三方登录 OpenID
     * @param accessToken 第三方登录 AccessToken
     * @param deviceId    设备 ID
     * @param zone        国家/地区代码
     */
    @FormUrlEncoded
    @POST("api/login/checkCodeAndLogin")
    Call<LoginResult> checkCodeAndLogin(
            @Field("phone") String phone,
            @Field("code") String smsCode,
            @Field("device") String device,
            @Field("appVer") String appVer,
            @Field("openid") String openId,
            @Field("accessToken") String accessToken,
            @Field("deviceId") String deviceId,
            @Field("zone") String zone
    );


    /**
     * 微信登录回调
     *
     * @param code     微信授权码
     * @param userId   用户 ID
     * @param token    令牌
     * @param appVer   当前应用版本号
     * @param device   设备
     * @param deviceId 设备 ID
     */
    @GET("api/login/wxCallback")
    Call<WechatLoginResult> loginByWechatCallback(
            @Query("code") String code,
            @Query("userId") int userId,
            @Query("token") String token,
            @Query("appVer") String appVer,
            @Query("device") String device,
            @Query("deviceId") String deviceId
    );

    /**
     * Creates an account for a WeChat user who has none yet (code 2 of wxCallback). The path is the server stand-in's own:
     * the app names none for it.
     */
    @GET("api/login/wxRegister")
    Call<WeChatRegisterResult> registerByWechat(
            @Query("openid") String openId,
            @Query("accessToken") String accessToken,
            @Query("appVer") String appVer,
            @Query("device") String device,
            @Query("deviceId") String deviceId
    );

    /* ================= 注册、密码、注销与资料 ================= */

    /**
     * Registers a phone; verifyToken is the SMS code the user received.
     */
    @FormUrlEncoded
    @POST("api/user/register")
    Call<RegisterResult> register(
            @Field("nick") String nick,
            @Field("phone") String phone,
            @Field("zone") String zone,
            @Field("password") String password,
            @Field("verifyToken") String verifyToken,
            @Field("device") String device,
            @Field("deviceId") String deviceId,
            @Field("channel") String channel
    );

    /**
     * Sets a new password for a phone; verifyToken is the SMS code the user received.
     */
    @FormUrlEncoded
    @POST("api/user/resetPassword")
    Call<RegisterResult> resetPassword(
            @Field("userId") int userId,
            @Field("phone") String phone,
            @Field("verifyToken") String verifyToken,
            @Field("password") String password,
            @Field("zone") String zone
    );

    /**
     * Withdraws a pending account deletion.
     */
    @GET("api/user/cancelUnregister")
    Call<ResultBase> cancelUnregister(@Query("userId") int userId);

    /**
     * Saves the profile: numeric fields and text fields.
     */
    @FormUrlEncoded
    @POST("api/user/changeProfile")
    Call<ChangeProfileResult> changeProfile(
            @FieldMap Map<String, Integer> numbers,
            @FieldMap Map<String, String> texts
    );

    /* ================= 人脸核身 ================= */

    /**
     * Opens a face verification order for the user (name and id card number); its answer feeds the face SDK.
     */
    @FormUrlEncoded
    @POST("api/face/getFaceId")
    Call<FaceIdResult> requestFaceId(
            @Field("userId") int userId,
            @Field("name") String realName,
            @Field("idNo") String idCard,
            @Field("type") int verifyType
    );

    /**
     * The user's latest face verification.
     */
    @GET("api/face/queryResult")
    Call<FaceRstResult> queryFaceResult(@Query("userId") int userId, @Query("type") int verifyType);
}
