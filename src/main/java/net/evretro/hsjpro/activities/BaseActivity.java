package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import helpers.ScreenModeHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.ScreenModeType;
import net.evretro.hsjpro.holder.UiModeHolder;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.KeyboardObserver;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.SettingsPrefs;

import prefs.CloudLayoutPrefs;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens. onCreate applies the saved theme and the window style, then calls
 * setActiContentView, binds the @BindView fields, then calls initView, initData and bindListener in
 * that order. A configuration change calls onScreenModeTypeChanged (when the phone/pad mode flips)
 * and onWinSizeChanged. Subclasses that register with EventBus also get onUiModeChange.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Activity mActivity;
    /** Set while the "log in again" dialog is up, so a second expired-token notice shows no second one. */
    public boolean mIsShowLoginStateErrorDialog;
    protected View mBaseRootView;
    protected ColorfulTheme mColorful;
    private ProgressDialog baseLoadingDialog;
    private TextView permissionAlertView;
    private KeyboardObserver keyboardObserver;
    private Unbinder unbinder;

    protected abstract void setActiContentView();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void bindListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        setTheme(getThemeIdByUiMode(SettingsPrefs.getUiMode()));
        super.onCreate(savedInstanceState);
        applyWindowStyle(SettingsPrefs.getUiMode());
        if (notSupportActivity()) {
            return;
        }
        setActiContentView();
        unbinder = ButterKnife.bind(this);
        ScreenModeHelper.mode = currentScreenMode();
        ViewGroup content = findViewById(android.R.id.content);
        mBaseRootView = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        initView();
        initData(savedInstanceState);
        bindListener();
        if (isKeyboardStateListen()) {
            keyboardObserver = new KeyboardObserver(this);
            keyboardObserver.setKeyboardListener((isOpen, height) -> {
                if (isOpen) {
                    onKeyboardOpen();
                } else {
                    onKeyboardClose();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (keyboardObserver != null) {
            keyboardObserver.detach();
        }
        dismissBaseLoadingDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenModeType mode = currentScreenMode();
        if (mode != ScreenModeHelper.mode) {
            onScreenModeTypeChanged(mode);
        }
        onWinSizeChanged();
    }

    private static ScreenModeType currentScreenMode() {
        return ScreenModeHelper.isPadMode() ? ScreenModeType.PAD : ScreenModeType.PHONE;
    }

    /** The screen switched between phone and pad layouts. */
    protected void onScreenModeTypeChanged(ScreenModeType screenModeType) {
        ScreenModeHelper.mode = screenModeType;
    }

    private void applyWindowStyle(int uiMode) {
        Window window = getWindow();
        if (getFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isStatusBarTranslucent()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(getStatusBarColor());
        }
        if (getDarkModeByUiMode(uiMode)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** The theme style of a UiMode ordinal. */
    public int getThemeIdByUiMode(int uiMode) {
        return uiMode == UiMode.NIGHT.ordinal() ? R.style.AppTheme_Night : R.style.AppTheme;
    }

    /** Whether the status bar shows dark icons (on a light page) in this UiMode. */
    public boolean getDarkModeByUiMode(int uiMode) {
        return uiMode != UiMode.NIGHT.ordinal();
    }

    /** Saved by the theme switch; subclasses registered with EventBus receive it. */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onUiModeChange(UiModeHolder holder) {
        int uiMode = holder.mode.ordinal();
        setTheme(getThemeIdByUiMode(uiMode));
        applyWindowStyle(uiMode);
    }

    /** Dark (true) or light status bar icons (ChooserActivity and CourseDetailActivity override it). */
    public void setStatusBarDarkMode(boolean isDarkMode) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(isDarkMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Switches the window to full screen (status bar hidden, e.g. a landscape video) or back. */
    protected void transferScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The page draws under a transparent status bar. */
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    /** The page hides the status bar. */
    protected boolean getFullScreen() {
        return false;
    }

    /** The status bar colour when it is not translucent: the theme's colorPrimaryDark. */
    public int getStatusBarColor() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimaryDark, value, true);
        return value.data;
    }

    /** True when this device can't use the page; the subclass has then told the user, and nothing is set up. */
    protected boolean notSupportActivity() {
        return false;
    }

    /** The page wants onKeyboardOpen / onKeyboardClose. */
    protected boolean isKeyboardStateListen() {
        return false;
    }

    protected void onKeyboardOpen() {
    }

    protected void onKeyboardClose() {
    }

    /** The window's size changed (rotation, split screen). */
    protected void onWinSizeChanged() {
    }

    /** Lays the page out for the current window size; subclasses call it and add their sizes. */
    protected void setViewSize() {
    }

    /** Side margin of a settings-style page: none on phones, a fifth of the width on tablets (3/20 on large screens). */
    public int getHoriMarginNormal() {
        if (!DeviceUtils.isTablet()) {
            return 0;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        return DeviceUtils.isLargeScreen() ? width * 3 / 20 : width / 5;
    }

    /** Inset of a page's rows and their divider lines inside that margin. */
    public int getHoriLineMarginNormal() {
        return DeviceUtils.dpToPx(16);
    }

    public void showBaseLoadingDialog() {
        showBaseLoadingDialog(false, false, getString(R.string.loading));
    }

    public ProgressDialog showBaseLoadingDialog(boolean cancelOnTouchOutside, boolean cancelable, String message) {
        dismissBaseLoadingDialog();
        baseLoadingDialog = new ProgressDialog(this);
        baseLoadingDialog.setMessage(message);
        baseLoadingDialog.setCancelable(cancelable);
        baseLoadingDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        baseLoadingDialog.show();
        return baseLoadingDialog;
    }

    public void dismissBaseLoadingDialog() {
        if (baseLoadingDialog != null && baseLoadingDialog.isShowing()) {
            baseLoadingDialog.dismiss();
        }
        baseLoadingDialog = null;
    }

    /** Shows the keyboard for that view (the pair of hideSoftInput). */
    public void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        View target = focus != null ? focus : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** A banner at the top saying what the permissions asked for are needed for, unless they are held already. */
    public void showPermissionTopAlert(String[] permissions, String title) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            return;
        }
        if (permissionAlertView == null) {
            permissionAlertView = new TextView(this);
            int padding = DeviceUtils.dpToPx(12);
            permissionAlertView.setPadding(padding, padding, padding, padding);
            permissionAlertView.setBackgroundColor(0xE6333333);
            permissionAlertView.setTextColor(Color.WHITE);
        }
        permissionAlertView.setText(title);
        if (permissionAlertView.getParent() == null) {
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(permissionAlertView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void hidePermissionAlert() {
        if (permissionAlertView != null && permissionAlertView.getParent() != null) {
            ((ViewGroup) permissionAlertView.getParent()).removeView(permissionAlertView);
        }
    }

    /** Records whether storage access was refused, when the permissions answered include storage. */
    public void setHasRequestStoragePermission(List<String> perms, boolean denied) {
        for (String perm : perms) {
            if (Arrays.asList(PermissionHelper.STORAGE_PERMISSIONS).contains(perm)) {
                CloudLayoutPrefs.setStorageDenied(denied);
                return;
            }
        }
    }
}
