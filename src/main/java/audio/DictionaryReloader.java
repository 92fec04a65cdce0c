package audio;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.Dictionary;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.DictionaryResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the server's dictionary (which holds the gift table) again when the gift dialog finds no gifts, the same
 * request the start makes (DictionaryLoader), and tells the caller how it went.
 */
public class DictionaryReloader {
    private static final DictionaryReloader INSTANCE = new DictionaryReloader();

    public static DictionaryReloader getInstance() {
        return INSTANCE;
    }

    public void load(final DictionaryReloadResult.Callback callback) {
        String appVer = com.vondear.rxtools.RxAppTool.getAppSignatureSHA1(DrawApplication.getInstance());
        RetrofitClient.getInstance().createApi(LoginApi.class)
                .getDictionary(AppState.loginUser.getId(), appVer, AppState.keyword)
                .enqueue(new Callback<DictionaryResult>() {
                    @Override
                    public void onResponse(Call<DictionaryResult> call, Response<DictionaryResult> response) {
                        DictionaryResult result = response.body();
                        if (result == null) {
                            callback.onFailed(response.message());
                            return;
                        }
                        Dictionary.INSTANCE.update(result);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Call<DictionaryResult> call, Throwable t) {
                        callback.onFailed(t.getMessage());
                    }
                });
    }
}
