package net.evretro.hsjpro.activities;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.fragments.AddTextFragment;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.FilterSettingView;
import net.evretro.hsjpro.paint.views.GifMakeView;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.paint.views.LiuyebiSettingView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintTextView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.BrushFastSettingPreviewView;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        PaintLeftItemListener,
        PhotoPicker.PictureCallback,
        EasyPermissions.PermissionCallbacks, PaintView.PaintViewListener, ImgDeformation.DeformListener,
        ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {
    PaintView paintView;
    ProgressDialog exportProgressDialog;
    private RFrameLayout rootFrameLayout;
    private PaintParentView paintParentView;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private View topBar;
    private RLinearLayout bottomBarLayout;
    private View bottomBar;
    private View leftSettingAnchor;
    private PaintLeftSettingView leftSettingView;
    private ImageView bubbleArrowIcon;
    private View colorSettingContainer;
    private View canvasSizeView;
    private GifMakeView gifMakeView;
    private BrushFastSettingPreviewView brushFastPreviewView;
    private CustomSeekbar brushSizeSeekbar;
    private BrushWidthSeekbar brushWidthSeekbar;
    private LayerManagerView layerManagerView;
    private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();
    private LiuyebiSettingView liuyebiSettingView;
    private FilterSettingView filterSettingView;
    private ViewStub layerManagerStub;
    private PaintTextView paintTextView;
    private int currentLayerIndex;
    private int pendingRequestCode;
    private AddTextFragment addTextFragment;
    private int contentMargin;

    private void toggleLayerManager(View view) {

        if (layerManagerView != null && layerManagerView.getVisibility() == View.VISIBLE) {
            layerManagerView.setVisibility(View.GONE);
        } else {
            if (null == layerManagerView) {
                // 初始化
                layerManagerStub.setLayoutResource(R.layout.layout_layer_manager);
                // The stub is inflated only once; after that layerManagerView is non-null and
                // later calls only toggle visibility and re-run the positioning and data refresh
                // below.
                layerManagerView = (LayerManagerView) layerManagerStub.inflate();
                // Starts hidden so the fadeIn further down animates it in instead of it popping up
                // at full opacity.
                layerManagerView.setVisibility(View.GONE);
                layerManagerView.init(mActivity);
                layerManagerView.setLayerManagerEventListener(new LayerManagerView.LayerEventListener() {

                    @Override
                    public void addLayer() {
                        // Every layer edit is queued onto the paint view's event queue rather than
                        // run here, so layer state is only touched from that queue; the index and
                        // current frame are read when the task runs, not when it is queued.
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // 图层管理模块使用"我的"的key
                                paintView.addLayer(paintView.MINE_KEY, currentLayerIndex,
                                        paintView.getGifMakeData().getCurrentFrame(), null, true);
                            }
                        });
                    }

                    @Override
                    public void toggleLayerVisible(Layer layer) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.setLayerVisibleInAllFrames(paintView.MINE_KEY, layer.getId(), layer.isVisible(), true);
                            }
                        });
                    }

                    @Override
                    public void onBottomItemClick(View view) {
                        layerManagerHelper.fadeOut(layerManagerView);
                        handleLayerManagerBottomAction();
                    }

                    @Override
                    public void clearLayer(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.clearLayer(paintView.MINE_KEY, currentLayerIndex,
                                        paintView.getGifMakeData().getCurrentFrame(), layer, true, true);
                                if (null != listener) {
                                    listener.onRefresh();
                                }
                            }
                        });
                    }

                    @Override
                    public void mergeLayerDown(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(() -> {
                            paintView.mergeLayerDown(paintView.MINE_KEY, currentLayerIndex,
                                    paintView.getGifMakeData().getCurrentFrame(), null, false, layer, null, 1,
                                    true, true, true);
                            if (null != listener) {
                                listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void setBackgroundVisible(boolean visible) {
                        paintView.queueEvent(() -> {
                            paintView.changeBgVisible(paintView.MINE_KEY, currentLayerIndex,
                                    paintView.getGifMakeData().getCurrentFrame(), visible, true, true);
                        });
                    }

                    @Override
                    public void setOpacity(Layer layer, float opacity) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // Changing the opacity while dragging goes through
                                // changeLayerOpacity; the final value is stored by commitOpacity,
                                // which calls saveLayerOpacity.
                                paintView.changeLayerOpacity(paintView.MINE_KEY, currentLayerIndex,
                                        layer, opacity, false, paintView.getGifMakeData().getCurrentFrame(), true, false);
                            }
                        });
                    }

                    @Override
                    public void setBackgroundTransparent(boolean transparent) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.switchTouguangtai(paintView.MINE_KEY, transparent, true);
                            }
                        });
                    }

                    @Override
                    public void setClipMask(Layer layer, boolean clipMask) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.layerClipMask(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(), null, null, false, layer, clipMask, true, true);
                            }
                        });
                    }

                    @Override
                    public void setBlendMode(Layer layer, DrawModel.LayerInfo.BlendMode blendMode, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.changeLayerBlendMode(paintView.MINE_KEY, currentLayerIndex,
                                        paintView.getGifMakeData().getCurrentFrame(), layer, blendMode, true, true);

                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void flipVertical(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(() -> {
                            // The last argument picks the axis: 1 here for vertical, 0 in
                            // flipHorizontal for horizontal.
                            paintView.flipCanvas(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(), true, layer.getId(), true, 1);
                        });
                        // Unlike the other handlers, the refresh listener is called right away on
                        // this thread, so it can run before the queued flip has been applied.
                        if (null != listener) {listener.onRefresh();}
                    }

                    @Override
                    public void flipHorizontal(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(() -> {
                            paintView.flipCanvas(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(), true, layer.getId(), true, 0);
                        });
                        // Same ordering as the vertical flip: the refresh runs right away, not
                        // after the queued flip.
                        if (null != listener) {listener.onRefresh();}
                    }

                    @Override
                    public void deleteLayer(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.deleteLayer(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(),
                                        null, false, false, layer, true, true);
                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void copyLayer(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.copyLayer(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(), null, layer, true, 1, true);
                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void renameLayer(Layer layer, String layerName, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.modifyLayerName(paintView.MINE_KEY, currentLayerIndex, layer.getId(), layerName, true);
                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void setLayerVisible(Layer layer, boolean visible, boolean mergedGroup) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (mergedGroup) {
                                    // 闭合/展开 合并组
                                    paintView.mpGroupHideShow(layer, visible);
                                } else {
                                    // 隐藏、显示图层
                                    paintView.layerHideShow(paintView.MINE_KEY, currentLayerIndex, layer, visible, true, paintView.getGifMakeData().getCurrentFrame(), true);
                                }
                            }
                        });
                    }

                    @Override
                    public void setAlphaLocked(Layer layer, boolean alphaLocked) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.lockLayerAlpha(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(),
                                        layer, alphaLocked, true, true);
                            }
                        });
                    }

                    @Override
                    public void setLocked(Layer layer, boolean isLocked) {
                        // 设置图层锁定状态
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // The lock flag is set directly on the layer inside the queued
                                // task, with no call into the paint view, so this path records no
                                // history step.
                                layer.setLocked(isLocked);
                            }
                        });
                    }

                    @Override
                    public void commitOpacity(Layer layer, float opacity, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.saveLayerOpacity(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(),
                                        layer, opacity, true);
                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void swapLayers(int source, int target) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.swapLayer(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrame(), null, null, false, source, target, false, true, true);
                            }
                        });
                    }

                    // Selection needs no action here.
                    @Override
                    public void onLayerSelected(Layer layer) {
                    }

                    @Override
                    public void onRootClicked() {
                        layerManagerHelper.fadeOut(layerManagerView);
                    }
                });
            }

            View contentView = layerManagerView.findViewById(R.id.contenView);
            ShadowLayout shadowLayout = layerManagerView.findViewById(R.id.shadowLayout);
            shadowLayout.setRightShow(DeviceUtils.isTablet());
            if (DeviceUtils.isTablet()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );

                // 获取位置坐标
                int[] bottomLocation = new int[2];
                bottomBarLayout.getLocationInWindow(bottomLocation);

                // On tablets the panel is anchored under the left setting anchor, with 2dp extra
                // and minus contentMargin so its shadow lines up with the anchor.
                params.topMargin = leftSettingAnchor.getBottom() - contentMargin +
                        DensityUtils.dpToPx(2.0f);
                params.leftMargin = bottomLocation[0] - contentMargin;
                // The right margin is AppState.brushSize minus the anchor's right edge, used here
                // as a width the panel must fit inside.
                params.rightMargin = AppState.brushSize - leftSettingAnchor.getRight() -
                        contentMargin;
                shadowLayout.setLayoutParams(params);

                // The inner content fills the shadow container's width, so the margins set above
                // alone decide how wide it is.
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                contentView.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                // On phones the width is the smaller of three fifths of AppState.brushSize and the
                // dimension resource; for example 1080 gives 648, which the resource value may
                // cap. The params object is changed in place and not set on the view again.
                params.width = Math.min(3 * AppState.brushSize / 5,
                        ResourceUtils.getDimensionPixelSize(R.dimen.layer_manger_view_width));
            }
            layerManagerView.scrollToTop();
            layerManagerHelper.fadeIn(layerManagerView);

            // 刷新图层数据
            layerManagerView.setData(paintView,
                    paintView.getLayerManager(),
                    paintView.getDrawInfo().getAutoSaveDrawDataBuilder().getTouguangtaiOn(),
                    canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE);

            // When the canvas size view is showing, it is brought in front of the layer panel and
            // gifMakeView gets this activity as its click listener.
            if (canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE) {
                canvasSizeView.bringToFront();
                gifMakeView.setOnClickListener(this);
            }
        }
    }

    private void showPrePublishDialog() {

        // The reset task is wrapped in runOnUiThread so it reaches the UI thread whichever thread
        // exportPreviewAndRun runs it on.
        Runnable task = () -> runOnUiThread(new PaintDialogResetRunnable(this));
        DialogHelper.ProgressOptions options = new DialogHelper.ProgressOptions();
        options.setCancelable(false);
        options.setCanceledOnTouchOutside(false);
        options.setMessage(getString(R.string.pre_publish_hint));
        // The dialog is created before the publishing check, so a second call while publishing
        // replaces exportProgressDialog but does not start a second export.
        exportProgressDialog = DialogHelper.createProgressDialog(this, options);
        // publishing acts as a guard against re-entry; it is set before the export starts so a
        // repeated tap returns here.
        if (publishing) return;
        publishing = true;
        exportPreviewAndRun(task, true);
    }

    boolean publishing;

    /**
     * Maps the login state to a code. 107 means not logged in, 106 means logged in with a status
     * other than 1. For status 1: vipId of 3 or more gives 105, vipId 1 to 2 gives 104, otherwise
     * level 0 gives 102 and any other level gives 103. The checks run in this order, so a VIP at
     * level 0 still gets 104 or 105.
     */
    private int getUserStatusCode() {
        int statusCode;
        boolean isLoggedIn = AppState.loginUser.hasLogin();
        int user_level = AppState.loginUser.getStatus();
        if (isLoggedIn) {
            if (user_level == 1) {
                if (AppState.loginUser.getVipId() >= 3) {
                    statusCode = 105;
                } else if (AppState.loginUser.getVipId() >= 1) {
                    statusCode = 104;
                } else if (AppState.loginUser.getLevel() == 0) {
                    statusCode = 102;
                } else {
                    statusCode = 103;
                }
            } else {
                statusCode = 106;
            }
        } else {
            statusCode = 107;
        }
        return statusCode;
    }

    private void adjustBrushWidth(boolean up) {
        BrushModel.Brush.Builder brush = AppState.brushBuilders.get(paintView.MINE_KEY);

        // 调整画笔宽度
        brushWidthSeekbar.addBrushWidthByFastKey(brush, up);
        // The width is read after the fast-key step, so newWidth already holds the adjusted value.
        float newWidth = brush.getWidth();

        // The small width is rescaled only when the max width is not 25.
        if (brush.getMaxWidth() != 25f) {
            // brush.getWidth() returns the value already updated above, so the numerator is always
            // 0 and the ratio is 0.
            float ratio = (newWidth - brush.getWidth()) /
                    (brush.getWidth() - brush.getMinWidth() + 1f);

            float newSmallWidth = (brush.getSmallWidth() -
                    brush.getMinWidth() + 1f) * ratio + brush.getSmallWidth();

            // The small width is clamped to the max width once it reaches it while still above the
            // min width.
            brush.setSmallWidth(newSmallWidth > brush.getMinWidth() && newSmallWidth >= brush.getMaxWidth()
                    ? brush.getMaxWidth() : newSmallWidth);
        }

        // 应用新宽度
        brush.setWidth(newWidth);
        // The preview is refreshed from the seekbar after the new width has been written to the
        // builder.
        applyBrushPreview(brushWidthSeekbar.getSeekBar());
    }

    private String activeDialogTag;

    private void showAddTextDialog() {
        // This flag is reset on every open; onEdit sets it to true, and the dismiss callback uses
        // it to decide whether to keep the text view or clear it.
        textConfirmed = false;
        // Removes any fragment still attached under the same tag before showing, so two text
        // dialogs are never stacked.
        BaseDialogFragment.removeFragment(getSupportFragmentManager(), activeDialogTag);

        // The fragment and its callbacks are built once and reused while text stays confirmed; an
        // unconfirmed dismiss sets it to null so the next open builds a fresh one.
        if (addTextFragment == null) {
            addTextFragment = AddTextFragment.newInstance(this);
            addTextFragment.setEditCallback(new AddTextFragment.EditCallback() {
                @Override
                public void onEdit() {
                    textConfirmed = true;
                    initFontSetting();
                }

                @Override
                public void onTextChange(String text) {
                    // A trailing space is added to the text shown on the canvas view.
                    paintTextView.setText(text + " ");
                }

                @Override
                public void onCancel() {
                    setSettingViewVisible(false);
                    clearTempViews();
                }

                @Override
                public void onComplete() {
                    drawTextToCanvas();
                }
            });

            addTextFragment.setDismissCallback(new BaseDialogFragment.DismissCallback() {
                @Override
                public void onDismissed() {
                    // 对话框消失时，确保软键盘隐藏
                    hideSoftInput();
                    if (textConfirmed) {
                        paintTextView.setVisibility(View.VISIBLE);
                    } else {
                        paintTextView.setVisibility(View.GONE);
                        paintTextView.setText("");
                        // On an unconfirmed dismiss the fragment is detached and dropped, so
                        // nothing from the draft stays for the next open.
                        BaseDialogFragment.removeFragment(getSupportFragmentManager(), activeDialogTag);
                        addTextFragment = null;
                    }
                }
            });
        }

        paintTextView.setVisibility(View.VISIBLE);
        // The text colour is taken from AppState.backgroundColor.
        paintTextView.setTextColor(AppState.backgroundColor);
        hideSettingsForItem(PaintLeftItemType.TEXT, 0);
        // Size, letter spacing and orientation are applied before the dialog is shown, so the
        // canvas preview matches the current settings from the first keystroke.
        applyTextSize();
        updateTextLetterSpacing();
        applyTextOrientationSetting();

        // Outside touch and back are both turned off, so the dialog closes only through the
        // callbacks, which keeps textConfirmed and the view state consistent.
        addTextFragment.setCancelOnOutsideTouch(false);
        addTextFragment.setCancelable(false);
        addTextFragment.show(getSupportFragmentManager(), activeDialogTag);
        setSettingViewVisible(true);
    }

    private boolean textConfirmed;
}
