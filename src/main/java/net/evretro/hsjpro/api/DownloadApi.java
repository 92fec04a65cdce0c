/*
 * Retrofit endpoint that fetches a file from a caller-given full URL, streaming the body instead
 * of buffering it.
 */
package net.evretro.hsjpro.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @Streaming    // 文件流式下载（避免OOM）
    @GET
    Call<ResponseBody> downloadFile(
            @Url String fileUrl
    );
}
