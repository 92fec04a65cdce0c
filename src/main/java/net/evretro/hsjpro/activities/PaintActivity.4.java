package net.evretro.hsjpro.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.core.widget.NestedScrollView;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;
import java.util.LinkedHashMap;

import net.evretro.hsjpro.callback2.DualActionListener;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.PaintConfig;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.callback.AddPhotoCheckCallback;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.paint.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.utils.PaintSettingController;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.paint.views.LiuyebiSettingView;
import net.evretro.hsjpro.paint.views.PaintColorIndicatorView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintTextView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.ParentPicReferenceView;
import net.evretro.hsjpro.paint.views.ShapeSettingView;
import net.evretro.hsjpro.paint.views.XuanQuSettingView;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.PaintLayoutMetrics;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.hsjpro.views.bubbleview.BubbleArrowListener;
import net.evretro.hsjpro.views.bubbleview.BubbleController;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PaintLeftItemListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks, PaintView.PaintViewListener, ImgDeformation.DeformListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {
    PaintView paintView;
    private LinkedHashMap<String, Integer> cachedColorValues;
    private int contentMargin;
    private PaintParentView paintParentView;
    private BubbleController bubblePopup;

    private ImageView settingIcon, redoIcon;

    private int currentLayerIndex;
    private View bottomBar, leftSettingAnchor, topBar;
    private RFrameLayout rootFrameLayout;
    private RLinearLayout bottomBarLayout;
    private int pendingRequestCode;
    private PaintLeftSettingView leftSettingView;
    private CustomSeekbar brushAlphaSeekbar;
    private View canvasSizeView;
    private LiuyebiSettingView liuyebiSettingView;
    private PaintTextView paintTextView;
    private ShapeSettingView shapeSettingView;
    private BrushWidthSeekbar brushWidthSeekbar;
    private ParentPicReferenceView parentPicReferenceView;
    private View dragView;
    private PaintColorIndicatorView colorIndicatorView;
    private ViewStub gifStub;
    private XuanQuSettingView xuanQuSettingView;
    private LayerManagerView layerManagerView;
    private ImageView backButton, shareButton, ivUndo, bubbleArrowIcon;
    private BubbleArrowListener bubbleArrow;
    private ColorSettingView colorSettingView;
    private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();
    private PaintSettingController drawHelper;
    private PaintLayoutMetrics layoutHelper;

    private void resetBrushSeekbars() {
        // Detaches both listeners before moving the bars, so the programmatic progress changes
        // below do not reach onProgressChanged and get written back as user edits; they are
        // reattached at the end.
        BrushModel.Brush.Builder b = AppState.brushBuilders.get(paintView.MINE_KEY);
        brushWidthSeekbar.setOnSeekBarChangeListener(null);
        brushAlphaSeekbar.setOnSeekBarChangeListener(null);
        brushWidthSeekbar.setMaxByBrush(b);
        brushWidthSeekbar.setProgressByBrush(b);
        brushAlphaSeekbar.setMax(100);
        // Brush alpha is a 0..1 float shown on a 0..100 bar, e.g. alpha 0.35 gives progress 35;
        // the cast truncates, so 0.999 shows as 99.
        brushAlphaSeekbar.setProgress(((int) (b.getAlpha() * 100.0F)));

        brushWidthSeekbar.setOnSeekBarChangeListener(this);
        brushAlphaSeekbar.setOnSeekBarChangeListener(this);
    }

    private void showColorIndicatorAt(float x, float y, int color) {
        colorIndicatorView.setColor(color);
        // The indicator is placed up and to the left of the touch point; with the title enabled it
        // sits 120dp above instead of 75dp, e.g. a touch at (400, 600) with 75dp = 150px and 120dp
        // = 240px puts it at (250, 360).
        if (PaintConfig.getInstance().getTitleEnabled()) {
            int transformX = (int) (x - DeviceUtils.dpToPx(75.0F));
            int transformY = (int) (y - DeviceUtils.dpToPx(120.0F));
            colorIndicatorView.setX(transformX);
            colorIndicatorView.setY(transformY);
        } else {
            int transformX = (int) (x - DeviceUtils.dpToPx(75.0F));
            int transformY = (int) (y - DeviceUtils.dpToPx(75.0F));
            colorIndicatorView.setX(transformX);
            colorIndicatorView.setY(transformY);
        }
        // Picking a color always applies it as a brush color (type 1) and never stores it among
        // recent colors.
        applyColor(color, false, 1);
    }

    private void updateSettingContainerLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (DeviceUtils.isTablet()) {
            // On tablets the panel takes four fifths of the space right of the left setting view,
            // e.g. screen 2000 with getRight 200 gives 1440, and is centered; on phones it fills
            // the width after the left setting column.
            int maxWidthRight = AppState.screenWidth - leftSettingView.getRight();
            params.width = (int) (maxWidthRight * 4.0f / 5);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.removeRule(RelativeLayout.END_OF);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.END_OF, R.id.paint_left_setting);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Bottom margin uses the top padding value so the panel sits the same distance above the
        // bottom edge as the top bar sits below the top.
        params.bottomMargin = layoutHelper.getTopPadding();
        canvasSizeView.setLayoutParams(params);
    }

    /**
     * colorType 1 sets the brush color, 2 the text color, 3 the background of the current layer
     * and GIF frame; any other value changes no view but is still saved to preferences.
     */
    private void applyColor(int color, boolean isStore, int colorType) {
        if (colorType == 1) {
            AppState.brushColor = color;
            AppState.brushBuilders.get(paintView.MINE_KEY).setColor(color);
            leftSettingView.setCurrentColor();
        } else if (colorType == 2) {
            AppState.textColor = color;
            paintTextView.setTextColor(color);
        } else if (colorType == 3) {
            // The background change runs on the paint view's queue, not the UI thread, so it reads
            // currentLayerIndex and the frame index when the event runs, not when it is queued.
            paintView.queueEvent(() -> {
                paintView.changeBgColor(paintView.MINE_KEY, currentLayerIndex,
                        paintView.getGifMakeData().getCurrentFrameIndex(), color, true, true);
            });
        }
        SettingsPrefs.setPaintColor(color, colorType);
        if (isStore) {
            rememberRecentColor(color, colorType);
        }
    }

    private void syncAlphaSeekbar() {
        // Same detach, set, reattach pattern as resetBrushSeekbars, but the bar here shows the
        // bucket alpha rather than the current brush alpha, again scaled from 0..1 to 0..100.
        brushAlphaSeekbar.setOnSeekBarChangeListener(null);
        brushAlphaSeekbar.setMax((int) 100);
        brushAlphaSeekbar.setProgress((int) (AppState.bucketAlpha * 100.0F));
        brushAlphaSeekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * Callers may be on the paint view's queue thread, so the enable state and tint are applied
     * through runOnUiThread.
     */
    private void updateUndoRedoButtons(final Context context, final boolean canRedo, final boolean canUndo) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                redoIcon.setEnabled(canRedo);
                ivUndo.setEnabled(canUndo);

                // Redo and undo share the same pair of color attributes; only the enabled flag
                // picks which one.
                ThemeResolver.applyTint(redoIcon,
                        ThemeResolver.resolveAttr(context, canRedo ? R.attr.canRedo_iv_color : R.attr.cantRedo_iv_color).data);

                ThemeResolver.applyTint(ivUndo,
                        ThemeResolver.resolveAttr(context, canUndo ? R.attr.canRedo_iv_color : R.attr.cantRedo_iv_color).data);
            }
        });
    }

    /**
     * The id argument is not read here. LAYER_SELECT and GIF keep xuanQuSettingView shown, GIF
     * also keeps canvasSizeView, and only COLOR hides the color panel.
     */
    private void hideSettingsForItem(PaintLeftItemType itemType, int id) {
        if (itemType == PaintLeftItemType.LAYER_SELECT) {
            hideView(canvasSizeView);
            hideView(liuyebiSettingView);
            hideView(shapeSettingView);
        } else if (itemType != PaintLeftItemType.FILTER && itemType != PaintLeftItemType.TEXT
                && itemType != PaintLeftItemType.COLOR) {
            if (itemType == PaintLeftItemType.GIF) {
                hideView(liuyebiSettingView);
                hideView(shapeSettingView);
            }
        } else {
            hideView(canvasSizeView);
            hideView(liuyebiSettingView);
            hideView(shapeSettingView);
            hideView(xuanQuSettingView);
            if (itemType == PaintLeftItemType.COLOR) {
                hideView(colorSettingView);
            }
        }
    }

    /**
     * In selection mode the selection's own undo history is queried instead of the layer history.
     * The checks run on the paint view's queue and the result is posted back to the UI thread.
     */
    private void refreshUndoRedoState(boolean selectionMode) {
        PaintActivity context = this;
        paintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                boolean canRedo;
                boolean canUndo;
                if (selectionMode) {
                    canRedo = paintView.canSelRedo();
                    canUndo = paintView.canSelUndo();
                } else {
                    canRedo = paintView.canRedo(paintView.MINE_KEY);
                    canUndo = paintView.canUndo(paintView.MINE_KEY);
                }
                updateUndoRedoButtons(context, canRedo, canUndo);
            }
        });
    }

    // Shape type 1 picks the secondary brush unless the primary one is enabled
    private void loadBrushForShape(int shapeType) {
        if (shapeType == 1) {
            if (SettingsPrefs.isPrimaryBrushEnabled()) {
                String brushId = SettingsPrefs.getPrimaryBrushId();
                BrushModel.Brush.Builder brushBuilder = BrushPackageManager.getInstance().findUserBrush(brushId);
                AppState.brushBuilders.put(this.paintView.MINE_KEY, brushBuilder);
                brushBuilder.setColor(AppState.brushColor);
                resetBrushSeekbars();
                return;
            }
            String brushId = SettingsPrefs.getSecondaryBrushId();
            BrushModel.Brush.Builder brushBuilder = BrushPackageManager.getInstance().findUserBrush(brushId);
            AppState.brushBuilders.put(this.paintView.MINE_KEY, brushBuilder);
            brushBuilder.setColor(AppState.brushColor);
            resetBrushSeekbars();
        } else {
            String brushId = SettingsPrefs.getPrimaryBrushId();
            BrushModel.Brush.Builder brushBuilder = BrushPackageManager.getInstance().findUserBrush(brushId);
            AppState.brushBuilders.put(this.paintView.MINE_KEY, brushBuilder);
            brushBuilder.setColor(AppState.brushColor);
            resetBrushSeekbars();
        }
    }

    private void applyTextGravity() {
        int gravityType = PaintConfig.getInstance().getTextGravity();
        this.paintTextView.setGravity(gravityType);
    }

    private void showAppSettingsPopup(View anchor) {
        // Any open picture reference is faded out and cleared, and any earlier bubble is
        // dismissed, before the settings popup opens, so only one floating panel is visible at a
        // time.
        if (parentPicReferenceView != null) {
            layerManagerHelper.fadeOut(parentPicReferenceView);
            parentPicReferenceView.clear();
            dragView.setVisibility(View.GONE);
        }

        dismissBubblePopup();

        if (DeviceUtils.isTablet()) {
            View settingView = LayoutInflater.from(mActivity).inflate(R.layout.layout_app_setting_popwindow, null);
            BubbleRelativeLayout bubbleSettingView = settingView.findViewById(R.id.bubbleView);

            NestedScrollView scrollView = settingView.findViewById(R.id.scroll_view);
            scrollView.setBackground(ThemeDrawables.createRoundedBackground(
                    DensityUtils.dpToPx(4.0F),
                    ThemeResolver.resolveAttr(mActivity, R.attr.paint_setting_view_bg_color).data));

            // A new controller is built each time the popup opens; it is set back to null when the
            // popup is dismissed or when the bound view signals its primary action.
            drawHelper = new PaintSettingController(mActivity);
            drawHelper.setBgClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    switch (id) {
                        case R.id.bg_quse_setting:
                            showQuseSettings(anchor);
                            break;
                        case R.id.bg_qusetion:
                            dismissBubblePopup();
                            WebViewActivity.startWithOptions(mActivity, ResourceUtils.getString(R.string.question), AppConfig.questionUrl, true);
                            break;
                        case R.id.bg_about:
                            dismissBubblePopup();
                            AboutActivity.start(mActivity);
                            break;
                        case R.id.bg_factory:
                            dismissBubblePopup();
                            FactoryActivity.start(mActivity);
                            break;
                        case R.id.bg_key_setting:
                            showKeyboardDialog();
                            break;
                    }
                }
            });

            drawHelper.bindView(settingView, new DualActionListener() {
                @Override
                public void onPrimaryAction() {
                    drawHelper = null;
                }

                @Override
                public void onSecondaryAction() {
                    showSettingPopup(anchor);
                }
            });

            bubblePopup = new BubbleController(settingView, bubbleSettingView);
            int[] location = DeviceUtils.getLocationOnScreen(bottomBarLayout);
            int width = leftSettingAnchor.getRight() - location[0] + contentMargin * 2;
            // Height fits 14 setting rows plus 2dp and 20dp of extra space, e.g. 14 rows of 48px
            // with 2dp = 6px and 20dp = 60px gives 738px, capped at the room below the bottom bar.
            int height = ResourceUtils.getDimensionPixelSize(R.dimen.item_left_setting_dialog_height) * 14 + DensityUtils.dpToPx(2.0F) + DensityUtils.dpToPx(20.0F);
            int maxHeight = AppState.screenHeight - bottomBarLayout.getBottom();
            if (height > maxHeight) {
                height = maxHeight;
            }
            // Right padding keeps the bubble from reaching past the left setting column plus the
            // content margin.
            int rightPadding = AppState.screenWidth - leftSettingAnchor.getRight() - contentMargin;
            bubbleArrow.setArrowPosition(0);
            bubbleArrow.setArrowDirection(2);
            int arrowOffset = 0;
            // A vertical offset of 4 minus the content margin pulls the bubble up over the margin
            // so its arrow meets the anchor.
            int bubbleYOffset = 4 - contentMargin;

            bubblePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    drawHelper = null;
                }
            });
            bubblePopup.setSize(width, height);
            bubblePopup.setPadding(0, 0, rightPadding, 0);
            bubblePopup.showAt(anchor, bubbleArrow, arrowOffset, bubbleYOffset);
        } else {
            AppSettingActivity.start(mActivity);
        }
    }

    private void handleLeftItemSelected(PaintLeftItemModel item) {
        PaintLeftItemType itemType = item.getType();
        // The tag is set before branching so every tool, including one-shot ones like the filter,
        // is recorded as the selected item.
        leftSettingView.setSettingViewTag(item);
        if (itemType == PaintLeftItemType.PAINT_BUCKET) {
            applyPaintType(0);
            paintView.setLineType(DrawModel.DrawLine.LineType.PAINT_POT, paintView.MINE_KEY);
            // 4 is View.INVISIBLE: the bucket and salix leaf tools keep the width bar's space in
            // the layout but hide it, since width does not apply to them.
            brushWidthSeekbar.setVisibility(4);
            syncAlphaSeekbar();
        } else if (itemType == PaintLeftItemType.FILTER) {
            showFilterDialog();
        } else if (itemType == PaintLeftItemType.PIC_REFERENCE) {
            showPicReference();
        } else if (itemType == PaintLeftItemType.GIF) {
            toggleGifMake();
        } else if (itemType == PaintLeftItemType.TEXT) {
            // Text and album only proceed after the paint view allows adding a photo; a denial
            // does nothing here. The check can answer off the UI thread, so the dialogs open
            // through runOnUiThread.
            paintView.checkCanAddPhoto(paintView.MINE_KEY, new AddPhotoCheckCallback() {
                @Override
                public void onAllowed() {
                    PaintActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAddTextDialog();
                        }
                    });
                }

                @Override
                public void onDenied() {
                }
            });
        } else if (itemType == PaintLeftItemType.LAYER_SELECT) {
            paintView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Layer selection and layer moving are ignored unless the paint view is in
                    // this user's control, and a hidden layer only shows a warning, because edits
                    // to it could not be seen.
                    if (!paintView.inMyControl()) {
                        return;
                    }
                    boolean canEdit = paintView.getLayerManager().getLayer(paintView.MINE_KEY).isVisible();
                    if (!canEdit) {
                        ToastHelper.show(R.string.cur_layer_not_visible, ToastHelper.ToastType.WARNING);
                        return;
                    }
                    paintView.beginLayerSelection(paintView.MINE_KEY);
                    PaintActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUndoRedoState(true);
                            showXuanQuSettingView(false);
                        }
                    });
                }
            });
        } else if (itemType == PaintLeftItemType.MOVE_LAYER) {
            paintView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (!paintView.inMyControl()) {
                        return;
                    }
                    boolean canEdit = paintView.getLayerManager().getLayer(paintView.MINE_KEY).isVisible();
                    if (!canEdit) {
                        ToastHelper.show(R.string.cur_layer_not_visible, ToastHelper.ToastType.WARNING);
                        return;
                    }
                    paintView.beginMoveAndScaleLayer(PaintActivity.this, new PaintView.PlacementCallback() {
                        @Override
                        public void onPlaceCancelled() {
                            // A cancelled placement means the layer had nothing to move: the
                            // placement is ended without applying, the undo state is refreshed and
                            // the panel is hidden.
                            paintView.endPlacePhoto(false);
                            refreshUndoRedoState(false);
                            PaintActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSettingViewVisible(false);
                                }
                            });
                            ToastHelper.showShort(R.string.layer_empty);
                        }

                        @Override
                        public void onPlaceStarted() {
                            PaintActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showXuanQuSettingView(true);
                                }
                            });
                        }
                    });
                }
            });
        } else if (itemType == PaintLeftItemType.COLOR_PICKER) {
            paintView.showPickColor();
            hideSettingsForItem(itemType, 0);
        } else if (itemType == PaintLeftItemType.ALBUM) {
            paintView.checkCanAddPhoto(paintView.MINE_KEY, new AddPhotoCheckCallback() {
                @Override
                public void onAllowed() {
                    PaintActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean canEdit = paintView.getLayerManager().getLayer(paintView.MINE_KEY).isVisible();
                            if (!canEdit) {
                                ToastHelper.show(R.string.cur_layer_not_visible, ToastHelper.ToastType.WARNING);
                                return;
                            }
                            // The request code is kept in a field so the grant callback opens the
                            // picker with it; a denial asks again through EasyPermissions with
                            // request code 1208.
                            pendingRequestCode = 1203;
                            PermissionHelper.requestPermissions(mActivity, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onPermissionsDenied(String[] perms) {
                                    EasyPermissions.requestPermissions(mActivity, ResourceUtils.getString(R.string.add_album_cover_permission_ratinal), 1208, perms);
                                }

                                @Override
                                public void onPermissionsGranted() {
                                    openPhotoPicker(pendingRequestCode);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onDenied() {
                }
            });
        } else if (itemType == PaintLeftItemType.SALIX_LEAF || itemType == PaintLeftItemType.SHAPE) {
            if (itemType == PaintLeftItemType.SALIX_LEAF) {
                loadBrushForShape(item.getShapeType());
                applyPaintType(item.getShapeType());
                paintView.setLineType(DrawModel.DrawLine.LineType.SALIXLEAF_SOLID, paintView.MINE_KEY);
                brushWidthSeekbar.setVisibility(4);
            } else {
                // Shape mode 2, 3 and 4 choose line, ellipse and rectangle; any other value leaves
                // the current line type unchanged.
                int shapeType = SettingsPrefs.getShapeMode();
                switch (shapeType) {
                    case 2:
                        paintView.setLineType(DrawModel.DrawLine.LineType.LINE, paintView.MINE_KEY);
                        break;
                    case 3:
                        paintView.setLineType(DrawModel.DrawLine.LineType.ELLIPSE, paintView.MINE_KEY);
                        break;
                    case 4:
                        paintView.setLineType(DrawModel.DrawLine.LineType.RECTANGLE, paintView.MINE_KEY);
                        break;
                }
                showBrushSettings();
                brushWidthSeekbar.setVisibility(View.VISIBLE);
            }
        } else if (itemType == PaintLeftItemType.COLOR) {
            showColorSettings();
        }
    }

    private void applyTextSize() {
        int size = PaintConfig.getInstance().getTextSize();
        this.paintTextView.setTextSize((float) size);
    }
}
