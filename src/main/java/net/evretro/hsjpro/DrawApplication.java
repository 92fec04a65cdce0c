package net.evretro.hsjpro;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import app.AppInfo;

import brushrestore.BrushRestoreCallback;

import common.ThreadPools;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.vondear.rxtools.RxTool;

import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.managers.ActivityStack;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.AppUpdateConfig;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.ToastHelper;

import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.Update;

public class DrawApplication extends Application {
    private static DrawApplication instance;
    public static boolean isReady;
    public boolean isUpdateEnabled = false;

    static {//设置全局的Header构建器
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, R.color.colorAccent);//全局设置主题颜色
                layout.setEnableHeaderTranslationContent(false);
                return new MaterialHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    public static DrawApplication getInstance() {
        return instance;
    }

    /** After a restore: reads the brush packages back from the restored store, off the main thread. */
    public void restoreBrush(BrushRestoreCallback callback) {
        ThreadPools.io.execute(() -> {
            try {
                BrushPackageManager.getInstance().loadPackages();
                callback.onSuccess();
            } catch (RuntimeException e) {
                callback.onError(e.getMessage());
            }
        });
    }

    /** Reads the brush packages from the store again. */
    public void reloadBrushes() {
        BrushPackageManager.getInstance().loadPackages();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        AppInfo.application = this;
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JsonUtils.configureMapper();
        ToastHelper.init(this);
        RetrofitClient.getInstance().init();
        LocalDatabaseManager.getInstance().initDatabase(this);
        RxTool.init(this);
        ActivityStack.getInstance().init(this);
        initUpdatePlugin();
    }

    private void initUpdatePlugin() {
        UpdateConfig updateConfig = UpdateConfig.getConfig();
        updateConfig.setUpdateStrategy(new UpdateStrategy() {
                    @Override
                    public boolean isAutoInstall() {
                        return true;
                    }

                    @Override
                    public boolean isShowUpdateDialog(Update updateInfo) {
                        return true;
                    }

                    @Override
                    public boolean isShowDownloadDialog() {
                        return true;
                    }

                });

        // 将服务端返回的更新配置转换为版本信息
        updateConfig.setUpdateParser(response -> {

            AppUpdateConfig value = JsonUtils.parseValue(AppUpdateConfig.class, response);
            Update versionInfo = null;
            if (value != null) {
                versionInfo = new Update();
                versionInfo.setForced(value.isUpdate_force());
                versionInfo.setUpdateUrl(value.getUpdate_url());
                versionInfo.setUpdateContent(value.getUpdate_content());
                versionInfo.setVersionCode(value.getUpdate_ver_code());
                versionInfo.setVersionName(value.getUpdate_ver_name());
                versionInfo.setIgnore(value.isUpdate_show_ignore());
            }
            return versionInfo;
        });
    }
}
