package net.evretro.hsjpro.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;
import com.tendcloud.tenddata.TCAgent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.fragments.AddTextFragment;
import net.evretro.hsjpro.fragments.BrushParamsSettingWrapperView;
import net.evretro.hsjpro.fragments.FilterFragment;
import net.evretro.hsjpro.fragments.KeyboardFragment;
import net.evretro.hsjpro.fragments.SelectPaintViewBgColorFragment;
import net.evretro.hsjpro.fragments.ToolKeySettingFragment;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.paint.views.ColorPickerView;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.paint.views.FilterSettingView;
import net.evretro.hsjpro.paint.views.FontSettingView;
import net.evretro.hsjpro.paint.views.GifMakeView;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.paint.views.LiuyebiSettingView;
import net.evretro.hsjpro.paint.views.PaintColorIndicatorView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintTextView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.ParentPicReferenceView;
import net.evretro.hsjpro.paint.views.ScaleIndicator;
import net.evretro.hsjpro.paint.views.SelectPenView;
import net.evretro.hsjpro.paint.views.ShapeSettingView;
import net.evretro.hsjpro.paint.views.SymmetrySettingView;
import net.evretro.hsjpro.paint.views.XuanQuSettingView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.PaintLayoutMetrics;
import net.evretro.hsjpro.utils.WalletGuard;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.VipUtils;
import net.evretro.hsjpro.views.BrushFastSettingPreviewView;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.hsjpro.views.bubbleview.BubbleArrowListener;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar
		.OnSeekBarChangeListener, PaintLeftItemListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks, PaintView.PaintViewListener, ImgDeformation.DeformListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {

	public static DrawInfo drawInfo;
	public static final String dialogTag = StringDecryptor.decrypt(
			"");
	public static final String paramKeyTwo = StringDecryptor.decrypt(
			"");
	private static final String paramKeyThree = StringDecryptor.decrypt(
			"");
	private ImageView bubbleArrowIcon;

	private int pendingRequestCode;

	private View topBar;
	private View bgView;

	private PaintParentView paintParentView;

	private ImageView ivUndo;

	private ImageView undoIcon;
	private ImageView redoIcon;
	private ImageView shareButton;
	private ImageView layersIv;
	private ImageView colorImage;
	private ImageView backButton;
	private RLinearLayout bottomBarLayout;
	private View leftSettingAnchor;
	private RFrameLayout rootFrameLayout;
	private View bottomBar;
	private CustomSeekbar brushSizeSeekbar;
	private PaintLeftSettingView leftSettingView;
	private BrushWidthSeekbar brushWidthSeekbar;
	private ViewStub quseViewStub;
	private BrushFastSettingPreviewView brushFastPreviewView;
	private View brushFastSettingBgView;
	private LiuyebiSettingView liuyebiSettingView;
	private ShapeSettingView shapeSettingView;
	private ViewStub colorSettingStub;
	private View colorSettingContainer;
	private View dragView;
	private View canvasSizeView;
	private ParentPicReferenceView parentPicReferenceView;
	private GifMakeView gifMakeView;
	private ViewStub layerManagerStub;
	private FilterSettingView filterSettingView;
	private PaintTextView paintTextView;
	private LayerManagerView layerManagerView;
	private ViewStub fontSettingStub;
	private FontSettingView fontSettingView;
	private ViewStub xuanQuSettingStub;
	private XuanQuSettingView xuanQuSettingView;
	private ViewStub penViewStub;
	private SymmetrySettingView symmetrySettingView;
	private ViewStub symmetrySettingStub;
	private View filterPanel;
	private ViewStub bubbleViewStub;
	private View selectPenContainer;
	private SelectPenView selectPenView;
	private ViewStub gifStub;
	PaintView paintView;
	private PaintColorIndicatorView colorIndicatorView;
	private ColorfulTheme.ColorfulBuilder themeColorBinder;
	private LinkedHashMap<String, Integer> defaultColorMap;
	private LinkedHashMap<String, Integer> cachedColorValues;
	private int currentLayerIndex;
	private PaintVariables paintVariables;
	private ProgressDialog progressDialog;
	private int lastBrushWidth;
	private int lastBrushSize;
	private int pendingTipCount;
	private int savedLayerCount;
	private int viewportOffset;
	private SelectPaintViewBgColorFragment bgColorFragment;
	private int lastPointerId;
	private AddTextFragment addTextFragment;
	private BrushParamsSettingWrapperView brushParamsSettingWrapperView;

	ProgressDialog exportProgressDialog;
	private DrawIdea drawIdea;
	private WalletGuard activityHelper;
	private net.evretro.hsjpro.paint.utils.PaintSettingController drawHelper;
	private ToolKeySettingFragment toolKeySettingFragment;
	private FilterFragment filterFragment;
	private net.evretro.hsjpro.views.bubbleview.BubbleController bubblePopup;
	private KeyboardFragment keyboardFragment;
	private Bitmap previewBitmap;
	private ScaleIndicator scaleIndicator;

	private ArrayList<View> tempViews = new ArrayList<>();

	private boolean skipTopSetting = false;
	private Handler handler = new Handler();
	private PhotoPicker fileLoader = new PhotoPicker();
	private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();
	private PaintLayoutMetrics layoutHelper;

	private int contentMargin;
	boolean bottomFrozen;
	private BubbleArrowListener bubbleArrow;
	ArrayList<String> pendingPaths;
	private boolean mirrorEnabled;
	boolean isExporting;
	private boolean moveLocked;
	private int brushMode;
	private boolean drawingLocked;
	private int undoLimit;
	private ColorSettingView colorSettingView;
	private ColorPickerView colorPickerView;
	private ShadowLayout shadowLayout;
	private BubbleRelativeLayout bubbleLayout;
	private int lastPaletteColor;
	private String defaultDialogTag;
	private boolean tipShown;
	private String activeDialogTag;
	private boolean textConfirmed;
	private int[] defaultPaletteColors;
	private boolean settingShown;
	private Runnable hideIndicatorTask;
	boolean initDone;

	public PaintActivity() {
		NightModeChecker.getInstance();
		layoutHelper = PaintLayoutMetrics.getInstance();
		DensityUtils.dpToPx(8.0F);
		contentMargin = ResourceUtils.getDimensionPixelSize(R.dimen.shadowLimit);
		bottomFrozen = false;
		bubbleArrow = new BubbleArrowListener(0, 0);
		pendingPaths = new ArrayList<>();
		mirrorEnabled = false;
		isExporting = false;
		moveLocked = false;
		brushMode = 1;
		drawingLocked = false;
		undoLimit = 10;
		colorSettingView = null;
		colorPickerView = null;
		shadowLayout = null;
		bubbleLayout = null;
		lastPaletteColor = 1;
		defaultDialogTag = StringDecryptor.decrypt(
				"");
		tipShown = false;
		activeDialogTag = StringDecryptor.decrypt(
				"");
		textConfirmed = false;
		defaultPaletteColors = ColorPaletteManager.getInstance().getDefaultColors();
		settingShown = false;
		hideIndicatorTask = new Runnable() {
			@Override
			public void run() {
				if(scaleIndicator!=null){
					scaleIndicator.setVisibility(View.GONE);
				}
			}
		};
		initDone = false;
	}

	private void onBrushSeekBarReleased(SeekBar seekBar) {
		brushFastSettingBgView.setVisibility(View.GONE);
		if(seekBar != brushWidthSeekbar.getSeekBar()
				&& seekBar != brushSizeSeekbar.getSeekBar()){
			return;
		}

		if (paintView.getmLineType(paintView.MINE_KEY) == DrawModel.DrawLine.LineType.PAINT_POT) {
			return;
		}

		BrushModel.Brush.Builder brushBuilder = net.evretro.hsjpro.common.AppState.brushBuilders.get(paintView.MINE_KEY);
		net.evretro.hsjpro.managers.LocalDatabaseManager.getInstance().saveBrush(brushBuilder, null, 2);
	}

	private void addVisibleView(View view) {
		if(view == null){
			return;
		}
		if(view.getVisibility() == View.VISIBLE){
			tempViews.add(view);
			layerManagerHelper.fadeOut(view);
		}
	}

	private void addGifFrameAsync() {
		paintView.queueEvent(new Runnable() {
			@Override
			public void run() {
				boolean showBackground = !paintView.getDrawInfo().getAutoSaveDrawDataBuilder().getBgIsHide();
				paintView.addNewGifFrame(paintView.MINE_KEY, -1, -1, null, showBackground, true);
				PaintActivity.this.notifyGifDataChanged(true, true);
			}
		});
	}

	// 记录最近使用的颜色，默认色板中的颜色不记录，最多保留 20 个
	private void addRecentColor(int color, int type) {
		if (defaultPaletteColors != null) {
			for (int defaultColor : defaultPaletteColors) {
				if (defaultColor == color) {
					return;
				}
			}
		}
		LinkedHashMap<String, Integer> colorMap;
		if (type == 1) {
			colorMap = defaultColorMap;
		} else if (type == 2) {
			colorMap = cachedColorValues;
		} else {
			return;
		}
		if (colorMap == null) {
			return;
		}
		if (colorMap.containsKey(String.valueOf(color))) {
			return;
		}
		colorMap.put(String.valueOf(color), color);
		while (colorMap.size() > 20) {
			Iterator<String> iterator = colorMap.keySet().iterator();
			colorMap.remove(iterator.hasNext() ? iterator.next() : "");
		}
		if (type == 1 && colorSettingView != null) {
			colorSettingView.setMemoryColors(colorMap);
			colorSettingView.setQuseColor(color);
		}
		SettingsPrefs.saveRecentColors(colorMap, type);
	}

	private void applyBrushPreview(SeekBar seekBar) {
		adjustBottomMarginBelow(seekBar);
		brushFastSettingBgView.setVisibility(View.VISIBLE);
		BrushModel.Brush.Builder brushBuilder = net.evretro.hsjpro.common.AppState.brushBuilders.get(paintView.MINE_KEY);
		if(seekBar == brushWidthSeekbar.getSeekBar()){
			brushFastPreviewView.setBrushColor(net.evretro.hsjpro.common.AppState.brushColor);
			brushFastPreviewView.setBrushColorAlpha(brushBuilder.getAlpha(),
                    brushBuilder
                            .getWidth(), true);
		}else{
			brushFastPreviewView.setBrushColor(net.evretro.hsjpro.common.AppState.brushColor);
			brushFastPreviewView.setBrushColorAlpha(paintView.getmLineType(paintView.MINE_KEY) ==
                    DrawModel.DrawLine.LineType.PAINT_POT ? net.evretro.hsjpro.common.AppState.zoomScale
                    : brushBuilder.getAlpha(),
					brushBuilder.getWidth(), false);
		}
	}

	private void layoutFastSettingPanel() {
		FrameLayout.LayoutParams paramsRight = new FrameLayout.LayoutParams(
                -2, -1);
		paramsRight.leftMargin = leftSettingView.getRight() + DensityUtils.dpToPx(
                1.0F);
		paramsRight.topMargin = leftSettingView.getTop();
		paramsRight.width = (int) Math.min(ResourceUtils.getDimensionPixelSize(R.dimen.dialog_width), net.evretro.hsjpro.common.AppState.brushSize * 0.75F);
		if(leftSettingView.getHeight() > DensityUtils.dpToPx(780.0f)){
			paramsRight.height = DensityUtils.dpToPx(780.0f);
		}else{
			paramsRight.bottomMargin = net.evretro.hsjpro.common.AppState.canvasWidth - leftSettingView.getBottom();
		}
		brushParamsSettingWrapperView.setLayoutParams(paramsRight);
	}

	final void savePhotosDraft(boolean draft, String previewPath, boolean autoRepost) {
		ArrayList<String> paths = new ArrayList<>();
		pendingPaths.clear();
		paintView.getPhotosPath(paths, pendingPaths);
		mirrorEnabled = paths.size() > 0;
		if (!packageAndPublish(paths, pendingPaths, draft, previewPath, autoRepost)) {
			ToastHelper.show(StringDecryptor.decrypt(
					""), ToastHelper.ToastType.ERROR);
		}
	}

	private void deleteGifFrameAsync(final int frameIndex) {
		paintView.queueEvent(new Runnable() {
			public void run() {
				if (paintView.getGifMakeData().getFrames()
						.size() > 0 && frameIndex > 0) {
					boolean showBackground = !paintView.getDrawInfo().getAutoSaveDrawDataBuilder().getBgIsHide();
					paintView.deleteGifFrame(paintView.MINE_KEY, frameIndex, showBackground, true);
					PaintActivity.this.notifyGifDataChanged(false, false);
				}
			}
		});
	}

	private void confirmExitDraft() {

		boolean dirty = paintView.checkShouldSave();

		if (paintVariables.isMultiPlayer()) {
			return;
		}

		if (!dirty) {   //  没有画图 直接退出
			discardAndExit();
			return;
		}

		CommonDialog.Builder dialog = new CommonDialog.Builder(this);
		dialog.setTitle(R.string.hint);
		dialog.setCancelable(true);

		dialog.setMessage(StringDecryptor.decrypt(
				""));
		dialog.setPositiveButton(R.string.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mActivity, StringDecryptor.decrypt(
						""), StringDecryptor.decrypt(
						""));
				paintView.beginSaveDraft(new PaintView.DraftOperationListener() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onFailure() {

					}

					@Override
					public void onProgress(int progress) {

					}
				}, false);
			}
		});


		dialog.setNeutralButton(StringDecryptor.decrypt(""), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(mActivity, StringDecryptor.decrypt(
						""), StringDecryptor.decrypt(
						""));
				if(paintView.getDrawLineCount(true) > 100){
					CommonDialog.Builder dialog = new CommonDialog.Builder(PaintActivity.this);
					dialog.setTitle(R.string.hint);
					dialog.setMessage(String.format(getString(R.string.quite_draft_confirm), 100));
					dialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							paintView.giveUpDraft();
							discardAndExit();
						}
					});
					dialog.setNegativeButton(R.string.cancel, null);
					dialog.create().show();
					return;
				}
				paintView.giveUpDraft();
				discardAndExit();
			}
		});

		dialog.create().show();
	}

	private void exportPreviewAndRun(final Runnable action, final boolean b) {
		paintView.captureBitmap(25000000, false, false, new PaintView.SaveResultListener() {
			@Override
			public void onSaved(String path) {
				action.run();
				ToastHelper.show(path+StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
			}

			@Override
			public void onBitmapReady(final Bitmap bitmap) {
				new Thread(() -> {
					boolean success = FileHelper.saveBitmap(FileHelper.getDefaultSaveDir(), bitmap, false, 72, 95);

					if (!success) {
						action.run();
						ToastHelper.show(StringDecryptor.decrypt(
								""), ToastHelper.ToastType.ERROR);
					} else {
						org.greenrobot.eventbus.EventBus.getDefault().post(new net.evretro.hsjpro.paint.state.FlagHolder(false));
						// 房间涂色图直接保存作品，其他情况保存草稿
						if (isInRoom() && paintView.getRoomData()!=null && paintView.getRoomData().getRoom().getPaintVersion() >= 2) {
							savePhotosDraft(true, "", b);
							action.run();
						} else {
							paintView.saveDraft(new PaintSaveCallback(this, b, action));
						}
					}

				}).start();
			}

			@Override
			public void onTileUpdate(Bitmap tile, int x, int y) {
				// 不关心瓦片
			}
		});
	}

	private int resolveDefaultKeyCode(int keyCode) {
		switch (keyCode) {
			case 107:
			case 102:
			case 106:
				return 0;
			default:
				return VipUtils.getVipQuota();
		}
	}

	private void dismissBubblePopup() {
		if (bubblePopup != null && bubblePopup.isShowing()) {
			bubblePopup.dismiss();
			bubblePopup = null;
		}
	}

	private void exportDraftsWithLoading(String operation,  String workId,String previewImgPath, List<DrawInfo>
			drawInfoList, final int statusType, final net.evretro.hsjpro.callback2.PathListListener callback) {

		if (statusType != 3) {
			showBaseLoadingDialog(false,false, ResourceUtils.getString(statusType==1 ? R.string
					.exporting_draft
					: R.string
					.generating_draft));
		}
		net.evretro.hsjpro.managers.DraftExporter.export(operation,
				workId,
				previewImgPath,
				drawInfoList,
				new net.evretro.hsjpro.managers.DraftExporter.ExportCallback() {
					@Override
					public void onExportFinished(List<DrawInfo> normalOrDrawInfoList, List<String> pathList, int duration, String error) {

						if (statusType == 1) {
							if (TextUtils.isEmpty(error)) {
								ToastHelper.show(ResourceUtils.getString(R.string.export_draft_success), ToastHelper.ToastType.SUCCESS);
							} else {
								ToastHelper.show(ResourceUtils.getString(R.string.export_draft_fail) + error, ToastHelper.ToastType.ERROR);
							}
						}

						if (callback != null) {
							callback.onSuccess(pathList);
						}

					}

					@Override
					public void onComplete() {
						if (statusType != 3) {
							PaintActivity.this.dismissBaseLoadingDialog();
						}

						if (callback != null) {
							callback.onComplete();
						}
					}
				});
	}
}
