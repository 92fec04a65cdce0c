package api;

import java.util.List;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.cloud.CloudGetFileListResult;
import net.evretro.hsjpro.model.result.cloud.CloudHasSameResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The cloud desk's file operations. The paths are the server stand-in's own: the app names none
 * for them.
 */
public interface CloudApi {

    /** type 1: folders, 2: files. */
    @GET("api/cloud/deleteItems")
    Call<CloudHasSameResult> deleteItems(@Query("userId") int userId, @Query("type") int type, @Query("cate") int cate,
                                         @Query("ids") List<Integer> ids);

    @GET("api/cloud/renameFile")
    Call<ResultBase> renameFile(@Query("userId") int userId, @Query("type") int type, @Query("cate") int cate,
                                @Query("id") int id, @Query("name") String name);

    /** Registers files uploaded to storage in a folder; the answer holds the new cloud files. */
    @GET("api/cloud/addFiles")
    Call<CloudGetFileListResult> addFiles(@Query("userId") int userId, @Query("cate") int cate, @Query("folderId") int folderId,
                                          @Query("name") List<String> names, @Query("url") List<String> urls,
                                          @Query("size") List<Long> sizes);
}
