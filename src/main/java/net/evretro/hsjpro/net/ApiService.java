package net.evretro.hsjpro.net;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.o00oO0O.o00Oo0;
import retrofit2.o00oO0O.o00oO0o;

/**
 * A single generic GET endpoint. The caller supplies the full URL and the query parameters, and
 * gets the raw body back.
 */
public interface ApiService {

    @retrofit2.o00oO0O.OooO
    io.reactivex.OooO<ResponseBody> get(@o00oO0o String url, @o00Oo0 Map<String, String> queryMap);
}
