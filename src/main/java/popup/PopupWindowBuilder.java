package popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through a Builder: its content and size, focus, outside touches, clipping and how much
 * the activity behind it is dimmed while it shows.
 */
public class PopupWindowBuilder {
    private final Context context;
    private final PopupWindow popupWindow;
    private final float bgDarkAlpha;
    private Window dimmedWindow;

    private PopupWindowBuilder(Builder builder) {
        context = builder.context;
        bgDarkAlpha = builder.bgDarkAlpha;
        popupWindow = new PopupWindow(builder.view, builder.width, builder.height, builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        popupWindow.setClippingEnabled(builder.clippingEnabled);
        if (!builder.outsideTouchDismiss) {
            popupWindow.setTouchInterceptor((v, event) ->
                    event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE);
        }
        popupWindow.setOnDismissListener(this::undim);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public PopupWindowBuilder showAtLocation(View parent, int gravity, int x, int y) {
        dim();
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public PopupWindowBuilder showAsDropDown(View anchor) {
        dim();
        popupWindow.showAsDropDown(anchor);
        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void dim() {
        if (bgDarkAlpha < 1f && context instanceof Activity) {
            dimmedWindow = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = dimmedWindow.getAttributes();
            params.alpha = bgDarkAlpha;
            dimmedWindow.setAttributes(params);
        }
    }

    private void undim() {
        if (dimmedWindow != null) {
            WindowManager.LayoutParams params = dimmedWindow.getAttributes();
            params.alpha = 1f;
            dimmedWindow.setAttributes(params);
            dimmedWindow = null;
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private boolean outsideTouchDismiss = true;
        private boolean clippingEnabled = true;
        private float bgDarkAlpha = 1f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /** A touch outside the popup closes it (true) or is swallowed (false). */
        public Builder enableOutsideTouchDismiss(boolean dismiss) {
            this.outsideTouchDismiss = dismiss;
            return this;
        }

        public Builder setClippingEnable(boolean enabled) {
            this.clippingEnabled = enabled;
            return this;
        }

        /** Alpha of the activity's window while the popup shows (1: not dimmed). */
        public Builder setBgDarkAlpha(float alpha) {
            this.bgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder create() {
            return new PopupWindowBuilder(this);
        }
    }
}
