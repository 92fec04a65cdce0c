package net.evretro.hsjpro.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import com.ruffian.library.widget.RFrameLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.File;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.BrushParamsSettingWrapperView;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.BrushParamsSettingView;
import net.evretro.hsjpro.paint.views.LiuyebiSettingView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintTextView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.SelectPenView;
import net.evretro.hsjpro.paint.views.ShapeSettingView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.WalletGuard;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity
        implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        PaintLeftItemListener,
        PhotoPicker.PictureCallback,
        EasyPermissions.PermissionCallbacks,
        PaintView.PaintViewListener,
        ImgDeformation.DeformListener,
        ExportPictureView.ShareActionListener,
        ExportPictureView.ShareCallback {

    public static DrawInfo drawInfo;
    private static final String TAG_EXPORT_PICTURE = StringDecryptor.decrypt("");
    private LiuyebiSettingView liuyebiSettingView;
    PaintView paintView;
    boolean publishing;
    private PaintParentView paintParentView;

    private Handler handler = new Handler();
    private PaintTextView paintTextView;
    private ViewStub bubbleViewStub;
    private View topBar;
    private ImageView backButton;
    private PaintVariables paintVariables;
    private RFrameLayout rootFrameLayout;
    private View dragView;
    private ImageView shareButton, undoIcon, redoIcon, bubbleArrowIcon;
    private ViewStub layerManagerStub;
    private ViewStub selectPenStub;
    private ViewStub brushParamsStub;
    private ColorfulTheme.ColorfulBuilder themeColorBinder;
    private PaintLeftSettingView leftSettingView;
    private ShapeSettingView shapeSettingView;
    private View selectPenContainer;
    private SelectPenView selectPenView;
    private BrushParamsSettingWrapperView brushParamsSettingWrapperView;
    private BrushWidthSeekbar brushWidthSeekbar;
    private CustomSeekbar brushSizeSeekbar;
    private int pendingRequestCode;

    ProgressDialog publishProgressDialog;
    private WalletGuard activityHelper;
    private ProgressDialog progressDialog;
    private Bitmap previewBitmap;
    boolean isExporting;
    private boolean isSharing;
    boolean restoringBrushes;
    private boolean skipTopSetting = false;

    private void showDraftNameDialog(final List<DrawInfo> list,
                                      final net.evretro.hsjpro.callback2.PathListListener pathListListener, final String str) {
        String exportDirPath;
        String tempDirPath;
        if (str == null) {
            exportDirPath = FileHelper.getDraftExportDir();
            tempDirPath = FileHelper.getDraftExportTempDir();
        } else {
            exportDirPath = FileHelper.getExternalDraftExportDir();
            tempDirPath = FileHelper.getExternalDraftExportTempDir();
        }
        final String str2 = exportDirPath;
        final String str3 = tempDirPath;
        if (str2 != null) {
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.view_edit_nick, null);
            final CompatibalTextInputLayut compatibalTextInputLayut = (CompatibalTextInputLayut) inflate.findViewById(R.id.layout_text);
            compatibalTextInputLayut.setHint(ResourceUtils.getString(R.string.draft_name));
            final EditText editText = compatibalTextInputLayut.getEditText();
            editText.setInputType(1);
            editText.setSingleLine(true);
            editText.getLayoutParams().height = DensityUtil.dp2px(60.0f);
            TextView textView = (TextView) inflate.findViewById(R.id.exportPathTv);
            if (str == null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.format(ResourceUtils.getString(R.string.draft_export_path), FileHelper.getStorageRootName(true) + File.separator + FileHelper.getDraftFolderName()));
            } else {
                textView.setVisibility(View.GONE);
            }
            final CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
            Object[] objArr = new Object[1];
            objArr[0] = str == null ? StringDecryptor.decrypt("") : str;
            builder.setTitle(String.format(getString(R.string.export_draft_to_strori), objArr));
            builder.setCustomView(inflate);
            builder.setPositiveButton(R.string.sure, null);
            builder.setNegativeButton(R.string.cancel, null);
            final CommonDialog dialog = builder.build();
            dialog.show();
            dialog.getSureView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String trim = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        ToastHelper.showToast(ResourceUtils.getString(R.string.draft_name_cant_empty), ToastHelper.ToastType.ERROR);
                        return;
                    }
                    String str = trim + StringDecryptor.decrypt("");
                    File file = new File(str2);
                    if (file.exists() && file.isDirectory()) {
                        File[] listFiles = file.listFiles();
                        if (listFiles != null) {
                            for (int i = 0; i < listFiles.length; i++) {
                                if (str.equals(listFiles[i].getName())) {
                                    ToastHelper.showToast(ResourceUtils.getString(R.string.draft_exist_change_name), ToastHelper.ToastType.ERROR);
                                    return;
                                }
                            }
                        }
                    }
                    dialog.dismiss();
                    exportDraftsWithLoading(str2, str3, str, list, 1, pathListListener);
                }
            });
        }
    }

    private void exitWithDefaultItem() {
        SettingsPrefs.setPenSize(1);
        SettingsPrefs.setPaintLeftItemType(net.evretro.hsjpro.managers.PaintLeftItemManager.getInstance().findItem(PaintLeftItemType.PEN));
        leftSettingView.setCurrentItem(PaintLeftItemType.PEN);
        finish();
    }

    private void showExportPictureDialog(int i, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecryptor.decrypt(""), z);
        BaseDialogFragment.removeFragment(getSupportFragmentManager(), TAG_EXPORT_PICTURE);
        ExportPictureView exportPictureView = new ExportPictureView();
        exportPictureView.setArguments(bundle);
        exportPictureView.setShareType(i);
        exportPictureView.setShareListener(this);
        exportPictureView.show(getSupportFragmentManager(), TAG_EXPORT_PICTURE);
    }

    private PhotoPicker.CropConfig createCropConfig() {
        PhotoPicker.CropConfig cropConfig = new PhotoPicker.CropConfig();
        cropConfig.aspectX = 100;
        cropConfig.aspectY = 135;
        cropConfig.fileName = StringDecryptor.decrypt("");
        cropConfig.maxWidth = net.evretro.hsjpro.common.AppState.brushSize;
        return cropConfig;
    }

    private void startLocalImagePicker(int i) {
        Intent intent = new Intent(this, LocalImageActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), 2);
        intent.putExtra(StringDecryptor.decrypt(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), 1);
        startActivityForResult(intent, i);
    }

    public static void start(Context context, DrawInfo drawInfo2, PaintVariables paintVariables2) {
        if (context != null) {
            Intent intent = new Intent(context, PaintActivity.class);
            drawInfo = drawInfo2;
            intent.putExtra(StringDecryptor.decrypt(""), paintVariables2);
            context.startActivity(intent);
        }
    }

    private void showSelectPenView() {
        if (selectPenView == null) {
            selectPenStub.setLayoutResource(R.layout.select_pen_view_1);
            selectPenView = (SelectPenView) selectPenStub.inflate();
            selectPenView.bindColorBuilder(mActivity);
            themeColorBinder.bindView(selectPenView);
            selectPenContainer.setVisibility(View.GONE);
            selectPenView.setSelectPenViewEventListener(new SelectPenView.SelectPenViewEventListener() {
                @Override
                public void onBrushSettingShow() {
                    // The brush parameter panel is inflated lazily on first use
                    if (brushParamsSettingWrapperView == null) {
                        brushParamsStub.setLayoutResource(R.layout.fragment_brush_params_setting);
                        brushParamsSettingWrapperView = (BrushParamsSettingWrapperView) brushParamsStub.inflate();
                        Drawable background = ThemeDrawables.createRoundedDrawable((int) DensityUtil.dp2px(8.0f), ThemeResolver.resolveAttribute(PaintActivity.this, R.attr.paint_setting_view_bg_not_transparent_color).data);
                        brushParamsSettingWrapperView.setBackground(background);
                    }
                    layoutFastSettingPanel();
                    ViewAnimator.getInstance().fadeIn(brushParamsSettingWrapperView);
                    selectPenContainer.setOnClickListener(null);
                    selectPenContainer.setClickable(false);
                    brushParamsSettingWrapperView.initData(mActivity, selectPenView.getBasePaintViewWidth(), selectPenView.getBasePaintViewHeight(), false, 0,
                            new BrushParamsSettingWrapperView.CloseListener() {
                                @Override
                                public void onClose() {
                                    ViewAnimator.getInstance().fadeOut(brushParamsSettingWrapperView);
                                    selectPenView.onRequestGetPreview();
                                    selectPenView.requestGetPreviewSmall();
                                    selectPenContainer.setClickable(true);
                                    selectPenContainer.setOnClickListener(PaintActivity.this);
                                    resetBrushSeekbars();
                                }
                            });
                    brushParamsSettingWrapperView.setValueChangedListener(new BrushParamsSettingView.ValueChangeListener() {
                        @Override
                        public void onValueChanged(int i, float f) {
                            resetBrushSeekbars();
                        }
                    });
                }

                @Override
                public void onBrushChanged() {
                    resetBrushSeekbars();
                }

                @Override
                public void onBrushSettingHide() {
                    BrushSettingActivity.launch(PaintActivity.this, selectPenView.getBasePaintViewWidth(), PaintActivity.this.selectPenView.getBasePaintViewHeight());
                }
            });
        }
    }

    final boolean isRoomHistory() {
        PaintVariables paintVariables2 = paintVariables;
        if (paintVariables2 != null) {
            return paintVariables2.isMpRoomHistory();
        }
        return false;
    }

    final void tryPublish(final int i) {
        if (!canPublish(i)) {
            return;
        }
        activityHelper.ensureWallet(new net.evretro.hsjpro.callback.Callback() {
            @Override
            public void onFinish() {
                doPublish(i);
            }
        });
    }

    private boolean canPublish(final int type) {
        if (!isInRoom() && !paintVariables.isMultiPlayer()) {
            final int status = getUserStatusCode();
            final int maxPicCount = getMaxPicCount(status);
            int picCount = Math.max(paintView.getPicCount(), 0);
            CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
            boolean shouldShow = false;
            // 107: not logged in, 106: login state invalid
            if (status == 107) {
                builder.setMessage(R.string.no_login_cant_publish_tips);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.go_to_login, new ShareClickListener(this, type));
                shouldShow = true;
            } else if (status == 106) {
                builder.setMessage(R.string.login_status_error);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.retry, new PersonInfoClickListener(this, type));
                shouldShow = true;
            } else if (picCount > maxPicCount) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(String.format(ResourceUtils.getString(R.string.pics_out_tip), picCount));
                stringBuffer.append("\n\n");
                stringBuffer.append(ResourceUtils.getString(R.string.add_pic_rules));
                if (picCount <= 10) {
                    if (maxPicCount == 1) {
                        stringBuffer.append(ResourceUtils.getString(R.string.add_pic_rules_open_vip));
                    } else if (maxPicCount == 5) {
                        stringBuffer.append(ResourceUtils.getString(R.string.add_pic_rules_upgrade_vip));
                    }
                }
                builder.setMessage(stringBuffer.toString());
                builder.setNegativeButton(R.string.go_on_publish, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showPrePublishDialog();
                    }
                });
                builder.setPositiveButton(R.string.cancel, null);
                shouldShow = true;
            }
            if (shouldShow) {
                builder.build().show();
                return false;
            }
        }
        return true;
    }

    private void doPublish(int type) {
        if (publishing) {
            ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
            return;
        }
        if (!paintView.checkShouldPublish()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage(R.string.canvas_bg_invisible_publish_hint);
            builder.setPositiveButton(R.string.ok, null);
            builder.setCancelable(false);
            builder.setGravity(17);
            builder.build().show();
            return;
        }
        publishing = true;
        Runnable runnable = () -> runOnUiThread(new PaintDismissRunnable(this));
        DialogHelper.ProgressOptions options = new DialogHelper.ProgressOptions();
        options.setCancelable(false);
        options.setCanceledOnTouchOutside(false);
        options.setMessage(getString(R.string.pre_publish_hint));
        publishProgressDialog = DialogHelper.createProgressDialog(this, options);
        if (type == 1) {
            exportPreviewAndRun(runnable, false);
        } else if (type == 2) {
            String path = FileHelper.createTempFilePath(2, 3);
            exportGif(true, true, false, new DraftSaveTask(this, path, runnable), path);
        }
    }

    private void restoreBrushes(final File file, final int width, final int height, View view) {
        showBaseLoadingDialog(false, false, ResourceUtils.getString(R.string.restoring_brushes));
        if (restoringBrushes) {
            return;
        }
        restoringBrushes = true;
        new Thread(new BrushLoadTask(this, file, width, height, view)).start();
    }

    private void captureAndPlacePhoto() {
        paintTextView.destroyDrawingCache();
        paintTextView.setDrawingCacheEnabled(true);
        Bitmap createBitmap = paintTextView.getDrawingCache();
        Bitmap createBitmap2 = Bitmap.createBitmap(createBitmap, 0, 0, createBitmap.getWidth(), createBitmap.getHeight());
        paintTextView.setDrawingCacheEnabled(false);
        paintTextView.setVisibility(View.GONE);
        paintView.queueEvent(() -> paintView.beginPlacePhoto(createBitmap2, 1, this, false, null, true));
        showXuanQuSettingView(true);
    }

    private void exportAndShare(final int shareType, final ExportPictureView.ShareCallback shareCallback, final Platform platform) {
        if (isSharing) {
            return;
        }
        isSharing = true;
        if (progressDialog == null) {
            DialogHelper.ProgressOptions options = new DialogHelper.ProgressOptions();
            options.setMessage(ResourceUtils.getString(R.string.pre_share_draw_progress));
            options.setCancelable(false);
            options.setCanceledOnTouchOutside(false);
            progressDialog = DialogHelper.createProgressDialog(this, options);
            progressDialog.show();
        }
        final Runnable preRun = new Runnable() {
            @Override
            public void run() {
                isSharing = false;
                dismissProgressDialog();
                boolean saveBitmapRet = saveBitmapToFile(previewBitmap);
                if (!saveBitmapRet) {
                    return;
                }
                File file = new File(FileHelper.getSharePicturePath());
                if (!file.exists()) {
                    ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                    return;
                }
                // Type 2 hands the picture to the share callback, 0 and 1 save it locally
                if (shareType == 2) {
                    ExportPictureView.ShareCallback shareCallback1 = shareCallback;
                    if (shareCallback1 != null) {
                        shareCallback1.onShareResult(platform, FileHelper.getSharePicturePath(), 0, false);
                    }
                } else if (shareType == 0 || shareType == 1) {
                    try {
                        int ppi = 300;
                        final DrawInfo currentDraw = paintView.getDrawInfo();
                        if (currentDraw != null) {
                            int drawPpi = currentDraw.getAutoSaveDrawDataBuilder().getPpi();
                            if (drawPpi != 0) {
                                ppi = drawPpi;
                            }
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(FileHelper.getSharePicturePath());
                        if (bitmap == null) {
                            ToastHelper.showToast(StringDecryptor.decrypt(""));
                            return;
                        }
                        String savePath = net.evretro.hsjpro.utils.ImageFolderLoader.saveBitmap(bitmap, shareType, 0, ppi, 100);
                        if (shareType == 0) {
                            net.evretro.hsjpro.utils.ImageFolderLoader.scanMediaFile(savePath);
                        }
                        final CommonDialog.Builder build = new CommonDialog.Builder(PaintActivity.this);
                        LayoutInflater inflater = LayoutInflater.from(PaintActivity.this);
                        final View inflate = inflater.inflate(R.layout.export_pic_success, null);
                        ((TextView) inflate.findViewById(R.id.save_pos)).setText(String.format(ResourceUtils.getString(R.string.save_pic_to_pos), savePath));
                        build.setCustomView(inflate);
                        build.setPositiveButton(R.string.sure, null);
                        build.setCancelable(false);
                        build.setGravity(17);
                        build.setCanceledOnTouchOutside(false);
                        build.build().show();
                    } catch (Exception e) {
                        ToastHelper.showToast(StringDecryptor.decrypt(""));
                    }
                }
            }
        };
        int width = paintView.getmWidth();
        int height = paintView.getmHeight();
        paintView.captureBitmap(width * height * 4, true, false, new PaintView.SaveResultListener() {
            @Override
            public void onSaveFailed(final String str2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isExporting = false;
                        ToastHelper.showToast(str2 + StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
                        PaintActivity.this.dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onBitmapCaptured(final Bitmap bitmap) {
                new Thread(() -> {
                    PaintActivity.this.previewBitmap = bitmap;
                    runOnUiThread(preRun);
                }).start();
            }

            @Override
            public void onTileCaptured(Bitmap bitmap, int i, int i2) {
            }
        });
    }

}
