/*
 * Two Retrofit GETs hit the same new-message endpoint and both parse a list. One sends only the
 * user ID. The other also narrows by message type and passes its third int under the query name
 * count.
 */
package net.evretro.hsjpro.api;

import java.util.List;

import net.evretro.hsjpro.model.NewMsg;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessageApi {

    /**
     * 新消息列表
     *
     * @param userId 当前用户id
     */
    @GET("api/message/getNewMsgCount")
    Call<List<NewMsg>> getNewMsgCount(@Query("userId") int userId);

    /**
     * 某类型消息新消息列表
     *
     * @param userId 当前用户id
     * @param msgType 消息类型
     */
    @GET("api/message/getNewMsgCount")
    Call<List<NewMsg>> getNewMsgCountByType(
            @Query("userId") int userId,
            @Query("msgType") int msgType,
            @Query("count") int timestamp
    );
}
