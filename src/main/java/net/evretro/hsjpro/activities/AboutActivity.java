/*
 * Shows the about screen: the app name, a version label built from the installed version name,
 * links to the user and privacy protocol pages, and a manual update check. Clicks on the logo and
 * on the three link views all go to one onClick switch. Ten quick taps on the logo turn on
 * FeatureFlags.isMockEnabled and post a BooleanHolder(true) on the default EventBus, which
 * AppSettingActivity subscribes to. Activity results and EasyPermissions callbacks are forwarded
 * to the AppUpdater field, so the instance that ran checkUpdate also receives them.
 */
package net.evretro.hsjpro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.common.FeatureFlags;
import net.evretro.hsjpro.holder.BooleanHolder;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.AppUpdater;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.views.TopBar;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class AboutActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TopBar topBar;
    private View rootView;
    private TextView nameView;
    private TextView versionView;
    private View checkNewVersionView, userProtocolView, privacyProtocolView, logoView;
    
    /**
     * Kept as one field so that checkUpdate and the forwarded result and permission callbacks all
     * reach the same AppUpdater instance.
     */
    private AppUpdater permissionHelper = new AppUpdater();

    // Tapping the logo this many times in quick succession toggles the flag on
    private int logoTapTarget = 10;
    /**
     * Counts taps in the current run. It goes back to 0 when the target is reached, or when a tap
     * comes too long after the previous one.
     */
    private int logoTapCount = 0;     // 计数
    /**
     * Largest allowed gap between consecutive logo taps. Only taps two through nine are checked
     * against it.
     */
    private int tapIntervalMillis = 500;  // 时间间隔（毫秒）
    /**
     * Time of the previous tap, used only to measure the gap to the next one.
     */
    private long lastTapTime = 0;

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AboutActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setTitle(getString(R.string.about));
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootView =findViewById(R.id.rootView);
        // The colour comes from a theme attribute, so the background follows whichever theme is
        // active.
        rootView.setBackgroundColor(ThemeResolver.resolveAttribute(this, R.attr.paint_setting_view_bg_not_transparent_color).data);
        nameView = findViewById(R.id.tv_name);
        versionView = findViewById(R.id.tv_ver);
        logoView = findViewById(R.id.imageView_logo);
        checkNewVersionView = findViewById(R.id.check_new_version);
        userProtocolView = findViewById(R.id.user_protocol);
        privacyProtocolView = findViewById(R.id.privacy_protocol);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String versionName = DeviceUtils.getAppVersionName(this);
        // A decoded label prefix is joined directly to the version name.
        versionView.setText(StringDecryptor.decrypt("PhYYUA==") + versionName);
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected void bindListener() {
        logoView.setOnClickListener(this);
        checkNewVersionView.setOnClickListener(this);
        userProtocolView.setOnClickListener(this);
        privacyProtocolView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, with this activity passed along, so the updater sees every result.
        permissionHelper.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_logo:
                logoTapCount++;
                // This branch does not check the interval, so the tenth tap only has to arrive
                // after nine taps that were timely.
                if (logoTapCount == logoTapTarget) {
                    // If the flag is already on, the count is reset and only a toast is shown; no
                    // event is posted.
                    if (FeatureFlags.isMockEnabled) {
                        logoTapCount = 0;
                        ToastHelper.show(StringDecryptor.decrypt("jcTYl8ngh+jfjcTPl9rkh9jRjc/l"),ToastHelper.ToastType.INFO);
                    } else {
                        logoTapCount = 0;
                        FeatureFlags.isMockEnabled = true;
                        // Subscribers such as AppSettingActivity.setFactory use this event to show
                        // the factory entry.
                        EventBus.getDefault().post(new BooleanHolder(true));
                        ToastHelper.show(StringDecryptor.decrypt("Spbd1ZXH6pbYyZbW/1CK1sKV1POP4N2A3fyYx8SCz+aK+u5SgM7FlMnZid7Oj87EUpTwxJfs4w=="),ToastHelper.ToastType.INFO);
                    }
                } else if (logoTapCount < logoTapTarget) {
                    long now = System.currentTimeMillis();
                    // The first tap of a run only starts the timer.
                    if (logoTapCount == 1) {
                        lastTapTime = now; // 第一次点击
                    } else {
                        // Example: tap two comes at 300 ms and tap three at 900 ms. The gap is
                        // 600, which is over 500, so the count drops to 0 and tap three is not
                        // counted. lastTapTime is still updated, so the next tap becomes count 1
                        // and starts a new run.
                        if (now - lastTapTime > tapIntervalMillis) {
                            logoTapCount = 0; // 太慢了，重计
                        }
                        lastTapTime = now;
                    }
                }
                break;
            case R.id.user_protocol:
                WebViewActivity.startWithOptions(mActivity, ResourceUtils.getString(R.string.user_protocol),
                        AppConfig.imageBase, true);
                break;
            case R.id.privacy_protocol:
                WebViewActivity.startWithOptions(mActivity, ResourceUtils.getString(R.string.privacy_protocol),
                        AppConfig.picBase, true);
                break;
            case R.id.check_new_version:
                // Both options are set on the shared updater before every manual check, because
                // they stay set on the field between calls.
                permissionHelper.setShowLatestToast(true);
                permissionHelper.setRespectIgnore(false);
                permissionHelper.checkUpdate(mActivity);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The updater gets the request code and this activity, so it can match the result to its
        // own request.
        permissionHelper.onPermissionsGranted(requestCode, perms, this);
    }
    
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        permissionHelper.onPermissionsDenied(requestCode, perms, this);
    }
}
