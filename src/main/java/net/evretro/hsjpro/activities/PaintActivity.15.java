package net.evretro.hsjpro.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.fragments.BrushParamsSettingWrapperView;
import net.evretro.hsjpro.holder.ItemListHolder;
import net.evretro.hsjpro.holder.UiModeHolder;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.manager.CacheManager;
import net.evretro.hsjpro.paint.utils.PaintSettingController;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.paint.views.FilterSettingView;
import net.evretro.hsjpro.paint.views.FontSettingView;
import net.evretro.hsjpro.paint.views.GifMakeView;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.ParentPicReferenceView;
import net.evretro.hsjpro.paint.views.ScaleIndicator;
import net.evretro.hsjpro.paint.views.SelectPenView;
import net.evretro.hsjpro.paint.views.ShapeSettingView;
import net.evretro.hsjpro.paint.views.SymmetrySettingView;
import net.evretro.hsjpro.paint.views.XuanQuSettingView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.bubbleview.BubbleController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PaintLeftItemListener,
        PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks, PaintView.PaintStateListener, ImgDeformation.DeformListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {
    private RFrameLayout rootFrameLayout;
    private RLinearLayout bottomBarLayout;
    private ImageView backButton;
    private ImageView bubbleArrowIcon;
    private ImageView ivUndo;
    private ImageView redoIcon;

    private ImageView shareButton;
    private PaintLeftSettingView leftSettingView;
    private ShapeSettingView shapeSettingView;
    private ViewStub colorSettingStub;
    private View colorSettingContainer;
    private View brushFastSettingBgView;
    private View leftSettingAnchor;
    private View canvasSizeView;
    private ParentPicReferenceView parentPicReferenceView;
    private FilterSettingView filterSettingView;
    private LayerManagerView layerManagerView;
    private FontSettingView fontSettingView;
    private XuanQuSettingView xuanQuSettingView;
    private SymmetrySettingView symmetrySettingView;
    private View filterPanel;
    private ViewStub layerManagerStub;
    private GifMakeView gifMakeView;
    private View selectPenContainer;
    private SelectPenView selectPenView;
    private ColorfulTheme.ColorfulBuilder themeColorBinder;
    private int currentLayerIndex;
    PaintView paintView;
    private Handler handler = new Handler();
    private ScaleIndicator scaleIndicator;
    private BrushParamsSettingWrapperView brushParamsSettingWrapperView;
    private BubbleController bubblePopup;
    private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();
    private PaintSettingController drawHelper;
    private ColorSettingView colorSettingView;

    @Override
    protected void onResume() {
        super.onResume();
        // The popup is re-styled after a 200 ms delay rather than at once; the runnable checks the
        // field again because the popup may have been dismissed and cleared in the meantime.
        if (bubblePopup != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null == bubblePopup) {
                        return;
                    }
                    bubblePopup.setAnimationStyle(R.style.AnimationArrow);
                    bubblePopup.update();
                }
            }, 200);
        }
        // Paint view resume and cache-limit refresh happen only while AppState.enableTouch is set;
        // otherwise the canvas is left untouched on resume.
        if (AppState.enableTouch) {
            paintView.onResume();
            // The callback given to updateCacheLimit may run off the main thread, so showing the
            // low-storage dialog is posted back with runOnUiThread. The dialog is not cancelable
            // and has only an OK button with no listener.
            CacheManager.updateCacheLimit(paintView.getActionManager(), new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonDialog.Builder builder = new CommonDialog.Builder(PaintActivity.this);
                            builder.setMessage(R.string.storage_low);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.setCancelable(false);
                            builder.create().show();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onSelectItemClik(View v) {
        // A null view is ignored. Otherwise the view's tag must hold a PaintLeftItemModel, since
        // it is cast without a check.
        if (v == null) {
            return;
        }
        // An open colour picker that is not being dragged fades out before another tool's settings
        // are shown, so the two panels never overlap.
        if (null != colorSettingView && colorSettingView.getVisibility() == View.VISIBLE && !colorSettingView.isStartMoving()) {
            layerManagerHelper.fadeOut(colorSettingView);
            layerManagerHelper.fadeOut(colorSettingContainer);
        }
        PaintLeftItemModel model = (PaintLeftItemModel) v.getTag();

        // Eraser opens setting panel 2, brush panel 1 and smudge panel 3. Any other item type only
        // closes the colour picker.
        if (model.getType() == PaintLeftItemType.TYPE_ERASER) {
            showLeftItemSetting(v, 2);
        }

        else if (model.getType() == PaintLeftItemType.TYPE_BRUSH) {
            showLeftItemSetting(v, 1);
        }

        else if (model.getType() == PaintLeftItemType.TYPE_SMUDGE) {
            showLeftItemSetting(v, 3);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        applyBrushPreview(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onBrushSeekBarReleased(seekBar);
    }

    /**
     * Delivered on the main thread by EventBus, so the left tool bar can be re-sorted directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolKeySortChanged(ItemListHolder listItems) {
        if (leftSettingView != null) {
            leftSettingView.reSortToolKeys(listItems.items);
        }
    }

    @Override
    public void onUiModeChange(UiModeHolder holder) {
        super.onUiModeChange(holder);
        // If a theme builder exists, a fresh mColorful is built from it before the new mode is
        // applied; without one the existing instance is reused.
        if (null != themeColorBinder) {
            this.mColorful = themeColorBinder.create();
        }
        mColorful.setTheme(holder.mode.ordinal());
        // Undo and redo tints are picked by each icon's selected state, and both use the
        // canRedo/cantRedo attributes.
        ThemeResolver.setImageTint(redoIcon, ThemeResolver.resolveAttribute(mActivity, redoIcon.isSelected() ? R.attr.canRedo_iv_color : R.attr.cantRedo_iv_color).data);
        ThemeResolver.setImageTint(ivUndo, ThemeResolver.resolveAttribute(mActivity, ivUndo.isSelected() ? R.attr.canRedo_iv_color : R.attr.cantRedo_iv_color).data);
        if (leftSettingView != null) {
            leftSettingView.onUiModeChanged();
        }

        if (null != colorSettingView) {
            colorSettingView.onUiModeChange(null, holder.mode.ordinal());
        }

        if (null != brushParamsSettingWrapperView) {
            // The bubble background is rebuilt on every mode change so its colour follows the new
            // theme attribute.
            Drawable drawable = ThemeDrawables.createRoundDrawable((int) (float) com.scwang.smartrefresh.layout.OooO0o0.OooOOO0.OooO0O0(8.0F), ThemeResolver.resolveAttribute(this, R.attr.paint_setting_view_bg_not_transparent_color).data);
            brushParamsSettingWrapperView.setBackground(drawable);
            brushParamsSettingWrapperView.onUiModeChange(null, holder.mode.ordinal());
        }

        if (null != leftSettingAnchor) {
            // Pads use a 6 dp corner radius and phones use none. In pad portrait only two corners
            // are rounded; in all other cases every corner gets the same radius.
            int radius = DensityUtils.dpToPx(DeviceUtils.isPad() ? 6.0F : 0.0F);
            if (DeviceUtils.isPad() && !DeviceUtils.isLandscape()) {
                leftSettingAnchor.setBackground(ThemeDrawables.createCornerDrawable(new float[]{0, 0, 0, 0, 0, 0, radius, radius}, ThemeResolver.resolveAttribute(mActivity, R.attr.paint_left_setting_bg_color).data));
            } else {
                leftSettingAnchor.setBackground(ThemeDrawables.createRoundDrawable(radius, ThemeResolver.resolveAttribute(mActivity, R.attr.paint_left_setting_bg_color).data));
            }
        }
        // On phones the bottom bar background is always reset to transparent after a theme change.
        if (null != bottomBarLayout && (!DeviceUtils.isPad())) {
            bottomBarLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        if (null != xuanQuSettingView) {
            xuanQuSettingView.onUiModeChange(null, holder.mode.ordinal());
        }

        if (null != parentPicReferenceView) {
            parentPicReferenceView.onUiModeChange(null, holder.mode.ordinal());
        }

        if (null != drawHelper) {
            drawHelper.applyTheme(getThemeIdByUiMode(holder.mode.ordinal()));
        }

        if (null != symmetrySettingView) {
            symmetrySettingView.onUiModeChange(null, holder.mode.ordinal());
        }

        // Each child view is checked for null because many panels are created lazily and may not
        // exist yet when the mode changes.
        if (null != paintView) {
            paintView.setViewBgColor(true);
        }
        if (null != layerManagerView) {
            layerManagerView.onUiModeChange(null, holder.mode.ordinal());
        }

        if (null != gifMakeView) {
            gifMakeView.onUiModeChange(null, holder.mode.ordinal());
        }
        if (null != filterSettingView) {
            filterSettingView.onUiModeChange(null, holder.mode.ordinal());
        }

        if (null != scaleIndicator) {
            scaleIndicator.setBackGroundColor(ThemeResolver.resolveAttribute(mActivity, R.attr.paint_left_setting_bg_color).data);
        }
        if (null != fontSettingView) {
            fontSettingView.onUiModeChange(null, holder.mode.ordinal());
        }
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        // Window size changes close every floating panel first, so none stays anchored to
        // coordinates from the old layout.
        dismissBubblePopup();
        if (DeviceUtils.isPad()) {
            if (null != colorSettingView && colorSettingView.getVisibility() == View.VISIBLE) {
                if (colorSettingView.isStartMoving()) {
                    int pickViewWidth = colorSettingView.getWidth();
                    int pickViewHeight = colorSettingView.getHeight();
                    int currentRawX = colorSettingView.getCurrentRawX();
                    int currentRawY = colorSettingView.getCurrentRawY();
                    // Carry the floating picker's position over to the new window size, kept inside the margins
                    int ratioX = ((int) (currentRawX * 1.0f / AppState.canvasWidth * AppState.brushSize));
                    int ratioY = ((int) (currentRawY * 1.0f / AppState.brushSize * AppState.canvasWidth));
                    // Clamp order matters: the left/top minimum is applied first and the
                    // right/bottom maximum second, so if the picker is wider than the space
                    // between them the maximum wins.
                    if (ratioX < ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width) + DensityUtils.dpToPx(8.0F)) {
                        ratioX = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width) + DensityUtils.dpToPx(8.0F);
                    }

                    if (ratioX + pickViewWidth > AppState.brushSize - DensityUtils.dpToPx(8.0F)) {
                        ratioX = AppState.brushSize - DensityUtils.dpToPx(8.0F) - pickViewWidth;
                    }

                    if (ratioY < ResourceUtils.getDimensionPixelSize(R.dimen.paint_top_setting_view_height) + DensityUtils.dpToPx(8.0F)) {
                        ratioY = ResourceUtils.getDimensionPixelSize(R.dimen.paint_top_setting_view_height) + DensityUtils.dpToPx(8.0F);
                    }

                    if (ratioY + pickViewHeight > AppState.canvasWidth - DensityUtils.dpToPx(8.0F)) {
                        ratioY = AppState.canvasWidth - DensityUtils.dpToPx(8.0F) - pickViewHeight;
                    }

                    colorSettingView.setCurrentRawX(ratioX);
                    colorSettingView.setCurrentRawY(ratioY);
                    // The last two layout arguments are the picker's own width and height, passed
                    // where View.layout expects right and bottom coordinates.
                    colorSettingView.layout(ratioX, ratioY, colorSettingView.getWidth(), colorSettingView.getHeight());
                } else {
                    // A picker that is showing but not being moved is hidden outright on pad
                    // window changes instead of being repositioned.
                    colorSettingView.setVisibility(View.GONE);
                    colorSettingContainer.setVisibility(View.GONE);
                }
            }

        }
        if (null != layerManagerView && layerManagerView.getVisibility() == View.VISIBLE) {
            layerManagerHelper.fadeOut(layerManagerView);
        }
        // Runs whenever the window size changes, for both pad and phone; leftSettingView is used
        // without a null check here.
        updateLeftSettingLayout();
        leftSettingView.resetItemSpace();

        // Visibility is read from selectPenContainer, while the null check is on selectPenView.
        if (selectPenView != null && selectPenContainer.getVisibility() == View.VISIBLE) {
            layerManagerHelper.fadeOut(selectPenContainer);
        }

        if (brushParamsSettingWrapperView != null && brushParamsSettingWrapperView.getVisibility() == View.VISIBLE) {
            layerManagerHelper.fadeOut(brushParamsSettingWrapperView);
        }

        if (null != brushFastSettingBgView && brushFastSettingBgView.getVisibility() == View.VISIBLE) {
            layerManagerHelper.fadeOut(brushFastSettingBgView);
        }

        // The settings container is laid out again only while the canvas size view is visible.
        if (null != canvasSizeView && canvasSizeView.getVisibility() == View.VISIBLE) {
            updateSettingContainerLayout();
        }

        if (null != filterSettingView) {
            filterSettingView.setRootViewLocation();
        }
        // The top settings are initialised again on every window size change.
        initTopSettingView();
        if (null != gifMakeView) {
            gifMakeView.initViews();
        }
        if (null != fontSettingView) {
            fontSettingView.setViewsByPadOrPhone();
        }
    }

    @Override
    protected void setActiContentView() {
        // The work's id is stored as currentLayerIndex before the layout is inflated.
        currentLayerIndex = AppState.currentWork.getId();
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_paint, null);
        // fitsSystemWindows is set only when AppState.isEraser is true; otherwise the content may
        // draw under the system bars, which matches the full-screen, translucent-status-bar flags
        // below.
        if (AppState.isEraser) {
            contentView.setFitsSystemWindows(true);
        }
        setContentView(contentView);
    }

    @Override
    public void onPaintStart() {

    }

    @Override
    public void onPaintEnd() {
    }

    @Override
    public void onUndoStateChanged() {
    }

    @Override
    public void onRedoStateChanged() {
    }

    @Override
    public void onCanvasSizeChanged(int width, int height) {
    }

    @Override
    public void onZoomChanged(boolean zoomMode, float newZoomFactor) {
    }

    @Override
    public void onBrushChanged(int newBrushType) {
    }

    /**
     * Returning false means incoming data is never handled here.
     */
    @Override
    public boolean onDataReceived(byte[] data) {
        return false;
    }

    @Override
    protected boolean getFullScreen() {
        return true;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

}
