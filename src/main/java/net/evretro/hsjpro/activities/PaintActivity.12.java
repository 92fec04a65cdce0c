package net.evretro.hsjpro.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import com.ruffian.library.widget.RFrameLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.holder.IntHolder;
import net.evretro.hsjpro.model.HiddenInputModel;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.manager.PaintHistory;
import net.evretro.hsjpro.paint.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.paint.views.FontSettingView;
import net.evretro.hsjpro.paint.views.GifMakeView;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.paint.views.PaintColorIndicatorView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintTextView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.ScaleIndicator;
import net.evretro.hsjpro.paint.views.SelectPenView;
import net.evretro.hsjpro.paint.views.XuanQuSettingView;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.LocalShareUtil;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.hsjpro.views.SharePosterGenerator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PaintLeftItemListener,
        PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks,
        PaintView.PaintEventListener, ImgDeformation.DeformListener,
        ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {

    public static DrawInfo drawInfo;
    private ImageView bubbleArrowIcon;
    private int pendingRequestCode;
    private View topBar;
    private PaintParentView paintParentView;
    private ImageView ivUndo;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private ImageView shareButton;
    private ImageView layersIv;
    private ImageView colorImage;
    private ImageView backButton;
    private RFrameLayout rootFrameLayout;
    private View bottomBar;
    private CustomSeekbar brushSizeSeekbar;
    private PaintLeftSettingView leftSettingView;
    private BrushWidthSeekbar brushWidthSeekbar;
    private View brushFastSettingBgView;
    private ViewStub bubbleViewStub;
    private View dragView;
    private View canvasSizeView;
    private View gifPanelView;
    private GifMakeView gifMakeView;
    private PaintTextView paintTextView;
    private LayerManagerView layerManagerView;
    private FontSettingView fontSettingView;
    private ViewStub xuanQuSettingStub;
    private XuanQuSettingView xuanQuSettingView;
    private ViewStub colorSettingStub;
    private ViewStub penViewStub;
    private View selectPenContainer;
    private SelectPenView selectPenView;
    PaintView paintView;
    private PaintColorIndicatorView colorIndicatorView;
    private LinkedHashMap<String, Integer> defaultColorMap;
    private LinkedHashMap<String, Integer> cachedColorValues;
    private PaintVariables paintVariables;
    private ProgressDialog progressDialog;
    private ScaleIndicator scaleIndicator;
    private PhotoPicker photoPicker = new PhotoPicker();
    private ViewAnimator viewAnimator = ViewAnimator.getInstance();
    private ColorSettingView colorSettingView;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindListener() {
        shareButton.setOnClickListener(this);
        bubbleArrowIcon.setOnClickListener(this);
        ivUndo.setOnClickListener(this);
        redoIcon.setOnClickListener(this);
        layersIv.setOnClickListener(this);
        colorImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        brushWidthSeekbar.setOnSeekBarChangeListener(this);
        brushSizeSeekbar.setOnSeekBarChangeListener(this);
        leftSettingView.setOnItemTypeChangeListener(this);
        paintView.setPaintEventListener(this);
        paintView.getActionManager().setListener(new PaintHistory.Listener() {
            @Override
            public void onStackChanged() {
                // The listener may fire off the UI thread, so button state is refreshed via
                // runOnUiThread. Plain stack changes pass true, keyed stack changes pass false.
                runOnUiThread(() -> refreshUndoRedoState(true));
            }

            @Override
            public void onKeyedStackChanged() {
                runOnUiThread(() -> refreshUndoRedoState(false));
            }
        });
        selectPenContainer.setOnClickListener(this);

        leftSettingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires often; the setting panel is repositioned only when its
                // height actually changed, and the new height is stored first so the next pass
                // compares against it.
                int lastHeight = leftSettingView.getLastHeight();
                if (lastHeight != leftSettingView.getHeight()) {
                    leftSettingView.setLastHeight(leftSettingView.getHeight());
                    leftSettingView.setSettingViewLocation();
                }
            }
        });

        paintView.setScaleListener(new ScaleIndicator.ScaleIndicatorListener() {
            @Override
            public void onScaleChanged(float f, float f2) {
                if (scaleIndicator.getVisibility() != View.VISIBLE) {
                    scaleIndicator.setVisibility(View.VISIBLE);
                }
                scaleIndicator.updateIndicator(f, f2);
                // The preview button is only offered when zoomed in beyond twice the original scale
                if (f != 0.0f && !(isInRoom()) && !DeviceUtils.isTablet()) {
                    boolean isShow = f / paintView.getOriginScale() > 2.0;
                    // Visibility is set only when it differs, avoiding redundant relayouts on
                    // every scale tick.
                    if (undoIcon.getVisibility() != (isShow ? View.VISIBLE : View.GONE)) {
                        undoIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onRotationChanged(float f, float f2) {
                scaleIndicator.setVisibility(View.VISIBLE);
                // An unrotated indicator gets a minimum width of 85, a rotated one 160, passed
                // through the converter before use.
                scaleIndicator.setMinimumWidth(com.scwang.smartrefresh.layout.OooO0o0.OooOOO0.OooO0O0(f == 0.0f ? 85.0f : 160.0f));
                scaleIndicator.updateIndicator(f, f2);
            }

            @Override
            public void onTransformEnded(float f, float f2) {
                // The indicator stays visible for the whole gesture and is hidden only when the
                // transform ends.
                scaleIndicator.setVisibility(View.GONE);
            }
        });
        // Holding the button previews the picture, releasing it restores the canvas
        undoIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Masked actions 0, 1 and 3 are down, up and cancel. Cancel must release the
                // preview too, or the canvas would stay in preview after an interrupted touch.
                switch (motionEvent.getActionMasked()) {
                    case 0:
                        viewAnimator.shrink(undoIcon);
                        paintView.previewPic();
                        break;
                    case 1:
                    case 3:
                        viewAnimator.shrink(undoIcon);
                        paintView.releasePreviewPic();
                        break;
                }
                // Returning true consumes every event so the down is followed by its up or cancel.
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The event name is stored encrypted and decrypted at call time.
        TCAgent.onEvent(this, StringDecryptor.decrypt("GBIDHgYwEREXDSweAhMMCg=="));
        paintView.setDrawInfo(drawInfo);
        paintView.setPaintVariables(paintVariables);
        int loadMode = paintVariables.getLoadMode();
        // Load modes 1 and 5, and any multiplayer session, show the top bar; every other mode
        // hides it.
        if (loadMode == 1 || loadMode == 5 || paintVariables.isMultiPlayer()) {
            showBackgroundView();
        } else {
            hideBackgroundView();
        }
        defaultColorMap = SettingsPrefs.getRecentItems(1);
        cachedColorValues = SettingsPrefs.getRecentItems(2);
        photoPicker.prepare(this, FileHelper.getPhotoCacheDir(), DeviceUtils.getAppDataDir(), buildCropConfig());
        photoPicker.setListener(this);
        // The static handoff is consumed once: after it is passed to the paint view it is cleared
        // so a later instance cannot pick up a stale drawing.
        drawInfo = null;
        resetBrushSeekbars();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hiddenInput(HiddenInputModel model) {
        hideSoftInput();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defaultColorModeChanged(IntHolder colorMode) {
        // The mode is applied only while the color panel is shown and the incoming mode differs,
        // so HSV is not reinitialised needlessly.
        if (colorSettingView != null && colorSettingView.getVisibility() == View.VISIBLE) {
            int mColorMode = colorSettingView.getmColorMode();
            int colorMode2 = colorMode.value;
            if (mColorMode != colorMode2) {
                colorSettingView.setmColorMode(colorMode2);
                colorSettingView.initHSV(colorMode.value);
            }
        }
    }

    @Override
    public void finish() {
        // The paint view is disposed after the base finish, and only when touch is enabled.
        super.finish();
        if (AppState.enableTouch) {
            paintView.dispose(false);
        }
    }

    /**
     * A room number of -1 or less means no room; viewing a multiplayer room's history also counts
     * as not in a room.
     */
    private boolean isInRoom() {
        return paintVariables.getRoomNum() > -1 && !paintVariables.isMpRoomHistory();
    }

    /**
     * Callable from any thread: on the main looper the update runs at once, otherwise it is
     * posted. Either way nothing is refreshed while the GIF panel is hidden. Note the arguments
     * reach notifyDataSetChanged in swapped order.
     */
    private void notifyGifDataChanged(final boolean refreshFrames, final boolean refreshSelection) {
        if (gifMakeView != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (gifPanelView.getVisibility() == View.VISIBLE) {
                    gifMakeView.notifyDataSetChanged(refreshSelection, refreshFrames);
                    return;
                }
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gifPanelView.getVisibility() == View.VISIBLE) {
                        gifMakeView.notifyDataSetChanged(refreshSelection, refreshFrames);
                    }
                }
            });
        }
    }

    @Override
    public void refreshLayerPanel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The layer and GIF views are created lazily, so each posted refresh checks for
                // null.
                if (layerManagerView != null) {
                    layerManagerView.setData(paintView, paintView.getLayerManager(), paintView.getDrawInfo().getAutoSaveDrawDataBuilder().getTouguangtaiOn(), gifPanelView != null && gifPanelView.getVisibility() == View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void refreshGifPanel() {
        notifyGifDataChanged(false, false);
    }

    @Override
    public void refreshGifPanelVisible() {
        notifyGifDataChanged(true, false);
    }

    @Override
    public void onLayerVisibilityChanged(int layerIndex, Map<String, DrawModel.VisLayerInfo> visLayerMap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gifPanelView != null && gifPanelView.getVisibility() == View.VISIBLE) {
                    gifMakeView.notifyDataSetChanged(true);
                }
            }
        });
    }

    @Override
    public void onLayerManagerChanged(LayerManager layerManager) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layerManagerView != null) {
                    layerManagerView.refreshData();
                }
            }
        });
    }

    @Override
    public void onGifPreviewUpdated(final boolean preview) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GifFrameManager gifMakeData = paintView.getGifMakeData();
                // The adapter is refreshed only if setSelectedBgVisible reports a change.
                if (gifPanelView != null && gifPanelView.getVisibility() == View.VISIBLE && gifMakeData.setSelectedBgVisible(preview)) {
                    gifMakeView.notifyDataSetChanged(true);
                }
            }
        });
    }

    @Override
    public void onGlContextReady(boolean ready) {
        if (ready) {
            // GL context validity must be checked on the GL thread via queueEvent; only then does
            // the GIF toggle run back on the UI thread. A false ready does nothing.
            paintView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (!paintView.checkGLContextValid()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toggleGifMake();
                        }
                    });
                }
            });
        }
    }

    private boolean saveBitmapToFile(Bitmap currentBitmap) {
        // A null bitmap shows an error toast and reports failure instead of throwing.
        if (currentBitmap == null) {
            ToastHelper.show(StringDecryptor.decrypt("j+f1lvr/hOvOj/rtldbeicTV"), ToastHelper.ToastType.ERROR);
            return false;
        }
        int finalW = currentBitmap.getWidth();
        int finalH = currentBitmap.getHeight();
        // The poster keeps the bitmap's own width and height; stats, QR code, an empty watermark
        // and the logo are drawn in that order before saving with arguments 72 and 95.
        SharePosterGenerator builder = new SharePosterGenerator(currentBitmap, finalW, finalH, false, true);
        builder.drawStats(paintView.getDrawLineCount(false), paintView.getPaintTime());
        builder.drawQrCode(AppConfig.avatarUrl);
        builder.drawWatermark("");
        builder.drawLogo();
        FileHelper.saveBitmap(FileHelper.getSharePicPath(), builder.getBitmap(), true, 72, 95);
        return true;
    }

    @Override
    public void onColorPicked(final float x, final float y, final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showColorIndicatorAt(x, y, color);
                colorIndicatorView.setVisibility(View.VISIBLE);
                if (ColorPaletteManager.getInstance().getPreviewEnabled()) {
                    // With preview enabled, picking a color resets the local brush alpha to fully
                    // opaque and syncs the seekbar, so alpha 1.0 becomes progress 100.
                    AppState.brushBuilders.get(paintView.MINE_KEY).setAlpha(1.0f);
                    BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);
                    brushSizeSeekbar.setProgress((int) (builder.getAlpha() * 100.0f));
                }
            }
        });
    }

    @Override
    public void onColorPickerMoved(float x, float y, int color) {
        showColorIndicatorAt(x, y, color);
    }

    @Override
    public void hideColorIndicator(boolean isInSecondPanel) {
        // Recent color recording and rollback of the left item happen only if the indicator was
        // actually visible, so repeated calls are harmless.
        if (colorIndicatorView != null && colorIndicatorView.getVisibility() == View.VISIBLE) {
            if (ColorPaletteManager.getInstance().getBorderEnabled()) {
                rememberRecentColor(AppState.brushColor, 1);
            }
            if (isInSecondPanel) {
                leftSettingView.rollBackLastItemModel();
            }
            colorIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPictureSaved(final String savedPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPaintImage(savedPath, true);
            }
        });
    }

    @Override
    public void onPreviewStopped() {
        setSettingViewVisible(false);
        clearTempViews();
        if (gifMakeView != null) {
            gifMakeView.onStopGifPreview();
        }
    }

    @Override
    public void onCameraSelected() {
        takePhoto();
    }

    @Override
    public void onItemRemove(PaintLeftItemModel paintLeftItemModel) {
        // Removal reuses the move handling with no view or callback, then tags the panel; a null
        // model stops after that step.
        onItemMove(paintLeftItemModel, null, null);
        leftSettingView.setSettingViewTag(paintLeftItemModel);
        if (paintLeftItemModel != null) {
            switch (paintLeftItemModel.getType()) {
                case PAINT_TYPE:
                    applyPaintType(1);
                    return;
                case SETTING:
                    showSecondaryItemPanel();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void showTipView(boolean canUndo, boolean canRedo) {
        updateUndoRedoButtons(this, canUndo, canRedo);
    }

    @Override
    public void onItemMove(PaintLeftItemModel paintLeftItemModel, View view, Runnable runnable) {
        handleLeftItemClick(paintLeftItemModel, view, runnable);
    }

    final void showPenBubble(final int penType, View selectView) {
        selectPenView.initData(paintView.MINE_KEY, penType);
        selectPenView.setArrowTo(selectView);
        selectPenView.getBubbleLinearLayout().requestUpdateBubble();
        layoutSelectPenView();
        ViewAnimator.getInstance().fadeIn(selectPenContainer, new ViewAnimator.AnimationEndListener() {
            @Override
            public void onDone() {
                // The container may have been hidden during the fade, so the adapter is filled
                // only if it is still visible.
                if (selectPenContainer.getVisibility() == View.VISIBLE) {
                    selectPenView.initAdapter(penType);
                }
            }
        });
    }

    final void dismissProgressDialog() {
        // The field is cleared after dismissal so a second call is a no-op.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        String message = null;
        // Codes 1203 and 1205 explain album access, 1204 and 1206 camera access; any other code
        // shows no rationale.
        if (requestCode == 1203 || requestCode == 1205) {
            message = ResourceUtils.getString(R.string.add_album_cover_permission_ratinal);
        } else if (requestCode == 1204 || requestCode == 1206) {
            message = ResourceUtils.getString(R.string.take_photo_permission_ratinal);
        }

        if (message != null) {
            DialogHelper.requestPermissions(this, perms, message);
        }
    }

    private void adjustBottomMarginBelow(View anchor) {
        Rect rect = DeviceUtils.getHitRectRelativeTo(anchor, mBaseRootView);
        ((RelativeLayout.LayoutParams) brushFastSettingBgView.getLayoutParams()).bottomMargin = (leftSettingView.getBottom() - (rect.top + anchor.getHeight())) + DensityUtils.dpToPx(15.0f);
    }

    @Override
    public void onShareSelected(int channel, int resolution, Platform platform, boolean needWatermark, boolean generatePoster) {
        // The poster path goes through platform sharing; otherwise the picture is exported with
        // the chosen resolution and watermark choice.
        if (generatePoster) {
            shareWithPlatform(channel, this, platform);
        } else {
            exportPicture(true, channel, resolution, this, platform, needWatermark);
        }
    }

    @Override
    public void onShareResult(Platform platform, String filePath, int imgType, boolean priority) {
        // Silently ignored unless the platform is set and the file exists on disk.
        if (platform == null || filePath == null || !new File(filePath).exists()) {
            return;
        }
        // Image types 0 and 1 are shared as an image path with share type 2; other types go as a
        // file, using share type 8 for WeChat or a system chooser intent for everything else, and
        // only this branch records the share locally.
        if (imgType == 0 || imgType == 1) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setImagePath(filePath);
            params.setShareType(2);
            platform.share(params);
        } else {
            if (platform.getName().equals(Wechat.NAME)) {
                Platform.ShareParams params2 = new Platform.ShareParams();
                params2.setFilePath(filePath);
                params2.setShareType(8);
                platform.share(params2);
            } else {
                Intent intent = new Intent(StringDecryptor.decrypt("CR0OAh0GBV4ZBgcPHgZBABMEARwEXiEqLzQ="));
                intent.putExtra(StringDecryptor.decrypt("CR0OAh0GBV4ZBgcPHgZBBAgEGhJEIyY9JDE9"), com.vondear.rxtools.OooOOO0.OooOoo(this, new File(filePath)));
                intent.setType(StringDecryptor.decrypt("QlxA"));
                startActivity(Intent.createChooser(intent, getString(R.string.ssdk_share_to)));
            }
            LocalShareUtil.recordShare(this, filePath, platform.getName().equals(Wechat.NAME) ? LocalShareUtil.ShareType.WECHAT : LocalShareUtil.ShareType.SYSTEM);
        }
    }

    @Override
    public void showBackgroundView() {
        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only request code 1208 resumes the stored pending request; other grants are ignored
        // here.
        if (requestCode == 1208) {
            resumePendingRequest(pendingRequestCode);
        }
    }

    @Override
    public void hideBackgroundView() {
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }
    }

    private void applyTextOrientationSetting() {
        // The orientation preference defaults to true when it has never been stored.
        paintTextView.setTextOritation(SettingsPrefs.getBoolean(StringDecryptor.decrypt("GBIDHgY7GQQ4BwEDCh0BFREc"), true));
    }

}
