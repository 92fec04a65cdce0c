/*
 * Builds Retrofit instances on OkHttp clients that share ApiInterceptor's single instance.
 * getInstance creates the one RetrofitClient with double-checked locking and runs init before
 * publishing it, so createApi always has a built api Retrofit. The static buildRetrofit and
 * createService work apart from that instance: they make a Gson-only Retrofit whose network
 * interceptor carries the given progress listener. init chooses the Jackson or Gson converter
 * once, from a settings flag.
 */
package net.evretro.hsjpro.managers;

import android.os.Handler;
import android.os.Looper;

import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.net.JacksonConverterFactory;
import net.evretro.hsjpro.paint.utils.http.ApiInterceptor;
import net.evretro.hsjpro.paint.utils.http.ProgressInterceptor;
import net.evretro.hsjpro.paint.utils.http.ProgressResponseBody;
import net.evretro.hsjpro.utils.SettingsPrefs;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Volatile, so the assignment made after init is seen by threads that read the field outside
     * the lock.
     */
    private static volatile RetrofitClient instance = null;
    private Retrofit retrofit = null;

    /**
     * Works on whichever Retrofit is passed in, not on the one held by the instance.
     */
    public static <T> T createService(Class<T> service, Retrofit mRetrofit) {
        return mRetrofit.create(service);
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    // The client is built and initialised in a local first, so the field becomes
                    // non-null only once retrofit is set.
                    RetrofitClient client = new RetrofitClient();
                    client.init();
                    instance = client;
                }
            }
        }
        return instance;
    }

    /**
     * Each call makes a new OkHttpClient. The progress interceptor runs at network level and
     * ApiInterceptor at application level, and with no call adapter factory only Retrofit's
     * built-in return types can be used.
     */
    public static Retrofit buildRetrofit(ProgressResponseBody.ProgressListener listener) {
        ProgressInterceptor mProgressInterceptor = new ProgressInterceptor();
        mProgressInterceptor.setListener(listener);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(new OkHttpClient.Builder()
                .addNetworkInterceptor(mProgressInterceptor)
                .addInterceptor(ApiInterceptor.getInstance())
                .build());
        builder.baseUrl(AppConfig.uploadHost);
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    public <T> T createApi(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public void init() {
        ApiInterceptor.getInstance().initVersionCode();


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(ApiInterceptor.getInstance());

        // Read once per instance, so a later change to the setting does not switch the converter
        // of the existing client.
        boolean openJackson = SettingsPrefs.isFirstRun();

        // Both Retrofit instances share this one client and its ApiInterceptor.
        OkHttpClient client = httpClient.build();

        Retrofit.Builder apiRetrofitBuilder = new Retrofit.Builder();
        apiRetrofitBuilder.baseUrl(AppConfig.uploadHost);
        apiRetrofitBuilder.client(client);
        // callbacks on the main thread, as Retrofit does on a device, also where the host is a plain JVM
        apiRetrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        if (openJackson) {
            apiRetrofitBuilder.addConverterFactory(JacksonConverterFactory.createDefault());
        } else {
            apiRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        }
        // Lets service methods return RxJava 2 types as well as Call.
        apiRetrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        this.retrofit = apiRetrofitBuilder.build();

        // Uses the same client and converter choice but the CDN base URL, and has no main-thread
        // callback executor.
        Retrofit.Builder resourceRetrofitBuilder = new Retrofit.Builder();
        resourceRetrofitBuilder.baseUrl(AppConfig.cdnHost);
        resourceRetrofitBuilder.client(client);
        if (openJackson) {
            resourceRetrofitBuilder.addConverterFactory(JacksonConverterFactory.createDefault());
        } else {
            resourceRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        }

        resourceRetrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit resourceRetrofit = resourceRetrofitBuilder.build();
    }
}
