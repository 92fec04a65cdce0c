package net.evretro.hsjpro.launch;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.api.LoginApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.Dictionary;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.DictionaryResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DictionaryLoader extends CallbackRegistry {

    private static volatile DictionaryLoader instance = null;

    public static DictionaryLoader getInstance() {
        if (instance == null) {
            synchronized (DictionaryLoader.class) {
                if (instance == null) {
                    instance = new DictionaryLoader();
                }
            }
        }
        return instance;
    }

    public void loadDictionary(Listener listener) {
        addListener(listener);
        if (loading) {
            return;
        }
        loading = true;

        int deviceId = AppState.loginUser.getId();
        String deviceToken=com.vondear.rxtools.RxAppTool.getAppSignatureSHA1(DrawApplication.getInstance());

        RetrofitClient.getInstance().createApi(LoginApi.class)
                .getDictionary(deviceId, deviceToken, AppState.keyword)
                .enqueue(new Callback<DictionaryResult>() {
                    @Override
                    public void onFailure(Call<DictionaryResult> call, Throwable t) {
                        t.printStackTrace();
                        notifyListeners(null);
                        clearListeners();
                    }

                    @Override
                    public void onResponse(Call<DictionaryResult> call, Response<DictionaryResult> response) {

                        if (response.body() != null) {
                            DictionaryResult result = response.body();
                            Dictionary.INSTANCE.update(result);
                        }
                        clearListeners();
                    }
                });

    }




}
