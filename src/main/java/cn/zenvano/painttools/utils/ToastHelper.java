package cn.zenvano.painttools.utils;

import app.AppInfo;

import net.evretro.hsjpro.theme.ThemeResolver;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import cn.zenvano.painttools.R;

import com.hjq.toast.Toaster;
import com.hjq.toast.style.BlackToastStyle;
import com.hjq.toast.style.LocationToastStyle;

import toaststyle.ToastTheme;

public class ToastHelper {
    // 类型枚举
    public enum ToastType {
        TOAST_TYPE_SUCCESS, TOAST_TYPE_ERROR, TOAST_TYPE_WARNING, TOAST_TYPE_INFO, TOAST_TYPE_NORMAL
    }

    // Toast 初始化
    public static void init(Application application) {
        ToastTheme.setup(application);
        // ToastTheme must be set up before the style is built, because the background drawable
        // reads its colour.
        final LocationToastStyle style = createBottomToastStyle(application);

        // 初始化吐司
        Toaster.init(application, style);
    }

    public static void applyThemeColor(Context context, int attrResId) {
        final TypedValue textColor = ThemeResolver.resolve(context, attrResId);
        final int color = textColor.data;
        // The restyle is skipped when the resolved colour already equals the background colour,
        // avoiding a redundant style rebuild.
        if (color != ToastTheme.backgroundColor) {
            ToastTheme.accentColor = color;
            ToastTheme.textColor = color;
            ToastTheme.borderColor = color;
            // All four theme colours are set to the same value, so the background, text and border
            // are one colour.
            ToastTheme.backgroundColor = color;

            // Building a new style object makes Toaster pick up the updated background colour.
            final LocationToastStyle style = createBottomToastStyle(AppInfo.application);
            Toaster.setStyle(style);
        }
    }

    public static LocationToastStyle createBottomToastStyle(Context appContext) {
        return new LocationToastStyle(
                new BlackToastStyle() {
                    @Override
                    public Drawable getBackgroundDrawable(Context context) {
                        GradientDrawable drawable = new GradientDrawable();
                        // The colour is read each time the drawable is made, so later ToastTheme
                        // changes take effect.
                        drawable.setColor(ToastTheme.backgroundColor);
                        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
                        return drawable;
                    }
                }, Gravity.BOTTOM | Gravity.CENTER) {
            @Override
            public int getYOffset() {
                // The bottom offset comes from a dimension resource, read from the given context
                // on every show.
                return appContext.getResources().getDimensionPixelSize(R.dimen.toast_margin_bottom);
            }
        };
    }

    public static void show(String message) {
        Toaster.show(message);
    }

    public static void showError(String message) {
        showWithType(message, ToastType.TOAST_TYPE_ERROR);
    }

    public static void showNormal(String message) {
        showWithType(message, ToastType.TOAST_TYPE_NORMAL);
    }

    /**
     * The string is resolved through the application context, so it follows the app's locale
     * instead of an activity's.
     */
    public static void showResourceWithType(int resId, ToastType toastType) {
        final Context appContext = AppInfo.application;
        final String content = appContext.getString(resId);
        showWithType(content, toastType);
    }

    public static void showNormalResource(int resId) {
        final Context appContext = AppInfo.application;
        final String content = appContext.getString(resId);
        showWithType(content, ToastType.TOAST_TYPE_NORMAL);
    }

    /**
     * Toast 提示，内容为空时不显示
     *
     * @param message      需要展示的内容
     */
    public static void showWithType(final String message, ToastType toastTheme) {
        // Empty or null messages are dropped; the toast type is currently not used in how the
        // message is shown.
        if (TextUtils.isEmpty(message)) return;

        Toaster.show(message);
    }
}
