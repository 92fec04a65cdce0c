package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.FontsResult;

import okhttp3.ResponseBody;
import retrofit2.Call;

class FontCacheTask implements Runnable{
    final FontSettingView settingView;
    final FontsResult.FontResult fontResult;
    final Call<ResponseBody> call;

    FontCacheTask(FontSettingView settingView, FontsResult.FontResult fontResult, Call<ResponseBody> call) {
        this.settingView = settingView;
        this.fontResult = fontResult;
        this.call = call;
    }

    @Override
    public void run() {
        AppState.requestCalls.put(fontResult.getId(), call);
    }
}
