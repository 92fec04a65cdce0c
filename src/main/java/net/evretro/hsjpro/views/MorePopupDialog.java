package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A small popup menu (recycle bin "more", colour item delete) shown next to an anchor view. The builder
 * sets the content and the window flags; with dim background on, the screen behind is dimmed by the
 * dim amount while it shows.
 */
public class MorePopupDialog extends PopupWindow {

    private final Context context;
    private boolean dimBackground;
    private float dimAmount;

    private MorePopupDialog(MorePopupBuilder builder) {
        super(builder.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        context = builder.context;
        dimBackground = builder.dimBackground;
        dimAmount = builder.dimAmount;
        setOutsideTouchable(builder.outsideTouchable);
        setTouchable(builder.touchable);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(builder.animationEnabled ? android.R.style.Animation_Dialog : 0);
    }

    /** Shows the popup at the anchor's place on screen, moved by x and y. */
    public void showAt(View anchor, int x, int y) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + x, location[1] + y);
        dimBehind();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        dimBehind();
    }

    private void dimBehind() {
        if (!dimBackground || getContentView() == null) {
            return;
        }
        View container = getContentView().getRootView();
        if (container.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = dimAmount;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(container, params);
        }
    }

    public static class MorePopupBuilder {
        private final Context context;
        private View contentView;
        private boolean dimBackground;
        private float dimAmount;
        private boolean focusable;
        private boolean outsideTouchable;
        private boolean touchable = true;
        private boolean animationEnabled;

        public MorePopupBuilder(Context context) {
            this.context = context;
        }

        public MorePopupBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public MorePopupBuilder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }

        public MorePopupBuilder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public MorePopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public MorePopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public MorePopupBuilder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public MorePopupBuilder setAnimationEnabled(boolean animationEnabled) {
            this.animationEnabled = animationEnabled;
            return this;
        }

        public MorePopupDialog build() {
            return new MorePopupDialog(this);
        }
    }
}
