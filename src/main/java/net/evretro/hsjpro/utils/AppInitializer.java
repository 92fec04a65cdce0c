package net.evretro.hsjpro.utils;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;

public class AppInitializer {
    private static volatile AppInitializer instance;
    private DeviceIdHelper.ResultCallback idCallback;
    
    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }
    
    public void initialize() {
        // 初始化设备ID
        DeviceIdHelper.requestDeviceId(DrawApplication.getInstance(), new DeviceIdHelper.ResultCallback() {
            @Override
            public void onResult(String result) {

                AppState.keyword = result;
                if (idCallback != null) {
                    idCallback.onResult(result);
                }
            }
        });
        
        // 重置状态
        ColorPaletteManager.getInstance().reset();
        FileHelper.init();
    }
    
    public void setIdCallback(DeviceIdHelper.ResultCallback callback) {
        this.idCallback = callback;
    }
}
