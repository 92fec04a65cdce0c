package net.evretro.hsjpro.net;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * A single generic GET endpoint. The caller supplies the full URL and the query parameters, and
 * gets the raw body back.
 */
public interface ApiService {

    @GET
    io.reactivex.Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> queryMap);
}
