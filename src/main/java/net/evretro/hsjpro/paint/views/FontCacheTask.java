package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.FontsResult;

import retrofit2.OooO0O0_2;

class FontCacheTask implements Runnable{
    final FontSettingView settingView;
    final FontsResult.FontResult fontResult;
    final OooO0O0_2 call;

    FontCacheTask(FontSettingView settingView, FontsResult.FontResult fontResult, OooO0O0_2 call) {
        this.settingView = settingView;
        this.fontResult = fontResult;
        this.call = call;
    }

    @Override
    public void run() {
        AppState.requestCalls.put(fontResult.getId(), call);
    }
}
