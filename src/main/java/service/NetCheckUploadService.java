package service;

import java.util.ArrayList;

import net.evretro.hsjpro.model.net.UploadModelItem;
import net.evretro.hsjpro.model.net.UploadResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Uploads the network check's results. The path is the server stand-in's own: the app
 * names none for it.
 */
public interface NetCheckUploadService {
    @POST("api/netcheck/upload")
    Call<UploadResult> uploadItems(@Body ArrayList<UploadModelItem> items);
}
