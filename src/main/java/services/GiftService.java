package services;

import net.evretro.hsjpro.model.result.GiftResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The gifts given to a work, a page at a time (the work's gift list). The path is the server stand-in's own. */
public interface GiftService {
    @GET("api/work/getGifts")
    Call<GiftResult> getGifts(@Query("mode") int mode, @Query("workId") int workId, @Query("pageNo") int pageNo,
                              @Query("pageSize") int pageSize);
}
