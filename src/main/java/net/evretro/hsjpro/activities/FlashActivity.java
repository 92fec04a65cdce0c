package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.mob.MobSDK;
import com.tendcloud.tenddata.TCAgent;
import com.vondear.rxtools.RxCrashTool;
import com.vondear.rxtools.RxDeviceTool;
import com.vondear.rxtools.RxFileTool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.Dictionary;
import net.evretro.hsjpro.managers.ActivityStack;
import net.evretro.hsjpro.managers.DeepLinkHandler;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.result.FontsResult;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.utils.AnalyticsInit;
import net.evretro.hsjpro.utils.AppInitializer;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.PolicyDialog;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.paintlib.conceal.ConcealHelper;

import pub.devrel.easypermissions.EasyPermissions;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.XCrash;

public class FlashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static int countdownSeconds = 4;

    private CompositeDisposable disposable = new CompositeDisposable();
    private ImageView flashBackground;
    private ImageView flashImage;

    private TextView skipText;
    private boolean navigated = false;

    private boolean startupDone = false;

    private boolean policyDialogShown = false;

    private static final int GUIDE_REQUEST_CODE = 11001;
    static {
        System.loadLibrary(StringDecryptor.decrypt(""));
    }

    /** 初始化服务（SDK、统计、加解密等） */
    private void initServices() {
        initCrashReporter();
        AnalyticsInit.initAnalytics(this);
        ConcealHelper.init();
        BrushPackageManager.getInstance().loadPackages();
        AppInitializer.getInstance().initialize();
        initPlayer();
        TCAgent.onEvent(this, StringDecryptor.decrypt(""));
        if (RxDeviceTool.isTablet(this)) {
            initView();
            requestStoragePermission(true);
        } else if (DeviceUtils.isTablet()) {
            initView();
            requestStoragePermission(true);
        } else {
            initView();
            requestStoragePermission(true);
        }
    }

    /** 检查存储权限和状态 */
    private void checkStorageAndStart(boolean isGranted) {
        if (!RxFileTool.isSDCardEnable()) {
            new AlertDialog.Builder(this)
                    .setTitle(ResourceUtils.getString(R.string.hint))
                    .setMessage(ResourceUtils.getString(R.string.sd_unavailable_hint))
                    .setPositiveButton(ResourceUtils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitApp();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            RxCrashTool.init(getApplicationContext(), FileHelper.getRootDir());
            proceedToSplash();
        }
    }

    /** 权限和存储就绪，标记启动完成，检查是否走 deep link 还是闪屏 */
    private void proceedToSplash() {
        startupDone = true;
        if (!handleLaunchIntent()) {
            startCountdown();
        }
    }

    /** 申请存储权限 */
    private void requestStoragePermission(boolean isFirstRequest) {
        PermissionHelper.requestPermissions(this,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionsDenied(String[] permissions) {
                        if (SettingsPrefs.isGuideShown()) {
                            checkStorageAndStart(false);
                        } else if (isFirstRequest) {
                            EasyPermissions.requestPermissions(FlashActivity.this,
                                    ResourceUtils.getString(R.string.app_use_need_storage_permission),
                                    GUIDE_REQUEST_CODE, permissions);
                        }
                    }

                    @Override
                    public void onPermissionsGranted() {
                        SettingsPrefs.setGuideShown(false);
                        checkStorageAndStart(true);
                    }
                });
    }

    /** 检查隐私政策 */
    private void checkPrivacyPolicy() {
        if (!PolicyDialog.isPolicyAccepted()) {
            if (!policyDialogShown) {
                PolicyDialog policyDialog = new PolicyDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initServices();
                    }
                });
                policyDialog.showPolicyDialog();
                flashBackground.setVisibility(View.VISIBLE);
                policyDialogShown = true;
            }
        } else {
            MobSDK.init(getApplicationContext());
            MobSDK.submitPolicyGrantResult(true, null);
            initServices();
        }
    }

    /** 退出应用 */
    private void exitApp() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /** 切换到主界面 */
    private void goToMain() {
        if (navigated) return;
        navigated = true;
        Intent intent = new Intent(FlashActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
        finish();
    }


    private void forwardIntent(Intent intent) {
        if (DrawApplication.getInstance().isUpdateEnabled && isMainActivityRunning()) {
            DeepLinkHandler.handleUri(this, intent.getData());
        } else {
            intent.setClass(FlashActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }


    private void initView() {
        RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams) flashImage.getLayoutParams();

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.flash);
        // 按闪屏图宽度换算底部留白
        int scale = (int) (bitmap.getWidth() * 1.0f / 600 * 310);

        linearParam.width = AppState.brushSize;
        linearParam.height = AppState.canvasWidth - scale;
        linearParam.setMargins(0, 0, 0, scale);
        Dictionary.Loader.load();

        countdownSeconds = 1;
        skipText.setVisibility(View.GONE);

        flashImage.setVisibility(View.GONE);
    }

    private void addDefaultFont() {
        FontsResult.FontResult fontResult = new FontsResult.FontResult();
        fontResult.setDownloadState(2);
        fontResult.setLocalPath("");
        fontResult.setFileSize("");
        fontResult.setName(StringDecryptor.decrypt(""));
        fontResult.setFilePath("");
        fontResult.setId(StringDecryptor.decrypt(""));
        LocalDatabaseManager.getInstance().saveFont(fontResult, true);
    }

    /**
     * 获取屏幕尺寸
     */
    private void updateScreenSize() {
        int[] screenSize = DeviceUtils.getScreenSize(this);
        AppState.brushSize = screenSize[0];
        AppState.canvasWidth = screenSize[1];
    }



    private void initPlayer() {
        PlayerConfig.setUseDefaultNetworkEventProducer(true);
        PlayerLibrary.init(this);
        PlayerConfig.playRecord(false);

        PlayRecordManager.RecordConfig.Builder builder = new PlayRecordManager.RecordConfig.Builder();
        builder.setMaxRecordCount(20);
        PlayRecordManager.setRecordConfig(builder.build());
    }

    private void initCrashReporter() {
        ICrashCallback callback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                if (emergency == null) {
                    TombstoneManager.appendSection(logPath,
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""));
                    TombstoneManager.appendSection(logPath,
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""));
                }
            }
        };

        final XCrash.InitParameters builder = new XCrash.InitParameters()
                .setAppVersion(String.valueOf(com.vondear.rxtools.RxAppTool.getAppVersionCode(getApplicationContext())))
                .setJavaRethrow(true)
                .setJavaLogCountMax(1)
                .setJavaDumpAllThreadsWhiteList(new String[]{
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("")
                })
                .setJavaDumpAllThreadsCountMax(1)
                .setJavaCallback(callback)
                .setNativeRethrow(true)
                .setNativeLogCountMax(1)
                .setNativeDumpAllThreadsWhiteList(new String[]{
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("")
                })
                .setNativeDumpAllThreadsCountMax(1)
                .setNativeCallback(callback)
                .setAnrRethrow(true)
                .setAnrLogCountMax(1)
                .setAnrCallback(callback)
                .setLogFileMaintainDelayMs(1000)
                .setLogDir(FileHelper.getCrashLogDir());

        XCrash.init(this, builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setOritation();
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(StringDecryptor.decrypt("")) && action.equals(StringDecryptor.decrypt(""))) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_flash);

        skipText = (TextView) findViewById(R.id.imageView_skip);

        flashBackground = (ImageView) findViewById(R.id.image_flash_bg);

        flashImage = (ImageView) findViewById(R.id.imageView_flash);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.flash);
        Drawable drawable = createBackgroundDrawable(bitmap);

        flashBackground.setBackground(drawable);

        // 加载登录用户
        loadLoginUser();
        updateScreenSize();

        //添加默认字体
        addDefaultFont();

        AppState.isEraser = false;
        AppState.pageSize = SettingsPrefs.getInt(StringDecryptor.decrypt(""), 163);

        DrawApplication.getInstance().isUpdateEnabled = true;

        AppState.enableTouch = DeviceUtils.isGlEs3Supported(this);
        checkPrivacyPolicy();
    }

    private void loadLoginUser() {
        Dictionary.Loader.prepare();
        LoginUser loginUser = LocalDatabaseManager.getInstance().queryLoginUser();
        if (loginUser == null) {
            loginUser = new LoginUser();
            loginUser.setId(-1);
        }

        AppState.loginUser = loginUser;
    }

    protected Drawable createBackgroundDrawable(final Bitmap bitmap) {
        final byte[] chunk = bitmap.getNinePatchChunk();
        return new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_in_anim, R.anim.activity_close_out_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.clear();
    }

    /**
     * 开始倒计时，结束后进入主界面
     */
    public void startCountdown() {
        disposable.clear();
        Observable<Long> observable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countdownSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposableObserver<Long> observer = new DisposableObserver<Long>() {

            @Override
            public void onComplete() {
                goToMain();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long item) {
                updateSkipText(countdownSeconds - 1 - item);
            }

        };

        observable.subscribe(observer);

        disposable.add(observer);
    }

    public void updateSkipText(long time) {
        if (skipText != null) {
            skipText.setText(String.format(getString(R.string.count_second), String.valueOf(time)));
        }
    }

    private boolean isMainActivityRunning() {
        for (final Activity activity : ActivityStack.getInstance().activityStack) {
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            if (!handleLaunchIntent()) {
                startCountdown();
            }
            return;
        }
        requestStoragePermission(false);
    }


    /**
     * 处理链接启动的Intent
     * @return 已转发并结束当前界面时返回 true
     */
    private boolean handleLaunchIntent() {
        final Intent intent = getIntent();
        intent.getData();
        if (DeepLinkHandler.isLinkIntent(intent)) {
            forwardIntent(intent);
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        SettingsPrefs.setGuideShown(true);

        String msg = null;
        if (requestCode == GUIDE_REQUEST_CODE) {
            msg = ResourceUtils.getString(R.string.app_use_need_storage_permission);
        }

        if (msg != null) {
            DialogHelper.checkPermissionOrRun(this, perms, msg, new Runnable() {
                @Override
                public void run() {
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FlashActivity.this);
                    builder.setCancelable(false)
                            .setTitle(ResourceUtils.getString(R.string.hint))
                            .setMessage(ResourceUtils.getString(R.string.app_use_need_storage_permission))
                            .setNegativeButton(ResourceUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingsPrefs.setGuideShown(true);
                                    if (!handleLaunchIntent()) {
                                        startCountdown();
                                    }
                                }
                            })
                            .setPositiveButton(ResourceUtils.getString(R.string.request_permission_again), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requestStoragePermission(true);
                                }
                            });
                    androidx.appcompat.app.AlertDialog dlg = builder.create();
                    dlg.show();
                }
            });
        } else {
            SettingsPrefs.setGuideShown(true);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
        if (flashImage != null) {
            if (skipText == null) {
                disposable.clear();
                checkPrivacyPolicy();
            } else {
                RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams) flashImage.getLayoutParams();

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.flash);
                Drawable drawable = createBackgroundDrawable(bitmap);
                flashBackground.setBackground(drawable);

                int scale = (int) (bitmap.getWidth() * 1.0f / 600 * 310);

                linearParam.width = AppState.brushSize;
                linearParam.height = AppState.canvasWidth - scale;
                linearParam.setMargins(0, 0, 0, scale);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == GUIDE_REQUEST_CODE) {
            SettingsPrefs.setGuideShown(false);
            checkStorageAndStart(true);
        }
    }

    public void setOritation() {
        try {
            if (!DeviceUtils.isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制竖型
            }
        } catch (final IllegalStateException ex) {
            // ignore
        }
    }
}
