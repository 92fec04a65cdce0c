package net.evretro.hsjpro.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class KeyboardObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private Activity activity;
    private View contentView;
    private OnKeyboardListener keyboardListener;
    private int statusBarHeight;
    private int previousVisibleHeight;
    private int navigationBarHeight;



    public KeyboardObserver(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        statusBarHeight = getStatusBarHeight();
        navigationBarHeight = getNavigationBarHeight(this.activity);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private int getVisibleHeight() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top + statusBarHeight + navigationBarHeight;
    }
    private static String getSystemProperty() {
        String result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> clsSystemProperties = Class.forName(net.evretro.hsjpro.StringDecryptor.decrypt(""));
                Method getMethod = clsSystemProperties.getDeclaredMethod(net.evretro.hsjpro.StringDecryptor.decrypt(""), String.class);
                getMethod.setAccessible(true);
                Object invoker = null;
                result = (String) getMethod.invoke(invoker, net.evretro.hsjpro.StringDecryptor.decrypt(""));
            } catch (Throwable e) {
            }
        }
        return result;
    }
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier(net.evretro.hsjpro.StringDecryptor.decrypt(""), net.evretro.hsjpro.StringDecryptor.decrypt(""), net.evretro.hsjpro.StringDecryptor.decrypt(""));
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = true;
        Resources rs = context.getResources();
        int id = rs.getIdentifier(net.evretro.hsjpro.StringDecryptor.decrypt(""), net.evretro.hsjpro.StringDecryptor.decrypt(""), net.evretro.hsjpro.StringDecryptor.decrypt(""));
        if (id != 0) {
            boolean configValue = rs.getBoolean(id);
            String navBarOverride = getSystemProperty();
            if (net.evretro.hsjpro.StringDecryptor.decrypt("").equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if (!net.evretro.hsjpro.StringDecryptor.decrypt("").equals(navBarOverride)) {
                hasNavigationBar = configValue;
            }
            return hasNavigationBar;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
    private int getStatusBarHeight() {
        Class<?> c;
        Object obj;
        Field field;
        int x;
        int statusBarHeight = 0;
        try {
            c = Class.forName(net.evretro.hsjpro.StringDecryptor.decrypt(""));
            obj = c.newInstance();
            field = c.getField(net.evretro.hsjpro.StringDecryptor.decrypt(""));
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void onGlobalLayout() {
        updateKeyboardState();
    }

    private void updateKeyboardState() {
        int currentVisibleHeight = getVisibleHeight();
        if (currentVisibleHeight != previousVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int statusBarHeight = screenHeight - currentVisibleHeight;
            // A loss of more than a quarter of the screen height counts as the keyboard being shown
            if (statusBarHeight > screenHeight / 4) {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(true, statusBarHeight);
                }
            } else {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(false, statusBarHeight);
                }
            }
            contentView.requestLayout();
            previousVisibleHeight = currentVisibleHeight;
        }
    }

    public void detach() {
        if (contentView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    public void setKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
    }

    public interface OnKeyboardListener {
        void onKeyboardStateChanged(boolean isOpen, int height);
    }



}
