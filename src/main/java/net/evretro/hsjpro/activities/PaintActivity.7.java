package net.evretro.hsjpro.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;
import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.PaintLeftDialogAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.managers.CantScrollVerticalLayoutManager;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.paint.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.model.ExportDraftInfoModel;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.LiuyebiSettingView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.ParentPicReferenceView;
import net.evretro.hsjpro.paint.views.SelectPenView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.PaintLayoutMetrics;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.TimeFormatter;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.CustomSeekbarHorizontal;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.hsjpro.views.bubbleview.BubbleArrowListener;
import net.evretro.hsjpro.views.bubbleview.BubbleController;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Drawing screen. It owns the canvas view, the popups anchored to the left tool bar, and the
 * callbacks for permissions, picked pictures, deformation and sharing.
 */
public class PaintActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        PaintLeftItemListener, PhotoPicker.PictureCallback,
        EasyPermissions.PermissionCallbacks,
        PaintView.PaintViewListener,
        ImgDeformation.DeformListener,
        ExportPictureView.ShareActionListener,
        ExportPictureView.ShareCallback {

    PaintView paintView;
    private RFrameLayout rootFrameLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private View topBar;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private RLinearLayout bottomBarLayout;
    private View bottomBar;
    private SelectPenView selectPenView;
    private View selectPenContainer;
    private LiuyebiSettingView liuyebiSettingView;
    private BrushWidthSeekbar brushWidthSeekbar;
    private PaintLeftSettingView leftSettingView;
    private View leftSettingAnchor;
    private int contentMargin;
    private PaintParentView paintParentView;
    private Handler handler = new Handler();

    private int pendingRequestCode;
    private ParentPicReferenceView parentPicReferenceView;
    private ViewStub colorSettingStub;
    private View colorSettingContainer;
    private ColorfulTheme.ColorfulBuilder themeColorBinder;
    private View dragView;

    private BubbleController bubblePopup;
    private BubbleArrowListener bubbleArrow;

    private int currentLayerIndex;

    private ImageView bubbleArrowIcon;
    private PaintLayoutMetrics layoutHelper;

    private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();

    private void showPicReference() {
        // Acts as a toggle. A visible reference view is hidden together with its container.
        // Otherwise it is shown.
        if (parentPicReferenceView != null && parentPicReferenceView.getVisibility() == View.VISIBLE) {
            parentPicReferenceView.setVisibility(View.GONE);
            colorSettingContainer.setVisibility(View.GONE);
        } else {
            int leftOffset = layoutHelper.getLeftSettingOffset();
            int topOffset = layoutHelper.getTopBarBottom();
            // The stub is inflated only on first use, because a ViewStub can inflate just once.
            // Later calls reuse the same view.
            if (parentPicReferenceView == null) {
                colorSettingStub.setLayoutResource(R.layout.layout_pic_reference);
                parentPicReferenceView = (ParentPicReferenceView) colorSettingStub.inflate();
                parentPicReferenceView.setMargins(leftOffset, topOffset, DensityUtils.dpToPx(2.0F), DensityUtils.dpToPx(2.0F));
                parentPicReferenceView.setOnFinishListener(new ParentPicReferenceView.OnFinishListener() {
                    @Override
                    public void onAddPic() {
                        // The request code is stored before asking, so the grant callback handles
                        // the pending add-picture request. On denial the rationale request uses
                        // code 1208.
                        pendingRequestCode = 1205;
                        PermissionHelper.requestPermissionWithCallback(mActivity, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionsGranted() {
                                handlePendingRequest(pendingRequestCode);
                            }

                            @Override
                            public void onPermissionsDenied(String[] perms) {
                                EasyPermissions.requestPermissions(
                                        mActivity,
                                        ResourceUtils.getString(R.string.add_album_cover_permission_ratinal),
                                        1208,
                                        perms);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        parentPicReferenceView.setVisibility(View.GONE);
                        colorSettingContainer.setVisibility(View.GONE);
                    }
                });
            }
            // Size and position are reset on every show, so a resized reference view reopens at
            // the default width, minimum height and top-left offset.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentPicReferenceView.getLayoutParams();
            params.width = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_width);
            params.height = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_height_min);
            params.setMargins(leftOffset, topOffset, 0, 0);
            parentPicReferenceView.setLayoutParams(params);
            layerManagerHelper.fadeIn(parentPicReferenceView);
            colorSettingContainer.setVisibility(View.VISIBLE);
            // The view is told its width and minimum height after its layout params change, so its
            // own limits match.
            parentPicReferenceView.setWidthAndMinHeight(params.width, params.height);
            parentPicReferenceView.setStatus(0);

        }
    }

    private void showLeftToolPopup(View view) {
        if (view == null) return;
        // Any open bubble is closed first, because the bubblePopup field is overwritten below and
        // would lose track of it.
        dismissBubblePopup();

        View content = LayoutInflater.from(mActivity).inflate(R.layout.layout_left_tool_popwindow, null);
        BubbleRelativeLayout popupContainer = (BubbleRelativeLayout) content.findViewById(R.id.bubbleView);

        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.recyclerview);
        Drawable shapeDrawable = ThemeDrawables.createRoundedDrawable(
                DensityUtils.dpToPx(4), android.graphics.Color.TRANSPARENT);
        recyclerView.setBackground(shapeDrawable);

        ImageView settingIcon = (ImageView) content.findViewById(R.id.dialog_setting_iv);
        settingIcon.setOnClickListener(this);

        bubblePopup = new BubbleController(content, popupContainer);

        PaintLeftDialogAdapter adapter = new PaintLeftDialogAdapter(mActivity);
        final ArrayList<PaintLeftItemModel> items = PaintLeftItemManager.getInstance().loadItems();
        adapter.setItems(items);
        adapter.setOnItemClickListener(new PaintLeftItemListener() {
            @Override
            public void onItemMove(PaintLeftItemModel model, View itemView, Runnable hideAction) {
                // The setting view records the item before the click is handled, and the popup
                // closes after it. The optional hide action runs last.
                leftSettingView.setCurrentItem(model);
                handleLeftItemClick(model, itemView, hideAction);
                dismissBubblePopup();
                if (hideAction != null) {
                    hideAction.run();
                }
            }

            @Override
            public void onItemRemove(PaintLeftItemModel model) {
                // Removal goes through the activity's own onItemMove with no item view and no hide
                // action.
                PaintActivity.this.onItemMove(model, null, null);
            }

            @Override
            public void onSelectItemClik(View itemView) {
            }
        });
        // The list is sized to fit all items, so a layout manager that cannot scroll vertically is
        // used.
        recyclerView.setLayoutManager(new CantScrollVerticalLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);

        // Width is two thirds of brushSize, capped at 150dp. For example, a brushSize of 900 gives
        // 600 px if 150dp is larger.
        int width = Math.min(DensityUtils.dpToPx(150), AppState.brushSize * 2 / 3);
        // One item height is allowed beyond the item count, plus 24dp. With 5 items of 48 px that
        // is 6 * 48 = 288 px plus 24dp.
        int height = (items.size() + 1) * ResourceUtils.getDimensionPixelSize(R.dimen.item_left_setting_dialog_height)
                + DensityUtils.dpToPx(24);
        bubbleArrow.setArrowSide(2);
        bubbleArrow.setArrowAlign(0);
        bubblePopup.setSize(width, height);
        int offsetX = -DensityUtils.dpToPx(6);
        int offsetY = leftSettingView.getTop() - contentMargin;
        bubblePopup.showAnchored(view, bubbleArrow, offsetX, offsetY);
    }

    private void showSettingPopup(View view) {
        // The pen picker fades out before the settings popup opens over it.
        if (selectPenView != null) {
            layerManagerHelper.fadeOut(selectPenContainer);
        }
        dismissBubblePopup();

        ShadowLayout dialogRoot = (ShadowLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_setting_popwindow, null);

        // On phones the shadow's right side is not drawn.
        if (!DeviceUtils.isTablet()) {
            dialogRoot.setRightShow(false);
        }

        BubbleRelativeLayout settingContainer = (BubbleRelativeLayout) dialogRoot.findViewById(R.id.bubbleView);
        final TextView dateLabel = (TextView) dialogRoot.findViewById(R.id.create_time);
        final TextView sizeLabel = (TextView) dialogRoot.findViewById(R.id.canvas_size);
        final TextView historyLabel = (TextView) dialogRoot.findViewById(R.id.total_line);
        final TextView durationLabel = (TextView) dialogRoot.findViewById(R.id.use_time);

        View canvasRow = dialogRoot.findViewById(R.id.canvas_adjust_bgview);
        View imageRow = dialogRoot.findViewById(R.id.pic_adjust_bgview);
        ImageView verticalBtn = (ImageView) dialogRoot.findViewById(R.id.iv_fan_hori);
        ImageView horizontalBtn = (ImageView) dialogRoot.findViewById(R.id.iv_fan_vertical);
        ImageView rotateLeftBtn = (ImageView) dialogRoot.findViewById(R.id.iv_rotate_ni);
        ImageView rotateRightBtn = (ImageView) dialogRoot.findViewById(R.id.iv_rotate_shun);
        final CustomSeekbarHorizontal columnSeekBar = (CustomSeekbarHorizontal) dialogRoot.findViewById(R.id.seek_bar);
        // The palette column setting runs from 0 to 3, and the label starts at the stored value.
        columnSeekBar.setMax(3);
        columnSeekBar.setProgress(ColorPaletteManager.getInstance().getColumnCount());
        final TextView columnLabel = (TextView) dialogRoot.findViewById(R.id.doudong_num);
        columnLabel.setText(String.valueOf(columnSeekBar.getProgress()));
        TextView moreSettings = (TextView) dialogRoot.findViewById(R.id.app_setting);
        Drawable heightBg = ThemeDrawables.createRoundedDrawable(
                com.scwang.smartrefresh.layout.OooO0o0.OooOOO0.OooO0O0(2.0F),
                ThemeResolver.resolveAttr(this, R.attr.setting_btn_bg).data
        );
        moreSettings.setBackground(heightBg);

        DrawInfo info = paintView.getDrawInfo();
        // The draft info labels are filled only when draft export info exists. Otherwise they keep
        // their layout text.
        if (info != null && info.getExportDraftInfo() != null) {
            ExportDraftInfoModel.ExportDraftInfo.Builder exportInfo = info.getExportDraftInfo();
            DrawModel.DrawData.Builder autoSaveInfo = info.getAutoSaveDrawDataBuilder();
            dateLabel.setText(TimeFormatter.formatDate(Long.valueOf(exportInfo.getCreateTime())));
            int width = 0;
            int height = 0;
            // Drafts with paint version 12 or lower take their size from the cover fields. Newer
            // ones take it from the auto-save canvas. With no auto-save data, the size shows as 0
            // x 0.
            if (exportInfo.getPaintVer() <= 12) {
                width = exportInfo.getCoverWidth();
                height = exportInfo.getCoverHeight();
            } else {
                if (autoSaveInfo != null) {
                    width = autoSaveInfo.getCanvasWidth();
                    height = autoSaveInfo.getCanvasHeight();
                }
            }
            // Falls back to 300 when there is no auto-save data or its ppi is 0, so the label
            // never shows a zero resolution.
            int dpi = 300;
            if (autoSaveInfo != null) {
                if (autoSaveInfo.getPpi() != 0) {
                    dpi = autoSaveInfo.getPpi();
                }
            }
            sizeLabel.setText(String.format(ResourceUtils.getString(R.string.draft_info_resolution), width, height, dpi));
            historyLabel.setText(String.format(ResourceUtils.getString(R.string.draft_info_line_count), paintView.getDrawLineCount(false)));
            durationLabel.setText(String.format(ResourceUtils.getString(R.string.draft_info_paint_time), TimeFormatter.formatDuration(paintView.getPaintTime())));
        }

        columnSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                columnLabel.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is saved, when the thumb is released. Intermediate
                // values only update the label.
                ColorPaletteManager.getInstance().setColumnCount(columnSeekBar.getProgress());
            }
        });

        View.OnClickListener c = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Closes the settings popup before any action, so it is gone before the loading
                // dialog or another popup appears.
                dismissBubblePopup();
                switch (clickedView.getId()) {
                    case R.id.canvas_adjust_bgview:
                    case R.id.pic_adjust_bgview:
                        showBaseLoadingDialog();
                        // Half-size snapshot of the canvas, 4 bytes per pixel
                        paintView.captureBitmap(paintView.getWindowWidth() / 2 * (paintView.getWindowHeight() / 2) * 4, false, false, new PaintView.SaveResultListener() {
                            @Override
                            public void onCaptureFinished(final Bitmap bitmap, int length, int write) {
                                // This callback may arrive off the main thread, so the loading
                                // dialog is dismissed through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissBaseLoadingDialog();
                                    }
                                });
                            }

                            @Override
                            public void onCaptureSaved(String errorMsg) {

                            }

                            @Override
                            public void onCaptureSuccess(final Bitmap bitmap) {
                                // Unlike onCaptureFinished, this dismisses directly, without
                                // posting to the UI thread.
                                dismissBaseLoadingDialog();
                                CavansSizeChangeActivity.CanvasSizeParams params = new CavansSizeChangeActivity.CanvasSizeParams();
                                params.bitmap = bitmap;
                                params.offsetX = paintView.getWindowWidth();
                                params.offsetY = paintView.getWindowHeight();
                                params.width = paintView.getmWidth();
                                params.height = paintView.getmHeight();
                                // The longest side the resize screen may offer is the GPU texture
                                // limit, capped at 6000. The shortest side is fixed at 200.
                                params.maxSide = Math.min(paintView.getmMaxTextureSize(), 6000);
                                params.minSide = 200;
                                params.maxLayers = paintView.getLayerManager().getLayerCount();
                                // The same capture serves both rows. 0 opens the resize screen on
                                // canvas adjustment and 1 on picture adjustment, picked by which
                                // row was tapped.
                                int show = clickedView.getId() == R.id.canvas_adjust_bgview ? 0 : 1;
                                CavansSizeChangeActivity.start(PaintActivity.this, params, 1202, show);

                            }
                        }, false);
                        break;
                    case R.id.iv_fan_hori:
                        // Runs through queueEvent so the flip happens on the canvas's own event
                        // queue. It acts on the current layer and current animation frame, and
                        // only the last argument differs between the two flip buttons.
                        paintView.queueEvent(() -> paintView.flipCanvas(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrameIndex(), true, "", true, 0));
                        break;
                    case R.id.iv_fan_vertical:
                        paintView.queueEvent(() -> paintView.flipCanvas(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getCurrentFrameIndex(), true, "", true, 1));
                        break;
                    case R.id.iv_rotate_shun:
                        ToastHelper.show(StringDecryptor.decrypt("gdLQluXZiOL4juThmM/D"));
                        break;
                    case R.id.iv_rotate_ni:
                        ToastHelper.show(StringDecryptor.decrypt("gfPsluXZiOL4juThmM/D"));
                        break;
                    case R.id.app_setting:
                        // Passes the anchor of the settings popup on, so the app settings popup
                        // opens from the same place.
                        showAppSettingsPopup(view);
                        break;
                    default:
                        break;
                }
            }
        };

        canvasRow.setOnClickListener(c);
        imageRow.setOnClickListener(c);
        verticalBtn.setOnClickListener(c);
        horizontalBtn.setOnClickListener(c);
        rotateLeftBtn.setOnClickListener(c);
        rotateRightBtn.setOnClickListener(c);
        moreSettings.setOnClickListener(c);

        bubblePopup = new BubbleController(dialogRoot, settingContainer);
        // For example, a brushSize of 1000 gives 750 px, unless 300dp is smaller.
        int width = Math.min(DensityUtils.dpToPx(300), AppState.brushSize * 3 / 4);
        int height = DensityUtils.dpToPx(377);
        bubbleArrow.setArrowSide(0);
        bubbleArrow.setArrowAlign(2);
        int offsetX;
        int offsetY = leftSettingAnchor.getBottom();
        // On tablets the width stretches from the bottom bar's screen x to the right edge of the
        // left anchor, plus one margin. Large screens add a second margin. Phones keep the capped
        // width and no right offset.
        if (DeviceUtils.isTablet()) {
            int[] location = DeviceUtils.getLocationOnScreen(bottomBarLayout);
            width = leftSettingAnchor.getRight() - location[0] + contentMargin;
            if (DeviceUtils.isLargeScreen()) {
                width += contentMargin;
            }
            offsetX = AppState.brushSize - leftSettingAnchor.getRight() - contentMargin;
        } else {
            offsetX = 0;
        }
        // Lifts the arrow by the content margin, less 4 px, so it meets the anchor.
        int arrowOffset = -contentMargin + 4;
        bubblePopup.setSize(width, height);
        bubblePopup.setMargins(0, offsetY, offsetX, 0);
        bubblePopup.showAnchored(view, bubbleArrow, 0, arrowOffset);
    }

    private void applyPaintType(int type) {
        // Types 2, 3 and 4 have no shape settings panel
        if (type != 2 && type != 3 && type != 4) {
            DrawModel.DrawLine.LineType lineType = DrawModel.DrawLine.LineType.NORMAL;
            // Type 0 selects the paint pot line and type 1 the salix leaf line. Any other type
            // draws a normal line.
            if (type == 0) {
                lineType = DrawModel.DrawLine.LineType.PAINT_POT;
            } else if (type == 1) {
                lineType = DrawModel.DrawLine.LineType.SALIXLEAF;
            }
            paintView.setLineType(lineType, paintView.MINE_KEY);
            liuyebiSettingView.setShapeType(type);
            liuyebiSettingView.setListener(new LiuyebiSettingView.SettingEventListener() {
                @Override
                public void onEditModeChanged(boolean isEditing, int mode) {
                    // Only mode 1 swaps brushes. Entering edit looks the brush up under the name
                    // from SettingsPrefs.getUserToken(), and leaving uses getDefaultSavePath().
                    // Either way the current colour is copied in and the seekbars are reset.
                    if (mode == 1) {
                        if (isEditing) {
                            String brushName = SettingsPrefs.getUserToken();
                            BrushModel.Brush.Builder builder = BrushPackageManager.getInstance().findUserBrush(brushName);
                            // The builder becomes the active brush for this user's key before its
                            // colour is set.
                            AppState.brushBuilders.put(paintView.MINE_KEY, builder);
                            builder.setColor(AppState.brushColor);
                            resetBrushSeekbars();
                        } else {
                            String brushName = SettingsPrefs.getDefaultSavePath();
                            BrushModel.Brush.Builder builder = BrushPackageManager.getInstance().findUserBrush(brushName);
                            AppState.brushBuilders.put(paintView.MINE_KEY, builder);
                            builder.setColor(AppState.brushColor);
                            resetBrushSeekbars();
                        }

                    }
                }

                @Override
                public void onPotSettingClicked(View view) {
                    showPotSettings(view);
                }
            });
            layerManagerHelper.fadeIn(liuyebiSettingView);
        } else {
            // Types 2 to 4 hide the shape panel and leave the line type unchanged.
            layerManagerHelper.fadeOut(liuyebiSettingView);
        }
    }
}
