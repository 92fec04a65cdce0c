/*
 * Runs a toolbar for editing in 3D mode: it switches between Move and Rotate, offers reset, undo,
 * redo, close and confirm, and passes each tap to an ItemClickListener. The chosen mode lives in
 * workState, while the rotate toggle shown in Rotate mode is kept in the ColorPaletteManager
 * singleton rather than in a field. Child views are looked up in onFinishInflate, so the public
 * methods that touch them need inflation to be done. show resets the bar to Move and tells the
 * listener. setIvStatus, onUiModeChange and showBgRotateView then repaint tints, corners and the
 * toggle icon from theme attributes.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ruffian.library.widget.RLinearLayout;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.module.D3Module;
import net.evretro.paintlib.views.PaintView;

import net.evretro.hsjpro.common.ColorPaletteManager;

import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.UiModeListener;

import UiUtils.DensityUtil;

public class Top3DEditSettingView extends RLinearLayout implements View.OnClickListener, UiModeListener {

    /**
     * Receives every tap; without a listener, taps change nothing, including the mode.
     */
    private ItemClickListener itemClickListener;
    private boolean onLeft = true;
    private PaintView paintView;


    private RLinearLayout bgView, bg_rotate;
    private View view_move, view_rorate, bg_reset, bg_undo, bg_redo, bg_close, bg_sure;
    private ImageView iv_move, iv_rorate, iv_reset, iv_undo, iv_redo, iv_close, iv_sure;
    private TextView tv_move, tv_rorate, tv_rotate_stretch;
    /**
     * The mode currently highlighted; onClick changes it only on a real switch.
     */
    private D3Module.EditType workState = D3Module.EditType.Move;

    public Top3DEditSettingView(Context context) {
        super(context);
    }

    public Top3DEditSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Top3DEditSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found before listeners can be bound to them.
        initView();
        bindListener();
    }

    private void bindListener() {
        view_move.setOnClickListener(this);
        view_rorate.setOnClickListener(this);
        // The action taps are bound to the icons, not to their bg_ containers.
        iv_reset.setOnClickListener(this);
        iv_undo.setOnClickListener(this);
        iv_redo.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_sure.setOnClickListener(this);
        bg_rotate.setOnClickListener(this);
    }

    private void initView() {
        bgView = findViewById(R.id.bgView);
        bg_rotate = findViewById(R.id.bg_rotate);
        // The rotate toggle row starts hidden; setIvStatus makes it visible in Rotate mode.
        bg_rotate.setVisibility(GONE);
        view_move = findViewById(R.id.view_move);
        view_rorate = findViewById(R.id.view_rorate);
        iv_move = findViewById(R.id.iv_move);
        iv_rorate = findViewById(R.id.iv_rorate);
        tv_move = findViewById(R.id.tv_move);
        tv_rorate = findViewById(R.id.tv_rorate);
        iv_reset = findViewById(R.id.iv_reset);
        iv_undo = findViewById(R.id.iv_undo);
        iv_redo = findViewById(R.id.iv_redo);
        iv_close = findViewById(R.id.iv_close);
        iv_sure = findViewById(R.id.iv_sure);
        tv_rotate_stretch = findViewById(R.id.tv_rotate_stretch);
        bg_reset = findViewById(R.id.bg_reset);
        bg_undo = findViewById(R.id.bg_undo);
        bg_redo = findViewById(R.id.bg_redo);
        bg_close = findViewById(R.id.bg_close);
        bg_sure = findViewById(R.id.bg_sure);
        // Both history buttons start disabled and dimmed until the owner reports otherwise.
        onUndoRedoChanged(false, false);
    }

    /**
     * Tints both mode buttons with the neutral color first and then the active one with the
     * accent, so the previous highlight is cleared. The rotate row's visibility is set before
     * setLeftToolLocationChanged because the landscape corner choice reads it.
     */
    private void setIvStatus() {
        int colorAccent = ThemeAttrResolver.resolveAttr(getContext(), R.attr.colorAccent).data;
        int isSelectedTintColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_text_color).data;
        ThemeAttrResolver.tintImage(iv_move, isSelectedTintColor);
        ThemeAttrResolver.tintImage(iv_rorate, isSelectedTintColor);
        tv_move.setTextColor(isSelectedTintColor);
        tv_rorate.setTextColor(isSelectedTintColor);
        if (workState == D3Module.EditType.Move) {
            ThemeAttrResolver.tintImage(iv_move, colorAccent);
            tv_move.setTextColor(colorAccent);
            bg_rotate.setVisibility(GONE);
            setLeftToolLocationChanged();
        } else if (workState == D3Module.EditType.Rotate) {
            ThemeAttrResolver.tintImage(iv_rorate, colorAccent);
            tv_rorate.setTextColor(colorAccent);
            bg_rotate.setVisibility(VISIBLE);
            setLeftToolLocationChanged();
            showBgRotateView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_move:
                // Mode taps act only when a listener exists and the mode differs, so tapping the
                // active mode does not call the listener again.
                if (itemClickListener != null && workState != D3Module.EditType.Move) {
                    itemClickListener.onMoveSelected();
                    workState = D3Module.EditType.Move;
                    setIvStatus();
                }
                break;
            case R.id.view_rorate:
                if (itemClickListener != null && workState != D3Module.EditType.Rotate) {
                    itemClickListener.onRotateSelected();
                    workState = D3Module.EditType.Rotate;
                    setIvStatus();

                }
                break;
            case R.id.iv_reset:
                if (itemClickListener != null) {
                    itemClickListener.onReset();
                }
                break;
            case R.id.iv_undo:
                if (itemClickListener != null) {
                    itemClickListener.onUndo();
                }
                break;
            case R.id.iv_redo:
                if (itemClickListener != null) {
                    itemClickListener.onRedo();
                }
                break;
            case R.id.iv_close:
                if (itemClickListener != null) {
                    itemClickListener.onClose();
                }
                break;
            case R.id.iv_sure:
                if (itemClickListener != null) {
                    itemClickListener.onSure();
                }
                break;
            case R.id.bg_rotate:
                if (itemClickListener != null) {
                    // Flips the stored toggle: the listener gets the new value first, then the
                    // singleton is updated, and showBgRotateView draws the icon from the stored
                    // value.
                    if (ColorPaletteManager.getInstance().isRotateEnabled()) {
                        itemClickListener.onRotateToggled(false);
                        ColorPaletteManager.getInstance().setRotateEnabled(false);
                    } else {
                        itemClickListener.onRotateToggled(true);
                        ColorPaletteManager.getInstance().setRotateEnabled(true);
                    }
                    showBgRotateView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        // The theme parameter is not read; colors come from the view's context, which lets show
        // call this with null.
        int bgColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_left_setting_bg_color).data;
        bgView.getHelper().setBackgroundColorNormal(bgColor);
        bg_rotate.getHelper().setBackgroundColorNormal(bgColor);
        int isSelectedTintColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_text_color).data;
        ThemeAttrResolver.tintImage(iv_reset, isSelectedTintColor);
        ThemeAttrResolver.tintImage(iv_close, isSelectedTintColor);
        ThemeAttrResolver.tintImage(iv_sure, isSelectedTintColor);
        // setIvStatus also reapplies the mode highlight and the rotate row for the current
        // workState.
        setIvStatus();
    }

    /**
     * Enables each button and picks its tint; both buttons take their colors from the same
     * can/cant attribute pair.
     */
    public void onUndoRedoChanged(boolean canUndo, boolean canRedo) {
        iv_redo.setEnabled(canRedo);
        iv_undo.setEnabled(canUndo);
        int redoColor = ThemeAttrResolver.resolveAttr(getContext(), canRedo ? R.attr.canRedo_iv_color : R.attr.cantRedo_iv_color).data;
        ThemeAttrResolver.tintImage(iv_redo, redoColor);

        int undoColor = ThemeAttrResolver.resolveAttr(getContext(), canUndo ? R.attr.canRedo_iv_color : R.attr.cantRedo_iv_color).data;
        ThemeAttrResolver.tintImage(iv_undo, undoColor);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * In landscape only the bottom corners of the main panel change. With the bottom toolbar, the
     * left corner is rounded by 8 dp and the right is square. Otherwise the right is rounded, and
     * the left is rounded only while the rotate row is visible. In portrait both corners are
     * square and the row is shared by weight: 2 each for the two mode buttons and 1 each for five
     * actions, so each mode button gets 2/9 of the width and each action 1/9.
     */
    public void setLeftToolLocationChanged() {
        if (OrientationChecker.isLandscape()) {
            if (ColorPaletteManager.getInstance().isBottomToolbar()) {
                bgView.getHelper().setCornerRadiusBottomLeft(DensityUtil.dp(8));
                bgView.getHelper().setCornerRadiusBottomRight(0);
            } else {
                if (bg_rotate.getVisibility() == VISIBLE) {
                    bgView.getHelper().setCornerRadiusBottomLeft(DensityUtil.dp(8));
                } else {
                    bgView.getHelper().setCornerRadiusBottomLeft(DensityUtil.dp(0));
                }
                bgView.getHelper().setCornerRadiusBottomRight(DensityUtil.dp(8));
            }

        } else {
            bgView.getHelper().setCornerRadiusBottomLeft(0);
            bgView.getHelper().setCornerRadiusBottomRight(0);
            // A width of 0 lets the weight alone decide each child's share.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_move.getLayoutParams();
            params.width = 0;
            params.weight = 2;

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view_rorate.getLayoutParams();
            params2.width = 0;
            params2.weight = 2;

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) bg_reset.getLayoutParams();
            params3.width = 0;
            params3.weight = 1;

            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) bg_redo.getLayoutParams();
            params4.width = 0;
            params4.weight = 1;

            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) bg_undo.getLayoutParams();
            params5.width = 0;
            params5.weight = 1;

            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) bg_close.getLayoutParams();
            params6.width = 0;
            params6.weight = 1;

            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) bg_sure.getLayoutParams();
            params7.width = 0;
            params7.weight = 1;
        }
    }

    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * Resets to Move and replays the stored rotate toggle to the listener so both sides agree,
     * then repaints; onUiModeChange runs setIvStatus, which hides the rotate row.
     */
    public void show() {
        workState = D3Module.EditType.Move;
        if (itemClickListener != null) {
            itemClickListener.onMoveSelected();
            itemClickListener.onRotateToggled(ColorPaletteManager.getInstance().isRotateEnabled());
        }
        onUiModeChange(null, 0);
        setLeftToolLocationChanged();
    }

    /**
     * The tint starts as the plain item color and is swapped for the selected color when rotate is
     * on, together with the selected icon.
     */
    private void showBgRotateView() {
        int _222222 = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_iv_tint_color).data;
        Drawable drawable;
        if (ColorPaletteManager.getInstance().isRotateEnabled()) {
            drawable = getResources().getDrawable(R.mipmap.ic_create_canvas_select);
            _222222 = ThemeAttrResolver.resolveAttr(getContext(), R.attr.xuanqu_taosuo_tint_color).data;
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_create_canvas);
        }

        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_rotate_stretch.setCompoundDrawables(drawable, null, null, null);
        ThemeAttrResolver.tintCompoundDrawables(tv_rotate_stretch, _222222);
    }

    /**
     * Callbacks for each bar action; onRotateToggled receives the new state of the rotate toggle.
     */
    public interface ItemClickListener {
        void onMoveSelected();

        void onRotateSelected();

        void onRotateToggled(boolean enabled);

        void onRedo();

        void onUndo();

        void onReset();

        void onSure();

        void onClose();

    }
}
