package net.evretro.hsjpro.activities;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.ruffian.library.widget.RFrameLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.holder.GenericHolder;
import net.evretro.hsjpro.holder.MarkerHolder;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.fragments.BrushParamsSettingWrapperView;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.model.CanvasSizeChangeRet;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.manager.KeyManager;
import net.evretro.hsjpro.paint.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.model.KeyFuncs;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.paint.views.FontSettingView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.ParentPicReferenceView;
import net.evretro.hsjpro.paint.views.ScaleIndicator;
import net.evretro.hsjpro.paint.views.SelectPenView;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.views.BrushFastSettingPreviewView;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.hsjpro.views.bubbleview.BubbleController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        PaintLeftItemListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks, PaintView.OnPaintListener, ImgDeformation.DeformListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {
    private ImageView layersIcon;
    private int pendingRequestCode;
    private View topBar;
    private PaintParentView paintParentView;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private ImageView backButton;
    private ImageView shareButton;
    private RFrameLayout rootFrameLayout;
    private View bottomBar;
    private CustomSeekbar brushAlphaSeekbar;
    private BrushWidthSeekbar brushWidthSeekbar;
    private BrushFastSettingPreviewView brushFastPreviewView;
    private View brushFastSettingBgView;
    private View colorSettingContainer;
    private View referenceBgView;
    private View canvasSizeView;
    private ParentPicReferenceView parentPicReferenceView;
    private FontSettingView fontSettingView;
    private View selectPenContainer;
    private SelectPenView selectPenView;
    PaintView paintView;
    private int currentLayerIndex;
    private BrushParamsSettingWrapperView brushParamsSettingWrapperView;
    ProgressDialog exportProgressDialog;
    private BubbleController bubblePopup;
    private ScaleIndicator scaleIndicator;
    private ArrayList<View> tempViews = new ArrayList<>();
    private Handler handler = new Handler();
    private PhotoPicker fileLoader = new PhotoPicker();
    private ViewAnimator viewAnimator = ViewAnimator.getInstance();
    private ColorSettingView colorSettingView;
    private Runnable hideIndicatorTask;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
            case R.id.close_iv_right:
                TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""));
                onBackPressed();
                break;
            case R.id.setting_iv:
                viewAnimator.shrink(v);
                showSettingPopup(v);
                break;
            case R.id.undo_iv:
                viewAnimator.shrink(v);
                paintView.undoAll();
                break;
            case R.id.redo_iv:
                viewAnimator.shrink(v);
                paintView.redoAll();
                break;
            case R.id.layers_iv:
                viewAnimator.shrink(v);
                toggleLayerManager(v);
                break;
            case R.id.publish_iv:
                TCAgent.onEvent(PaintActivity.this, StringDecryptor.decrypt(""));
                viewAnimator.shrink(v);
                showPublishPopup(v);
                break;
            case R.id.select_pen_parent:
                ViewAnimator.getInstance().fadeOut(selectPenContainer);
                selectPenView.saveChangedBrushes(false);
                break;
            case R.id.dialog_setting_iv:
                dismissBubblePopup();
                openBrushSettings();
                break;
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        KeyManager manager = KeyManager.getInstance();
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_MOVE:
                    manager.mouseX = event.getX();
                    manager.mouseY = event.getY();
                    break;
                case MotionEvent.ACTION_SCROLL:
                    float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    this.paintView.deviceScaleCanvas(manager, 1, scroll);
                    handler.removeCallbacks(hideIndicatorTask);
                    handler.postDelayed(hideIndicatorTask, 250);
                    break;
                default:
                    return super.onGenericMotionEvent(event);
            }
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean mouse = (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0;
        if (keyCode == KeyEvent.KEYCODE_BACK && !mouse) {
            return super.onKeyDown(keyCode, event);
        }

        KeyManager manager = KeyManager.getInstance();
        if (manager.isFunctionKey(keyCode, event)) {
            manager.onKeyPressed(keyCode);
        } else {
            return super.onKeyDown(keyCode, event);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (manager.getCurrentFuncId() == KeyManager.KeyFuncID.NONE) {
                    manager.updateCurrentFunc(keyCode);
                }

                KeyManager.KeyFuncID action = manager.getCurrentFuncId();
                if (action == KeyManager.KeyFuncID.BRUSH_WIDTH_DOWN) {
                    if (brushWidthSeekbar.getVisibility() == View.VISIBLE)
                        adjustBrushWidth(false);
                } else if (action == KeyManager.KeyFuncID.BRUSH_WIDTH_UP) {
                    if (brushWidthSeekbar.getVisibility() == View.VISIBLE)
                        adjustBrushWidth(true);
                } else if (action == KeyManager.KeyFuncID.SCALE_DOWN) {
                    paintView.deviceScaleCanvas(manager, 2, -1.0f);
                } else if (action == KeyManager.KeyFuncID.SCALE_UP) {
                    paintView.deviceScaleCanvas(manager, 2, 1.0f);
                }

            }
        }, 50);

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean mouse = (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0;
        if (keyCode == KeyEvent.KEYCODE_BACK && !mouse) {
            onBackPressed();
            return true;
        }

        KeyManager manager = KeyManager.getInstance();
        if (manager.isFunctionKey(keyCode, event)) {
            manager.onKeyReleased(keyCode);
        } else {
            return super.onKeyUp(keyCode, event);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyManager.KeyFuncID action = manager.getCurrentFuncId();
                if (action == KeyManager.KeyFuncID.NONE) {
                    return;
                }

                List<KeyFuncs.Key> keycodes = manager.getKeyFunc(action).getKey();
                boolean isMatch = false;
                for (KeyFuncs.Key functionKey : keycodes) {
                    int keycode = functionKey.getKeyCode();
                    if (keycode == keyCode) {
                        isMatch = true;
                        break;
                    }
                }

                if (isMatch) {
                    if (action == KeyManager.KeyFuncID.BRUSH_WIDTH_DOWN || action == KeyManager.KeyFuncID.BRUSH_WIDTH_UP) {
                        LocalDatabaseManager.getInstance().saveBrush(AppState.brushBuilders.get(paintView.MINE_KEY), null, 2);
                        onBrushSeekBarReleased(brushWidthSeekbar.getSeekBar());
                    } else if (action == KeyManager.KeyFuncID.CANVAS_SCALE || action == KeyManager.KeyFuncID.SCALE_DOWN || action == KeyManager.KeyFuncID.SCALE_UP) {
                        scaleIndicator.setVisibility(View.GONE);
                    } else if (action == KeyManager.KeyFuncID.UNDO) {
                        paintView.undo(paintView.MINE_KEY, true, false, false);
                        paintView.undoSelection();
                    } else if (action == KeyManager.KeyFuncID.REDO) {
                        paintView.redo(paintView.MINE_KEY, true, false, false);
                        paintView.redoSelection();
                    }
                    manager.clearPressedKeys();
                }
            }
        }, 50);

        return true;
    }

    @Override
    public void onGetPicture(String path) {
        if (pendingRequestCode == 1205) {
            if (parentPicReferenceView != null && parentPicReferenceView.getVisibility() == View.VISIBLE) {
                parentPicReferenceView.setPicPath(path);
            }
        } else if (pendingRequestCode == 1203) {
            loadPaintImage(path, false);
        }
        pendingRequestCode = 0;
    }

    @Override
    public void onGetTakePicture(File imageFile) {
        if (pendingRequestCode == 1205) {
            if (parentPicReferenceView != null && parentPicReferenceView.getVisibility() == View.VISIBLE) {
                parentPicReferenceView.setPicPath(imageFile.getPath());
            }
        } else if (pendingRequestCode == 1203) {
            loadPaintImage(imageFile.getPath(), false);
        }
        pendingRequestCode = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppState.enableTouch) {
            paintView.onPause();
            if (paintView.getGifMakeData() != null && paintView.getGifMakeData().isPreviewing()) {
                setSettingViewVisible(false);
                clearTempViews();
                paintView.stopPreviewGif();
            }
        }

        if (bubblePopup != null && bubblePopup.isShowing()) {
            bubblePopup.setAnimationStyle(0);
            bubblePopup.update();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BrushModel.Brush.Builder brushBuilder = AppState.brushBuilders.get(paintView.MINE_KEY);
        if (seekBar == brushWidthSeekbar.getSeekBar()) {
            float width = brushWidthSeekbar.getBrushWidthByProgress(brushBuilder);
            brushBuilder.setWidth(width);
            brushFastPreviewView.setBrushColorAlpha(brushAlphaSeekbar.getProgress(), width, true);
        } else {
            if (paintView.getmLineType(paintView.MINE_KEY) == DrawModel.DrawLine.LineType.PAINT_POT) {
                // the paint pot keeps its own alpha instead of changing the brush
                AppState.paintPotAlpha = 1.0f * progress / seekBar.getMax();
                brushFastPreviewView.setBrushColorAlpha(progress, brushFastPreviewView.getBrushWidth(), false);
                return;
            }
            brushBuilder.setAlpha(1.0f * progress / seekBar.getMax());
            brushFastPreviewView.setBrushColorAlpha(progress, brushFastPreviewView.getBrushWidth(), false);
        }

        if (brushParamsSettingWrapperView != null && brushParamsSettingWrapperView.getVisibility() == View.VISIBLE) {
            brushParamsSettingWrapperView.refreshBrushData();
        } else if (selectPenContainer != null && selectPenContainer.getVisibility() == View.VISIBLE) {
            selectPenView.setSetting(brushBuilder);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fileLoader.onActivityResult(requestCode, resultCode, data);

        if (selectPenView != null && selectPenContainer.getVisibility() == View.VISIBLE) {
            selectPenView.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 1207) {
                ArrayList<FileEntity> files = com.bravinex.filepicker.filepicker.OooO0o.OooO0OO().OooO0O0;
                boolean loaded = false;
                if (files.size() > 0) {
                    String path = files.get(0).OooO0Oo();
                    if (path != null) {
                        fontSettingView.importFont(path);
                        loaded = true;
                    }
                }

                if (!loaded) {
                    ToastHelper.showToast(ResourceUtils.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
                }

                com.bravinex.filepicker.filepicker.OooO0o.OooO0OO().OooO0O0.clear();
            } else if (requestCode == BrushSettingActivity.requestCode) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectPenView != null && selectPenView.getVisibility() == View.VISIBLE) {
                            selectPenView.onRequestGetPreview();
                            selectPenView.requestGetPreviewSmall();
                        }
                    }
                }, 50);
            } else if (pendingRequestCode == 1205) {
                if (data != null) {
                    String path = data.getStringExtra(StringDecryptor.decrypt(""));
                    if (parentPicReferenceView != null && parentPicReferenceView.getVisibility() == View.VISIBLE) {
                        parentPicReferenceView.setPicPath(path);
                    }
                }
                pendingRequestCode = 0;
            } else if (pendingRequestCode == 1203) {
                if (data != null) {
                    String path = data.getStringExtra(StringDecryptor.decrypt(""));
                    if (TextUtils.isEmpty(path)) {
                        ToastHelper.show(StringDecryptor.decrypt(""));
                    } else {
                        loadPaintImage(path, false);
                    }
                }
                pendingRequestCode = 0;
            } else if (requestCode == 9762) {
                int value = -1;
                if (data != null) {
                    value = data.getIntExtra(StringDecryptor.decrypt(""), -1);
                }
                if (value != -1) {
                    applyResultValue(value);
                }
            }
        }

        paintView.showPaintLoadingView(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paintView.showPaintLoadingView(false);
                if (resultCode == RESULT_OK) {
                    if (requestCode == 1201) {
                        if (data != null) {
                            int index = data.getIntExtra(StringDecryptor.decrypt(""), 0);
                            applyLayerIndex(index);
                        }
                    } else if (requestCode == 1202) {
                        if (data != null) {
                            final CanvasSizeChangeRet ret = (CanvasSizeChangeRet) data.getSerializableExtra(StringDecryptor.decrypt(""));

                            if (canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE) {
                                if (!isCanvasSizeAllowed(ret.width, ret.height)) {
                                    DialogHelper.showVideoRateIntro(PaintActivity.this);
                                    return;
                                }
                            }

                            topBar.setVisibility(View.VISIBLE);
                            paintView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    paintView.changeCanvasSize(paintView.MINE_KEY, currentLayerIndex, ret, true, new Runnable() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    topBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }, true);
                                }
                            });
                        }
                    }

                }
            }
        }, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (AppState.enableTouch) {
            paintView.dispose(false);
            if (exportProgressDialog != null) exportProgressDialog.dismiss();
            dismissProgressDialog();
        }
    }

    @Override
    public void onBackPressed() {
        if (brushFastSettingBgView.getVisibility() == View.VISIBLE) {
            viewAnimator.fadeOut(brushFastSettingBgView);
            return;
        }

        if (DeviceUtils.isTablet()) {
            if (colorSettingView != null && colorSettingView.getVisibility() == View.VISIBLE) {
                colorSettingView.saveCustomColors();
                viewAnimator.fadeOut(colorSettingView);
                viewAnimator.fadeOut(colorSettingContainer);
                return;
            }

            if (brushParamsSettingWrapperView != null && brushParamsSettingWrapperView.getVisibility() == View.VISIBLE) {
                ViewAnimator.getInstance().fadeOut(brushParamsSettingWrapperView);
                selectPenView.onRequestGetPreview();
                selectPenView.requestGetPreviewSmall();
                selectPenContainer.setClickable(true);
                selectPenContainer.setOnClickListener(this);
                resetBrushSeekbars();
                return;
            }

            if (selectPenContainer != null && selectPenContainer.getVisibility() == View.VISIBLE) {
                ViewAnimator.getInstance().fadeOut(selectPenContainer);
                selectPenView.saveChangedBrushes(false);
                return;
            }
        }

        if (parentPicReferenceView != null && parentPicReferenceView.getVisibility() == View.VISIBLE) {
            viewAnimator.fadeOut(parentPicReferenceView);
            parentPicReferenceView.clear();
            referenceBgView.setVisibility(View.GONE);
            return;
        }

        if (fontSettingView != null && fontSettingView.getVisibility() == View.VISIBLE) {
            return;
        }

        confirmExitDraft();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeftSettingViewLocationChanged(GenericHolder o) {
        updateLeftSettingLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragBrushesFinish(MarkerHolder marker) {
        if (selectPenView != null) {
            selectPenView.saveChangedBrushes(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
