package services;

import net.evretro.hsjpro.model.result.user.UserListResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The users who liked a work, a page at a time (the work's like list). The path is the server stand-in's own. */
public interface LikeService {
    @GET("api/work/getLikes")
    Call<UserListResult> getLikes(@Query("mode") int mode, @Query("workId") int workId, @Query("userId") int userId,
                                  @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);
}
