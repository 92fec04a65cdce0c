/*
 * Hosts the liquefy brush settings panel, which holds a tablet variant and a phone variant as
 * inflated children and shows only one of them at a time. After inflation finds both children,
 * init stores the activity and the pixel flag and then runs onWinSizeChanged. That method picks
 * the visible variant and rebuilds this view's layout params, its corner radii and the parent's
 * bottom margin from the screen size, the tablet flag and the handedness. It then re-inits both
 * children. Theme changes, brush size and strength restores, and the liquid listener are passed on
 * to whichever children exist.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ruffian.library.widget.RRelativeLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;

import display.DpConverter;

import net.evretro.hsjpro.common.ColorPaletteManager;
import session.UserSession;

import liquid.LiquidEventListener;

import helpers.ScreenModeHelper;

import theme.ThemeAttrResolver;
import theme.UiModeListener;

import UiUtils.DensityUtil;

public class LiquefySettingView extends RRelativeLayout implements UiModeListener {
    /**
     * Kept so that onWinSizeChanged can hand the activity to the children's init on every later
     * size change, not only the first one.
     */
    private BaseActivity mActivity;
    /**
     * Kept here alongside the copies that setLiquidListener hands to both children.
     */
    public LiquidEventListener liquidListener;
    private boolean pixelCanvas;

    public LiquefySettingPadView liquefy_pad_view;
    public LiquefySettingPhoneView liquefy_phone_view;

    public LiquefySettingView(Context context) {
        super(context);
    }

    public LiquefySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiquefySettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after inflation, because onWinSizeChanged returns at once while either child is
     * still null, and that would also skip the children's init.
     */
    public void init(BaseActivity activity, int leftMargin, int rightMargin, boolean isPixel) {
        this.mActivity = activity;
        this.pixelCanvas = isPixel;
        onWinSizeChanged(leftMargin, rightMargin);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Either lookup yields null if the layout lacks the id, which is why every other method
        // checks for null.
        liquefy_pad_view = findViewById(R.id.liquefy_pad_view);
        liquefy_phone_view = findViewById(R.id.liquefy_phone_view);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        // Reads the background color from the current theme attribute, so the panel follows a mode
        // switch, and then lets each child refresh its own colors.
        int sensor_bg_color = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.paint_left_setting_bg_color).data;
        getHelper().setBackgroundColorNormal(sensor_bg_color);

        if (liquefy_pad_view != null) {
            liquefy_pad_view.onUiModeChange(theme, uiMode);
        }
        if (liquefy_phone_view != null) {
            liquefy_phone_view.onUiModeChange(theme, uiMode);
        }
    }

    /**
     * leftMargin and rightMargin are used only on a phone in portrait; every other branch works
     * out its own margins. Fresh layout params are built on each call, so rules from an earlier
     * orientation do not carry over.
     */
    public void onWinSizeChanged(int leftMargin, int rightMargin) {
        if (liquefy_pad_view == null || liquefy_phone_view == null) {
            return;
        }
        // The pad layout is shown only on a tablet in landscape; tablet portrait and every phone
        // case use the phone layout.
        if (ScreenModeHelper.isTablet() && UserSession.screenWidth > UserSession.screenHeight) {
            liquefy_pad_view.setVisibility(VISIBLE);
            liquefy_phone_view.setVisibility(GONE);
        } else {
            liquefy_pad_view.setVisibility(GONE);
            liquefy_phone_view.setVisibility(VISIBLE);
        }

        RelativeLayout.LayoutParams selfParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selfParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The corner radii stay zero unless a branch sets them, so a phone in portrait gets square
        // corners.
        int leftConner = 0;
        int rightConner = 0;
        int topConner = 0;
        int bottomConner = 0;

        selfParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (ScreenModeHelper.isTablet()) {
            int parentViewBottom = 0;
            int parentViewLeft = 0;
            if (UserSession.screenWidth > UserSession.screenHeight) {
                parentViewBottom = DpConverter.dpToPx(20);
                topConner = DpConverter.dpToPx(6);
                leftConner = DpConverter.dpToPx(6);
                rightConner = DpConverter.dpToPx(6);
                bottomConner = DpConverter.dpToPx(6);
                // The panel width is the smallest of screen width minus 200dp, 65% of the screen
                // width, and 720dp. For example, at width 2000px with 2px per dp this is min(1600,
                // min(1300, 1440)) = 1300, so each side margin is (2000 - 1300) / 2 = 350.
                int viewWidth = (int) Math.min(UserSession.screenWidth - DensityUtil.dp2px(200), Math.min(UserSession.screenWidth * 0.65f,
                        DensityUtil.dp2px(720)));
                parentViewLeft = (UserSession.screenWidth - viewWidth) / 2;
                selfParams.rightMargin = selfParams.leftMargin = parentViewLeft;
                selfParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                selfParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                // In tablet portrait the panel is docked at most half the screen or 350dp wide,
                // 15dp in from the side chosen by handedness.
                parentViewBottom = DpConverter.dpToPx(15);
                int baseMargin = DpConverter.dpToPx(15);
                selfParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                selfParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                selfParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Right-hand mode docks the panel on the right edge and otherwise on the left,
                // with the opposite margin cleared to zero.
                boolean isRightHandMode = ColorPaletteManager.getInstance().isRightHandMode();
                if (isRightHandMode) {
                    selfParams.rightMargin = baseMargin;
                    selfParams.leftMargin = 0;
                    selfParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    selfParams.leftMargin = baseMargin;
                    selfParams.rightMargin = 0;
                    selfParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                selfParams.width = Math.min(UserSession.screenWidth / 2, DpConverter.dpToPx(350));
                topConner = DpConverter.dpToPx(6);
                leftConner = DpConverter.dpToPx(6);
                rightConner = DpConverter.dpToPx(6);
                bottomConner = DpConverter.dpToPx(6);
            }
            // The parent's bottom margin is written into its existing layout params object, and
            // nothing changes when the parent is not a RelativeLayout or has no params.
            if (getParent() != null && getParent() instanceof RelativeLayout) {
                RelativeLayout parent = (RelativeLayout) getParent();
                RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                if (parentParams != null) {
                    parentParams.bottomMargin = parentViewBottom;
                }
            }
        } else {
            // Phone landscape docks the panel flush to the handedness edge, with zero margins and
            // a zero parent bottom margin.
            boolean isLandscape = UserSession.screenWidth > UserSession.screenHeight;
            if (isLandscape) {
                int parentViewBottom = DpConverter.dpToPx(0);
                int baseMargin = DpConverter.dpToPx(0);
                selfParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                selfParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                selfParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                boolean isRightHandMode = ColorPaletteManager.getInstance().isRightHandMode();
                // Only one corner value becomes 6dp here: leftConner in right-hand mode and
                // topConner otherwise.
                if (isRightHandMode) {
                    selfParams.rightMargin = baseMargin;
                    selfParams.leftMargin = 0;
                    leftConner = DpConverter.dpToPx(6);
                    selfParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    selfParams.leftMargin = baseMargin;
                    selfParams.rightMargin = 0;
                    selfParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    topConner = DpConverter.dpToPx(6);
                }
                selfParams.width = Math.min(UserSession.screenWidth / 2, DpConverter.dpToPx(350));
                if (getParent() != null && getParent() instanceof RelativeLayout) {
                    RelativeLayout parent = (RelativeLayout) getParent();
                    RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                    if (parentParams != null) {
                        parentParams.bottomMargin = parentViewBottom;
                    }
                }
            } else {
                // Phone portrait takes its margins from the caller; the width stays WRAP_CONTENT
                // and the only rule is bottom alignment.
                selfParams.leftMargin = leftMargin;
                selfParams.rightMargin = rightMargin;
            }
        }
        setLayoutParams(selfParams);
        getHelper().setCornerRadius(leftConner, topConner, rightConner, bottomConner);

        // The children are re-initialized on every size change, not just once, with the stored
        // activity and pixel flag.
        if (liquefy_pad_view != null) {
            liquefy_pad_view.init(mActivity, pixelCanvas);
        }
        if (liquefy_phone_view != null) {
            liquefy_phone_view.init(mActivity, pixelCanvas);
        }
    }

    /**
     * Passed on to both variants, including the hidden one.
     */
    public void restoreBrushSize(float value) {
        if (liquefy_pad_view != null) {
            liquefy_pad_view.restoreBrushSize(value);
        }
        if (liquefy_phone_view != null) {
            liquefy_phone_view.restoreBrushSize(value);
        }
    }

    public void restoreBrushStrength(float value) {
        if (liquefy_pad_view != null) {
            liquefy_pad_view.restoreBrushStrength(value);
        }
        if (liquefy_phone_view != null) {
            liquefy_phone_view.restoreBrushStrength(value);
        }
    }

    /**
     * The listener is stored and also set on each child that exists.
     */
    public void setLiquidListener(LiquidEventListener listener) {
        liquidListener = listener;
        if (liquefy_pad_view != null) {
            liquefy_pad_view.setLiquidListener(listener);
        }
        if (liquefy_phone_view != null) {
            liquefy_phone_view.setLiquidListener(listener);
        }
    }
}
