package net.evretro.hsjpro.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.InputType;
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
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;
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
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import pub.devrel.easypermissions.EasyPermissions;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.evretro.hsjpro.adapter.PaintLeftDialogAdapter;
import net.evretro.hsjpro.adapter.SelectFilterItemDialogAdapter;
import net.evretro.hsjpro.callback2.DualActionListener;
import net.evretro.hsjpro.callback2.PathListListener;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.common.AppState;
import session.UserSession;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.holder.GenericHolder;
import net.evretro.hsjpro.holder.IntArrayHolder;
import net.evretro.hsjpro.holder.IntHolder;
import net.evretro.hsjpro.holder.ItemListHolder;
import net.evretro.hsjpro.holder.MarkerHolder;
import net.evretro.hsjpro.holder.UiModeHolder;
import net.evretro.hsjpro.launch.PublishLauncher;
import net.evretro.hsjpro.managers.CantScrollVerticalLayoutManager;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.model.CanvasSizeChangeRet;
import net.evretro.hsjpro.model.HiddenInputModel;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.gif.PaintRoomTools;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.listener.UndoRedoListener;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.paint.manager.CacheManager;
import net.evretro.hsjpro.paint.manager.KeyManager;
import net.evretro.hsjpro.paint.manager.PaintHistory;
import net.evretro.paintlib.model.ExportDraftInfoModel;
import net.evretro.hsjpro.paint.model.KeyFuncs;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.hsjpro.paint.utils.MemoryUtils;
import net.evretro.hsjpro.paint.utils.PaintSettingController;
import net.evretro.hsjpro.paint.views.BrushParamsSettingView;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.GifRateSettingView;
import net.evretro.hsjpro.paint.views.QuseSettingView;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.FeatureChecker;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.ImageFolderLoader;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.LocalShareUtil;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.TimeFormatter;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.CustomSeekbarHorizontal;
import net.evretro.hsjpro.views.SharePosterGenerator;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubbleStyle;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drawing screen. It owns the canvas view, the popups anchored to the left tool bar, and the
 * callbacks for permissions, picked pictures, deformation and sharing.
 */
public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar
		.OnSeekBarChangeListener, PaintLeftItemListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks, PaintView.PaintViewListener, ImgDeformation.DeformListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {

	public static DrawInfo drawInfo;
	public static final String dialogTag = StringDecryptor.decrypt("AxYTNhsDFRUCLgELFx8KDwQ=");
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
	private net.evretro.hsjpro.views.bubbleview.BubblePopup bubblePopup;
	private KeyboardFragment keyboardFragment;
	private Bitmap previewBitmap;
	private ScaleIndicator scaleIndicator;

	private ArrayList<View> tempViews = new ArrayList<>();

	private boolean skipTopSetting = false;
	private Handler handler = new Handler();
	private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();
	private PaintLayoutMetrics layoutHelper;

	private int contentMargin;
	boolean bottomFrozen;
	private RelativePosition bubbleArrow;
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
    private static final String TAG_EXPORT_PICTURE = StringDecryptor.decrypt("");
    boolean publishing;
    private ViewStub selectPenStub;
    private ViewStub brushParamsStub;

    private boolean isSharing;
    boolean restoringBrushes;
	private int displayMode;

    private ImageView settingIcon;
    private ImageView menuIcon;
    private int currentMode;
    private ViewStub filterSettingStub;
    private int newBgColor;
    private int paletteHeight;
    private int pickerHeight;
    private int pickerWidth;
    private int paletteWidth;
    private int originalBgColor;
    private ViewAnimator viewAnimator = ViewAnimator.getInstance();
    private int heightType;
    private boolean needRefreshAdapters;
    private int paletteColumnCount;
    // 1 = brush color, otherwise background color
    private boolean bgColorChanged;

    private ImageView arrowView;
    private int currentIndex;
    private View rootLayout;
    private ImageView imgUndo;
    private ImageView imgRedo;
    private ImageView imgLayer;
    private ImageView imgSetting;
    private RFrameLayout frameLayoutContainer;
    private CustomSeekbar seekbarBrushSize;
    private ViewStub gifMakeViewStub;
    private ViewStub filterViewStub;
    private PhotoPicker photoPicker = new PhotoPicker();
    private View settingPenParent;
    private ImageView layersIcon;
    private View referenceBgView;

	public PaintActivity() {
		NightModeChecker.getInstance();
		layoutHelper = PaintLayoutMetrics.getInstance();
		DensityUtils.dpToPx(8.0F);
		contentMargin = ResourceUtils.getDimensionPixelSize(R.dimen.shadowLimit);
		bottomFrozen = false;
		bubbleArrow = new RelativePosition(0, 0);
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

	private void hideView(View view) {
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
	private void rememberRecentColor(int color, int type) {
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
		SettingsPrefs.setRecentItems(colorMap, type);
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
					public void onSaveSucceeded() {

					}

					@Override
					public void onSaveFailed(int errorCode) {

					}

					@Override
					public void onSaveSkipped() {

					}
				}, false);
			}
		});


		dialog.setMiddleButton(StringDecryptor.decrypt(""), new View.OnClickListener() {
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
			public void onSaveFailed(String path) {
				action.run();
				ToastHelper.show(path+StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
			}

			@Override
			public void onBitmapCaptured(final Bitmap bitmap) {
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
							paintView.saveDraft(new PaintSaveCallback(PaintActivity.this, b, action));
						}
					}

				}).start();
			}

			@Override
			public void onTileCaptured(Bitmap tile, int x, int y) {
				// 不关心瓦片
			}
		});
	}

	private int getMaxPicCount(int keyCode) {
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
		net.evretro.hsjpro.managers.DraftExporter.exportDrafts(operation,
				workId,
				previewImgPath,
				drawInfoList,
				new net.evretro.hsjpro.managers.DraftExporter.ExportListener() {
					@Override
					public void onResult(List<DrawInfo> normalOrDrawInfoList, List<String> pathList, int duration, String error) {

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
        final String exportDir = exportDirPath;
        final String tempDir = tempDirPath;
        if (exportDir != null) {
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.view_edit_nick, null);
            final CompatibalTextInputLayut compatibalTextInputLayut = (CompatibalTextInputLayut) inflate.findViewById(R.id.layout_text);
            compatibalTextInputLayut.setHint(ResourceUtils.getString(R.string.draft_name));
            final EditText editText = compatibalTextInputLayut.getEditText();
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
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
            builder.setContentView(inflate);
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
                    File file = new File(exportDir);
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
                    exportDraftsWithLoading(exportDir, tempDir, str, list, 1, pathListListener);
                }
            });
        }
    }

    private void discardAndExit() {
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

    /** Opens the painting screen for a result (the course screen's paint-along); singleDraft and the course are not read here. */
    public static void launchWithVariables(android.app.Activity activity, DrawInfo drawInfo2, PaintVariables paintVariables2, boolean singleDraft,
                                           net.evretro.paintlib.model.CourseModelParcelable course, int requestCode) {
        Intent intent = new Intent(activity, PaintActivity.class);
        drawInfo = drawInfo2;
        intent.putExtra(StringDecryptor.decrypt("GBIYER8c"), paintVariables2);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, DrawInfo drawInfo2, PaintVariables paintVariables2) {
        if (context != null) {
            Intent intent = new Intent(context, PaintActivity.class);
            drawInfo = drawInfo2;
            intent.putExtra(StringDecryptor.decrypt("GBIYER8c"), paintVariables2);
            context.startActivity(intent);
        }
    }

    private void showSelectPenView() {
        if (selectPenView == null) {
            selectPenStub.setLayoutResource(R.layout.select_pen_view_1);
            selectPenView = (SelectPenView) selectPenStub.inflate();
            selectPenView.bindColorBuilder(mActivity);
            themeColorBinder.addListener(selectPenView);
            selectPenContainer.setVisibility(View.GONE);
            selectPenView.setSelectPenViewEventListener(new SelectPenView.SelectPenViewEventListener() {
                @Override
                public void onBrushSettingShow() {
                    // The brush parameter panel is inflated lazily on first use
                    if (brushParamsSettingWrapperView == null) {
                        brushParamsStub.setLayoutResource(R.layout.fragment_brush_params_setting);
                        brushParamsSettingWrapperView = (BrushParamsSettingWrapperView) brushParamsStub.inflate();
                        Drawable background = ThemeDrawables.createRoundedDrawable(DensityUtil.dp2px(8.0f), ThemeResolver.resolveAttribute(PaintActivity.this, R.attr.paint_setting_view_bg_not_transparent_color).data);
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
                builder.setPositiveButton(R.string.go_to_login, new PaintActivity$ShareClickListener(this, type));
                shouldShow = true;
            } else if (status == 106) {
                builder.setMessage(R.string.login_status_error);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.retry, new PaintActivity$PersonInfoClickListener(this, type));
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
            builder.setMessageGravity(Gravity.CENTER);
            builder.build().show();
            return;
        }
        publishing = true;
        Runnable runnable = () -> runOnUiThread(new PaintDismissRunnable(this));
        DialogHelper.ProgressDialogOptions options = new DialogHelper.ProgressDialogOptions();
        options.setCancelable(false);
        options.setCancelOnTouchOutside(false);
        options.setMessage(getString(R.string.pre_publish_hint));
        exportProgressDialog = DialogHelper.createProgressDialog(this, options);
        if (type == 1) {
            exportPreviewAndRun(runnable, false);
        } else if (type == 2) {
            String path = FileHelper.createTempFilePath(2, 3);
            exportGif(true, true, false, new PaintActivity$DraftSaveTask(this, path, runnable), path);
        }
    }

    private void readBrushOrderFile(final File file, final int width, final int height, View view) {
        showBaseLoadingDialog(false, false, ResourceUtils.getString(R.string.restoring_brushes));
        if (restoringBrushes) {
            return;
        }
        restoringBrushes = true;
        new Thread(new PaintActivity$BrushLoadTask(this, file, width, height, view)).start();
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
            DialogHelper.ProgressDialogOptions options = new DialogHelper.ProgressDialogOptions();
            options.setMessage(ResourceUtils.getString(R.string.pre_share_draw_progress));
            options.setCancelable(false);
            options.setCancelOnTouchOutside(false);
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
                        build.setContentView(inflate);
                        build.setPositiveButton(R.string.sure, null);
                        build.setCancelable(false);
                        build.setMessageGravity(Gravity.CENTER);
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
            public void onSaveFailed(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSharing = false;
                        ToastHelper.showToast(message + StringDecryptor.decrypt(""), ToastHelper.ToastType.ERROR);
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
            public void onTileCaptured(Bitmap bitmap, int width, int height) {
            }
        });
    }

	//处理左侧工具栏条目的点击
	private void handleLeftItemClick(PaintLeftItemModel item, View view, Runnable callback) {
		if (item == null) return;
		PaintLeftItemType itemType = item.getType();

		if (brushParamsSettingWrapperView != null && brushParamsSettingWrapperView.getVisibility() == View.VISIBLE) {
			brushParamsSettingWrapperView.closeView();
		}
		// Tool switching is ignored during deform or transform and while a layer selection is
		// active. Because the brush panel is closed before these checks, it closes even when the
		// click is then ignored.
		PaintView.TOUCH_STATE state = paintView.getState();
		if (state == PaintView.TOUCH_STATE.DEFORM || state == PaintView.TOUCH_STATE.TRANSFORM) {
			return;
		}
		if (paintView.isLayerSelection()) return;
		// Panels 1 and 2 are hidden before applying the new tool, so at most the newly chosen
		// panel stays open.
		toggleBrushSettings(1, null, false);
		toggleBrushSettings(2, null, false);

		if (itemType == PaintLeftItemType.PENCIL || itemType == PaintLeftItemType.PEN ||
				itemType == PaintLeftItemType.BRUSH) {
			layerManagerHelper.fadeOut(liuyebiSettingView);
			layerManagerHelper.fadeOut(shapeSettingView);
		} else if (itemType == PaintLeftItemType.LIUYEBI || itemType == PaintLeftItemType.LIUYEBI_VARIANT) {
			layerManagerHelper.fadeOut(shapeSettingView);
		} else if (itemType == PaintLeftItemType.SHAPE) {
			layerManagerHelper.fadeOut(liuyebiSettingView);
		}

		// Any tool other than the color picker cancels a pending color pick. This is queued so it
		// runs through paintView's event queue rather than directly on the UI thread.
		if (itemType != PaintLeftItemType.COLOR_PICKER) {
			paintView.queueEvent(new Runnable() {
				@Override
				public void run() {
					paintView.cancelGetColor(true);
				}
			});
		}

		// The color panel stays open when the color item is chosen again, or while it is being
		// dragged.
		if (colorSettingView != null && colorSettingView.getVisibility() == View.VISIBLE &&
				item.getType() != PaintLeftItemType.COLOR && !colorSettingView.isStartMoving()) {
			layerManagerHelper.fadeOut(colorSettingView);
			layerManagerHelper.fadeOut(colorSettingContainer);
		}

		// The callback runs after the panels are cleaned up but before the new tool is applied.
		if (callback != null) {
			callback.run();
		}
		if (item.getType() == PaintLeftItemType.LAYER) {
			toggleLayerManager(view);
		} else if (item.getType() == PaintLeftItemType.COLOR) {
			// Choosing the color item sets lastPaletteColor to 1 before the color panel opens.
			lastPaletteColor = 1;
			showColorPalette(view);
		} else if (item.getType() == PaintLeftItemType.PENCIL) {//铅笔选中
			SettingsPrefs.setPaintLeftItemType(item);
			paintView.setLineType(DrawModel.DrawLine.LineType.NORMAL, paintView.MINE_KEY);
			SettingsPrefs.setUserPaintMode(1);
			String brushName = SettingsPrefs.getPencilBrushName();
			// The brush is looked up by the name saved for this tool type, then given the current
			// global color. This assumes findUserBrush returns a builder for that name.
			BrushModel.Brush.Builder entry = BrushPackageManager.getInstance().findUserBrush(brushName);
			AppState.brushBuilders.put(paintView.MINE_KEY, entry);
			entry.setColor(AppState.brushColor);
			resetBrushSeekbars();
			//选中铅笔的时候关闭图层管理
			if (layerManagerView != null && layerManagerView.getVisibility() == View.VISIBLE) {
				layerManagerHelper.fadeOut(layerManagerView);
			}
			brushWidthSeekbar.setVisibility(View.VISIBLE);

		} else if (item.getType() == PaintLeftItemType.PEN) {//钢笔选中
			SettingsPrefs.setPaintLeftItemType(item);
			paintView.setLineType(DrawModel.DrawLine.LineType.NORMAL, paintView.MINE_KEY);
			SettingsPrefs.setUserPaintMode(2);
			String brushName = SettingsPrefs.getPenBrushName();
			BrushModel.Brush.Builder entry = BrushPackageManager.getInstance().findUserBrush(brushName);
			AppState.brushBuilders.put(paintView.MINE_KEY, entry);
			entry.setColor(AppState.brushColor);
			resetBrushSeekbars();
			brushWidthSeekbar.setVisibility(View.VISIBLE);
		} else if (item.getType() == PaintLeftItemType.BRUSH) {//毛笔选中
			SettingsPrefs.setPaintLeftItemType(item);
			paintView.setLineType(DrawModel.DrawLine.LineType.NORMAL, paintView.MINE_KEY);
			SettingsPrefs.setUserPaintMode(3);
			String brushName = SettingsPrefs.getWritingBrushName();
			BrushModel.Brush.Builder entry = BrushPackageManager.getInstance().findUserBrush(brushName);
			AppState.brushBuilders.put(paintView.MINE_KEY, entry);
			entry.setColor(AppState.brushColor);
			resetBrushSeekbars();
			brushWidthSeekbar.setVisibility(View.VISIBLE);
		} else if (item.getType() == PaintLeftItemType.ERASER) {
			showLeftItemSetting(view, 2);
		} else if (item.getType() == PaintLeftItemType.SETTING) {
			showLeftToolPopup(view);
		} else {
			//其他工具
			handleLeftItemSelected(item);
		}
	}

	private void refreshLayerManager() {
		if (layerManagerView != null) {
			// The visibility check and refresh always happen on the main thread, whether the
			// caller is already on it or not.
			if (Looper.getMainLooper() == Looper.myLooper()) {
				if (layerManagerView.getVisibility() == View.VISIBLE) {
					layerManagerView.forceRefreshData();
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (layerManagerView.getVisibility() == View.VISIBLE) {
							layerManagerView.forceRefreshData();
						}
					}
				});
			}
		}
	}

	private void clearTempViews() {
		// Every temporarily hidden view is faded back in before the list is emptied, so each one
		// is restored only once.
		for (View view : tempViews) {
			layerManagerHelper.fadeIn(view);
		}
		tempViews.clear();
	}

	private void showSaveDraftDialog(final boolean isSelf) {
		View content = LayoutInflater.from(this).inflate(R.layout.save_draft_dialog_layout, null);
		TextView tvTitle = (TextView) content.findViewById(R.id.opt_type_tv);
		final EditText editText = (EditText) content.findViewById(R.id.edit_text);
		editText.setBackground(ThemeDrawables.createRoundedBackground(
				com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F), ThemeResolver.resolveAttr(this, R.attr.create_canvas_input_bg_color).data));
		editText.setText(isSelf ? R.string.mp_bei_fen : R.string.bei_fen);
		editText.setSelection(editText.getText().length());
		tvTitle.setText(isSelf ? R.string.save_self_draft : R.string.save_as_draft);
		editText.setHint(R.string.draft_name);

		CommonDialog.Builder builder = new CommonDialog.Builder(PaintActivity.this);
		builder.setContentView(content);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(false);
		builder.setShowTitle(false);
		builder.setContentPadding(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20.0F));
		builder.setPositiveButton(R.string.sure, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editText.getText().toString();
				// An empty name falls back to the default backup name for that draft type.
				if (TextUtils.isEmpty(name)) {
					name = isSelf ? getString(R.string.mp_bei_fen) : getString(R.string.bei_fen);
				}
				paintView.saveAsDraft(name, isSelf);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/** Exports the frames (exportPng), then has the draft saved first when it has unsaved steps. */
	private void exportGif(boolean forPsd, boolean includeBackground, boolean needPaletteCheck,
						   final net.evretro.hsjpro.paint.common.callback.DraftCallback callback, String savePath) {
		exportPng(forPsd, includeBackground, needPaletteCheck, new net.evretro.hsjpro.paint.export.listener.ExportListener() {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onProgress(Object progress) {
			}

			@Override
			public void onSuccess(Object result) {
				if (paintView.checkShouldSave()) {
					callback.onSaveStart(result);
				} else {
					callback.onContinue(result);
				}
			}

			@Override
			public void onFailure(Object error) {
				callback.onSaveError(error);
			}

			@Override
			public void onFinish() {
				callback.onFinish();
			}
		}, savePath);
	}

	private void exportPng(boolean forPsd, boolean includeBackground, boolean needPaletteCheck,
						   net.evretro.hsjpro.paint.export.listener.ExportListener callback, String savePath) {
		int frameRate = paintView.getGifMakeData().getFrameRate();
		// The PaintRoomTools flag differs by format: false for the layered writer and true for the
		// frame sequence.
		if (forPsd) {
			net.evretro.hsjpro.paint.export.writer.LayeredFileWriter.write(new PaintRoomTools(paintView, includeBackground,
					needPaletteCheck, false), frameRate, callback, savePath);
		} else {
			// The frame writer gets 1 when animation is enabled and 10 otherwise, along with
			// whether the background is hidden.
			net.evretro.hsjpro.paint.export.writer.FrameSequenceWriter.write(new PaintRoomTools(paintView, includeBackground,
							needPaletteCheck, true), frameRate, callback, savePath,
					ColorPaletteManager.getInstance().getAnimationEnabled() ? 1 : 10,
					paintView.getDrawInfo().getAutoSaveDrawDataBuilder().getBgIsHide());
		}
	}

	/**
	 * 导出图片
	 *
	 * @param isThumb      true 按画布原尺寸导出，false 按可用内存缩小后导出
	 * @param toSuccessFun 导出完成后的处理：0、1 显示保存位置，2 交给回调
	 * @param isExportJpg  导出格式，取值 0~5
	 * @param callback     回调
	 * @param platform     第三方分享
	 * @param exportType   传给导出任务的开关
	 */
	final void exportPicture(boolean isThumb, final int toSuccessFun, final int isExportJpg,
							 final ExportPictureView.ShareCallback callback, final Platform platform, final boolean exportType) {
		// Mode 5 skips both the busy flag and the progress dialog, so it can run while another
		// export is in progress and is never blocked by one.
		if (isExportJpg != 5) {
			// Only one dialog-backed export runs at a time; dismissProgress clears the flag again.
			// A mode-5 call never sets it, so that path does not depend on the reset.
			if (isExporting) return;
			isExporting = true;
			// The dialog is only created when none exists. The flag is cleared by dismissProgress,
			// which runs after the work finishes, on failure too for modes 3 and 4.
			if (progressDialog == null) {
				DialogHelper.ProgressDialogOptions progressOptions = new DialogHelper.ProgressDialogOptions();
				progressOptions.setMessage(ResourceUtils.getString(R.string.pre_publish_hint));
				progressOptions.setCancelable(false);
				progressOptions.setCancelOnTouchOutside(false);
				progressDialog = DialogHelper.createProgressDialog(this, progressOptions);
				progressDialog.show();

			}
		}

		// Shared end-of-export step. Modes 3 and 4 post it to the UI thread from onFinish, and
		// modes 0 to 2 hand it to ExportTask.
		final Runnable dismissProgress = new Runnable() {
			@Override
			public void run() {
				isExporting = false;
				dismissProgressDialog();
			}
		};

		// Modes 0 to 2 capture a single bitmap, modes 3 and 4 write through exportPng (3 is
		// layered, 4 is a frame sequence), and mode 5 exports the draw info for sharing.
		if (isExportJpg == 0 || isExportJpg == 1 || isExportJpg == 2) {
			int maxWidth, maxHeight;
			if (isThumb) {
				maxWidth = paintView.getmWidth();
				maxHeight = paintView.getmHeight();
			} else {
				// 按可用内存缩小导出尺寸
				int q100 = 500;
				long memoryThreadhold = MemoryUtils.getAvailableMemory();
				// Reserves a full RGBA copy of the canvas plus a 500-row strip at canvas width, 4
				// bytes per pixel. For a 2000x3000 canvas that is (6,000,000 + 1,000,000) * 4 =
				// 28,000,000 bytes; the int product can overflow on very large canvases.
				int actualImageMemory = (paintView.getmWidth() * paintView.getmHeight() + paintView.getmWidth() * q100) * 4;
				// The budget is available memory over 1.5 times that estimate, square-rooted
				// because scaling both sides by s scales the area by s squared.
				float scaleValue = (float) Math.sqrt(memoryThreadhold / (actualImageMemory * 1.5f));
				// When memory would allow more than full size, the scale is capped at sqrt(0.5),
				// so the non-thumb export never exceeds half the canvas area.
				if (scaleValue > 1f) {
					scaleValue = (float) Math.sqrt(0.5);
				}

				maxWidth = (int) (paintView.getmWidth() * scaleValue);
				maxHeight = (int) (paintView.getmHeight() * scaleValue);

			}
			// The byte budget for the captured bitmap is 4 bytes per pixel at the chosen size;
			// only mode 0 asks for PNG.
			int requiredSize = maxWidth * maxHeight * 4;
			boolean usePng = isExportJpg == 0;
			paintView.captureBitmap(requiredSize, usePng, false,
					new PaintActivity$ExportTask(this, isExportJpg, toSuccessFun, dismissProgress, callback, platform, isThumb, exportType));

		} else if (isExportJpg == 3 || isExportJpg == 4) {
			final String savePath = FileHelper.getExportFilePath(toSuccessFun, isExportJpg);
			exportPng(isExportJpg == 3, false, exportType, new net.evretro.hsjpro.paint.export.listener.ExportListener() {
				@Override
				public void onSuccess(Object result) {
					showExportResult(callback, platform, savePath, toSuccessFun, isExportJpg);
				}

				@Override
				public void onFailure(Object error) {
					ToastHelper.showToast(R.string.save_album_failed, ToastHelper.ToastType.ERROR);
				}

				@Override
				public void onFinish() {
					runOnUiThread(dismissProgress);
				}

				@Override
				public void onProgress(Object progress) {
				}

				@Override
				public void onStart() {
				}
			}, savePath);
		} else if (isExportJpg == 5) {
			// 先清理一小时前的临时文件
			File gif = new File(FileHelper.getTempExportDir());
			File[] files = gif.listFiles();
			// listFiles returns null when the directory is missing or cannot be read, so cleanup
			// is skipped in that case.
			if (files != null) {
				for (File file : files) {
					long fileModifyTime = file.lastModified();

					// Temp export files last modified more than one hour ago (3,600,000 ms) are
					// deleted before a new share export adds to the folder.
					if (System.currentTimeMillis() - fileModifyTime > 1000 * 60 * 60) {
						FileHelper.deleteFile(file.getPath());
					}
				}
			}
			List<DrawInfo> drawInfos = new ArrayList<>();
			drawInfos.add(paintView.getDrawInfo());
			showDraftNameDialog(drawInfos, new PathListListener() {
				@Override
				public void onSuccess(List<String> paths) {
					// The share path needs both a result file and a platform. Without either,
					// nothing is shown and no callback fires.
					if (paths == null || paths.size() <= 0 || platform == null)
						return;
					showExportResult(callback, platform, paths.get(0), toSuccessFun, isExportJpg);
				}

				@Override
				public void onComplete() {
				}
			}, platform == null ? null : platform.getName());
		} else {
			ToastHelper.showMessage(StringDecryptor.decrypt("jMvnlubAh/zxj+nultLThMz/"));
		}

	}

	final void showExportResult(final ExportPictureView.ShareCallback callback,
						 final Platform platform, final String path, final int toSuccessFun, final int isExportJpg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null path ends handling silently, with no dialog and no callback.
				if (path == null) {
					return;
				}
				// Mode 2 hands the file to the caller, while modes 0 and 1 show the saved
				// location. Any other value does nothing.
				if (toSuccessFun == 2) {
					if (callback != null) {
						callback.onShareResult(platform, path, isExportJpg, false);
					}
				} else if (toSuccessFun == 0 || toSuccessFun == 1) {

					// Only target 0 with export modes 3 or 4 scans the file into the media store.
					if (toSuccessFun == 0 && (isExportJpg == 3 || isExportJpg == 4)) {
						ImageFolderLoader.scanMediaFile(path);
					}

					CommonDialog.Builder builder = new CommonDialog.Builder(PaintActivity.this);
					View contentView = LayoutInflater.from(PaintActivity.this).inflate(R.layout.export_pic_success, null);
					((TextView) contentView.findViewById(R.id.save_pos)).
							setText(String.format(ResourceUtils.getString(R.string.save_pic_to_pos), path));
					builder.setContentView(contentView);
					builder.setPositiveButton(R.string.sure, null);
					builder.setCanceledOnTouchOutside(false);
					builder.setMessageGravity(Gravity.CENTER);
					builder.setCancelable(false);
					builder.create().show();
				}
			}
		});
	}

	private void layoutSelectPenView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = leftSettingView.getRight() +
				DensityUtils.dp2px(1) - contentMargin;
		// Portrait mode adds 2dp to the top offset that landscape does not.
		if (!DeviceUtils.isLandscape()) {
			layoutParams.topMargin = leftSettingView.getTop() - contentMargin + DensityUtils.dp2px(2);
		} else {
			layoutParams.topMargin = leftSettingView.getTop() - contentMargin;
		}

		// The bottom margin is measured from canvasWidth rather than the parent height.
		layoutParams.bottomMargin = AppState.canvasWidth - leftSettingView.getBottom() - contentMargin;
		selectPenView.setLayoutParams(layoutParams);
	}

	/**
	 * 更新文字的字间距
	 */
	private void updateTextLetterSpacing() {
		float letterSpacing = ColorPaletteManager.getInstance().getLetterSpacing();
		paintTextView.setLetterSpacing(letterSpacing);
	}

	private void updateLeftSettingLayout() {
		final com.ruffian.library.widget.helper.RBaseHelper helper = leftSettingView.getHelper();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftSettingView.getLayoutParams();
		if (DeviceUtils.isLandscape()) {
			int r = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_corner);
			if (ColorPaletteManager.getInstance().isLeftHanded()) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.leftMargin = layoutHelper.getSideMargin();
				layoutParams.topMargin = layoutHelper.getTopMargin();
				layoutParams.bottomMargin = layoutHelper.getBottomMargin();

				// Only tablets get a fixed sidebar width and rounded corners on the side that
				// faces the canvas.
				if (!DeviceUtils.isPhone()) {
					// 设置是平板的情况下则为侧边栏添加宽度限制
					layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width_pad);

					// 设置圆角
					helper.setCornerRadius(0, r, r, 0);
				}
			} else {
				//右手适配
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.rightMargin = layoutHelper.getSideMargin();
				layoutParams.topMargin = layoutHelper.getTopMargin();
				int bottomMargin;

				// A saved sidebar margin above zero is used but capped at the computed bottom
				// margin. With none saved, a margin is derived and stored through setSelectedTab.
				if (ColorPaletteManager.getInstance().getSidebarBottomMargin() > 0) {
					//如果设置了指定的边距，使用指定的边距
					if (ColorPaletteManager.getInstance().getSidebarBottomMargin() < layoutHelper.getBottomMargin()) {
						bottomMargin = ColorPaletteManager.getInstance().getSidebarBottomMargin();
					} else {
						bottomMargin = layoutHelper.getBottomMargin();
					}
				} else {
					//否则按边距计算并保存
					bottomMargin = layoutHelper.getBottomMargin() - (layoutParams.topMargin - layoutHelper.getBottomMargin());
					ColorPaletteManager.getInstance().setSelectedTab(bottomMargin);
				}
				layoutParams.bottomMargin = bottomMargin;
				if (!DeviceUtils.isPhone()) {
					// 设置是平板的情况下则为侧边栏添加宽度限制
					layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width_pad);

					// 设置圆角
					helper.setCornerRadius(r, 0, 0, r);
				}
			}
		} else {
			// Portrait mode drops both side-alignment rules, because the landscape branches add
			// them and layout params are reused. The fixed portrait dimensions and square corners
			// then apply.
			layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.leftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_margin_left);
			layoutParams.topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_margin_top);
			layoutParams.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_margin_bottom);
			layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width);
			helper.setCornerRadius(0, 0, 0, 0);
		}

		leftSettingView.setLayoutParams(layoutParams);
	}

    private void resetBrushSeekbars() {
        // Detaches both listeners before moving the bars, so the programmatic progress changes
        // below do not reach onProgressChanged and get written back as user edits; they are
        // reattached at the end.
        BrushModel.Brush.Builder b = AppState.brushBuilders.get(paintView.MINE_KEY);
        brushWidthSeekbar.setOnSeekBarChangeListener(null);
        brushSizeSeekbar.setOnSeekBarChangeListener(null);
        brushWidthSeekbar.setMaxByBrush(b);
        brushWidthSeekbar.setProgressByBrush(b);
        brushSizeSeekbar.setMax(100);
        // Brush alpha is a 0..1 float shown on a 0..100 bar, e.g. alpha 0.35 gives progress 35;
        // the cast truncates, so 0.999 shows as 99.
        brushSizeSeekbar.setProgress(((int) (b.getAlpha() * 100.0F)));

        brushWidthSeekbar.setOnSeekBarChangeListener(this);
        brushSizeSeekbar.setOnSeekBarChangeListener(this);
    }

    private void showColorIndicatorAt(float x, float y, int color) {
        colorIndicatorView.setColor(color);
        // The indicator is placed up and to the left of the touch point; with the title enabled it
        // sits 120dp above instead of 75dp, e.g. a touch at (400, 600) with 75dp = 150px and 120dp
        // = 240px puts it at (250, 360).
        if (ColorPaletteManager.getInstance().getTitleEnabled()) {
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
            int maxWidthRight = UserSession.screenWidth - leftSettingView.getRight();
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
                        paintView.getGifMakeData().getSelectedFrameId(), color, true, true);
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
        brushSizeSeekbar.setOnSeekBarChangeListener(null);
        brushSizeSeekbar.setMax(100);
        brushSizeSeekbar.setProgress((int) (AppState.paintPotAlpha * 100.0F));
        brushSizeSeekbar.setOnSeekBarChangeListener(this);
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
        int gravityType = ColorPaletteManager.getInstance().getSpanCount();
        this.paintTextView.setGravity(gravityType);
    }

    private void showAppSettingsPopup(View anchor) {
        // Any open picture reference is faded out and cleared, and any earlier bubble is
        // dismissed, before the settings popup opens, so only one floating panel is visible at a
        // time.
        if (parentPicReferenceView != null) {
            layerManagerHelper.fadeOut(parentPicReferenceView);
            parentPicReferenceView.clear();
            referenceBgView.setVisibility(View.GONE);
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
                            WebViewActivity.startWithOptions(mActivity, ResourceUtils.getString(R.string.question), AppConfig.webBase, true);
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

            bubblePopup = new BubblePopup(settingView, bubbleSettingView);
            int[] location = DeviceUtils.getLocationOnScreen(bottomBarLayout);
            int width = leftSettingAnchor.getRight() - location[0] + contentMargin * 2;
            // Height fits 14 setting rows plus 2dp and 20dp of extra space, e.g. 14 rows of 48px
            // with 2dp = 6px and 20dp = 60px gives 738px, capped at the room below the bottom bar.
            int height = ResourceUtils.getDimensionPixelSize(R.dimen.item_left_setting_dialog_height) * 14 + DensityUtils.dpToPx(2.0F) + DensityUtils.dpToPx(20.0F);
            int maxHeight = UserSession.screenHeight - bottomBarLayout.getBottom();
            if (height > maxHeight) {
                height = maxHeight;
            }
            // Right padding keeps the bubble from reaching past the left setting column plus the
            // content margin.
            int rightPadding = UserSession.screenWidth - leftSettingAnchor.getRight() - contentMargin;
            bubbleArrow.setHorizontalPos(0);
            bubbleArrow.setVerticalPos(2);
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
            bubblePopup.setPopupSize(width, height);
            bubblePopup.setPadding(0, 0, rightPadding, 0);
            bubblePopup.showArrowTo(anchor, bubbleArrow, arrowOffset, bubbleYOffset);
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
            // The bucket and salix leaf tools keep the width bar's space in
            // the layout but hide it, since width does not apply to them.
            brushWidthSeekbar.setVisibility(View.INVISIBLE);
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
            paintView.checkCanAddPhoto(paintView.MINE_KEY, new UndoRedoListener() {
                @Override
                public void onUndo() {
                    PaintActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAddTextDialog();
                        }
                    });
                }

                @Override
                public void onRedo() {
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
                    boolean canEdit = paintView.getLayerManager().getCurLayer(paintView.MINE_KEY).isVisible();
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
                    boolean canEdit = paintView.getLayerManager().getCurLayer(paintView.MINE_KEY).isVisible();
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
            paintView.checkCanAddPhoto(paintView.MINE_KEY, new UndoRedoListener() {
                @Override
                public void onUndo() {
                    PaintActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean canEdit = paintView.getLayerManager().getCurLayer(paintView.MINE_KEY).isVisible();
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
                                    startLocalImagePicker(pendingRequestCode);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onRedo() {
                }
            });
        } else if (itemType == PaintLeftItemType.SALIX_LEAF || itemType == PaintLeftItemType.SHAPE) {
            if (itemType == PaintLeftItemType.SALIX_LEAF) {
                loadBrushForShape(item.getShapeType());
                applyPaintType(item.getShapeType());
                paintView.setLineType(DrawModel.DrawLine.LineType.SALIXLEAF_SOLID, paintView.MINE_KEY);
                brushWidthSeekbar.setVisibility(View.INVISIBLE);
            } else {
                // Shape mode 2, 3 and 4 choose line, ellipse and rectangle; any other value leaves
                // the current line type unchanged.
                int shapeType = SettingsPrefs.getShapeType();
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
                setupShapeSetting();
                brushWidthSeekbar.setVisibility(View.VISIBLE);
            }
        } else if (itemType == PaintLeftItemType.COLOR) {
            showColorPalette(colorImage);
        } else if (itemType == PaintLeftItemType.SYMMETRY) {
            showSymmetrySetting();
        } else if (itemType == PaintLeftItemType.UNDO) {
            paintView.undoAll();
        } else if (itemType == PaintLeftItemType.REDO) {
            paintView.redoAll();
        }
    }

    private void applyTextSize() {
        int size = ColorPaletteManager.getInstance().getFontSize();
        this.paintTextView.setTextSize((float) size);
    }

    private void showBgColorPicker() {
        // Reset on every open so a change made in an earlier dialog cannot trigger a commit from
        // this one.
        bgColorChanged = false;
        // Any dialog still showing under the same tag is closed first so only one background
        // picker exists at a time.
        BaseDialogFragment.dismissByTag(getSupportFragmentManager(), defaultDialogTag);
        bgColorFragment = new SelectPaintViewBgColorFragment();
        // Captured before any preview is applied, so it still holds the color to fall back to when
        // the change is committed or undone.
        originalBgColor = paintView.getDrawInfo().getAutoSaveDrawDataBuilder().getBgColor();
        bgColorFragment.setColorChangeListener(new ColorSettingView.ColorChangeListener() {
            @Override
            public void onColorChange(int color, boolean autoDismiss) {
                bgColorChanged = true;
                // OR-ing in 0xff000000 forces the alpha byte to fully opaque, so a picked color
                // such as 0x00336699 becomes 0xff336699 and the background never turns
                // see-through.
                newBgColor = color | 0xff000000;
                // Previews run on the paint view's own queue with both trailing flags false;
                // nothing is recorded until the dialog closes.
                paintView.queueEvent(() -> paintView.changeBgColor(paintView.MINE_KEY,
                        currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(),
                        newBgColor, false, false));
            }
        });
        bgColorFragment.setDismissCallback(new BaseDialogFragment.DismissCallback() {
            @Override
            public void onDismiss() {
                // Only a dismissal after at least one color change commits, so opening and closing
                // the dialog without picking adds nothing.
                if (bgColorChanged) {
                    // commit the change with the original color so it can be undone
                    paintView.queueEvent(() -> paintView.changeBgColor(paintView.MINE_KEY,
                            currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(),
                            originalBgColor, newBgColor, true, true));
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecryptor.decrypt("Bx8OLxEADR8C"), originalBgColor);
        bgColorFragment.setArguments(bundle);
        bgColorFragment.show(getSupportFragmentManager(), defaultDialogTag);
    }

    private void showLeftItemSetting(View subPenItem, int sub) {
        // Only sub values 1, 2 and 3 are handled; anything else returns without touching prefs or
        // brushes.
        if (sub != 1 && sub != 2 && sub != 3) return;

        int currentSub = SettingsPrefs.getPenSize();
        // Tapping the already selected item toggles its settings panel instead of reloading the
        // brush; the panel opens only while the bottom bar is gone.
        if (currentSub == sub) {
            toggleBrushSettings(sub, subPenItem, bottomBar.getVisibility() == View.GONE);
        } else {
            // 记住选中的笔刷
            SettingsPrefs.setPenSize(sub);
            BrushModel.Brush.Builder builder = null;
            if (sub == 2) {
                String defaultSavePath = SettingsPrefs.getDefaultSavePath();
                builder = BrushPackageManager.getInstance().findUserBrush(defaultSavePath);
            } else if (sub == 1) {
                String token = SettingsPrefs.getUserToken();
                builder = BrushPackageManager.getInstance().findUserBrush(token);
            } else {
                String mineKey = SettingsPrefs.getProfileImage();
                builder = BrushPackageManager.getInstance().findUserBrush(mineKey);
            }
            // The looked-up builder replaces the current brush and is used unguarded on the next
            // line, so findUserBrush must return a builder for every key here.
            AppState.brushBuilders.put(paintView.MINE_KEY, builder);
            // The new brush takes the current brush color so switching items does not change the
            // color being painted with.
            builder.setColor(AppState.brushColor);
            resetBrushSeekbars();
        }
    }

    private void showColorPalette(View anchor) {
        if (anchor == null) {
            return;
        }
        dismissBubblePopup();
        int contentWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_width);
        int contentHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_max_height);
        pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_width);
        pickerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_width);
        paletteHeight = contentHeight;
        paletteWidth = contentWidth;
        // Height types above 3 mean floating; reopening always starts docked at type 1.
        if (heightType > 3) {
            heightType = 1;
        }
        // A second tap while the palette is showing closes it, or, once the user has started
        // dragging it, only bounces it and leaves it open.
        if (colorSettingView != null && colorSettingView.getVisibility() == View.VISIBLE) {
            if (colorSettingView.isStartMoving()) {
                viewAnimator.scale(colorSettingView, 1.02F);
            } else {
                viewAnimator.fadeOut(colorSettingView);
                viewAnimator.fadeOut(colorSettingContainer);
            }
            return;
        }
        // The palette is inflated from its stub only once and reused; later opens just refresh its
        // custom colors.
        if (colorSettingView == null) {
            quseViewStub.setLayoutResource(R.layout.view_palette_quse);
            colorSettingView = (ColorSettingView) quseViewStub.inflate();
            colorSettingView.setActivity(mActivity);
        } else {
            colorSettingView.refreshCustomColors();
        }
        // Forces one adapter rebuild on the next size pass; the floating mode sets this again with
        // 8 columns instead of 10.
        needRefreshAdapters = true;
        paletteColumnCount = 10;
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) colorSettingContainer.getLayoutParams();
        Rect anchorRect = DeviceUtils.getRectInParent(anchor, leftSettingView);
        Rect leftSettingRect = DeviceUtils.getRectInParent(leftSettingView, paintParentView);
        // Centres the 16dp arrow on the anchor row: anchor top plus left panel top plus half the
        // item height, minus 8dp.
        arrowParams.setMargins(DensityUtils.dp2px(2.0F),
                anchorRect.top + leftSettingRect.top + ResourceUtils.getDimensionPixelSize(R.dimen.left_setting_item_height) / 2 - DensityUtils.dp2px(16.0F) / 2,
                0, 0);
        colorSettingContainer.setLayoutParams(arrowParams);
        viewAnimator.fadeIn(colorSettingContainer);
        viewAnimator.fadeIn(colorSettingView);
        shadowLayout = (ShadowLayout) colorSettingView.findViewById(R.id.contentView);
        bubbleLayout = (BubbleRelativeLayout) colorSettingView.findViewById(R.id.bubbleView);
        colorPickerView = (ColorPickerView) colorSettingView.findViewById(R.id.color_pick_view);
        colorSettingView.setStartMoving(false).setCanMove(true)
                .setMargins(leftSettingView.getRight(), bottomBarLayout.getBottom(), 0,
                        UserSession.screenHeight - leftSettingView.getBottom() - contentMargin);
        bubbleLayout.setArrowTo(anchor);
        colorSettingView.setHeightType(heightType);
        // lastPaletteColor 1 edits the brush color with one recent-color map; any other value edits the
        // background color with the other map.
        if (lastPaletteColor == 1) {
            colorSettingView.setOriginColor(AppState.brushColor);
            colorSettingView.setMemoryColors(defaultColorMap);
        } else {
            colorSettingView.setOriginColor(AppState.backgroundColor);
            colorSettingView.setMemoryColors(cachedColorValues);
        }
        // lays out the palette for the current height type (1-3 docked, otherwise floating)
        Runnable applyPaletteSize = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (heightType == 1) {
                            paletteHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_max_height);
                            pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.paint_pickcolor_width);
                        } else if (heightType == 2) {
                            paletteHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_middle_height);
                            pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.dp_300);
                        } else if (heightType == 3) {
                            paletteHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_min_height);
                            // The smallest docked height hides the picker completely by giving it
                            // zero height.
                            pickerHeight = 0;
                        } else {
                            // Only the floating case changes widths; docked types keep the widths
                            // set when the palette opened.
                            paletteWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_width);
                            paletteHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_height);
                            pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_picker_move_view_height);
                            pickerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_picker_move_view_width);
                        }
                        RelativeLayout.LayoutParams pickerParams = (RelativeLayout.LayoutParams) colorPickerView.getLayoutParams();
                        pickerParams.height = pickerHeight;
                        pickerParams.width = pickerWidth;
                        colorPickerView.setLayoutParams(pickerParams);
                        int floating;
                        // Heights 1 to 3 are docked, anything else counts as floating.
                        if (heightType != 1 && heightType != 2 && heightType != 3) {
                            floating = 1;
                        } else {
                            floating = 0;
                        }
                        int leftMargin;
                        if (floating == 0) {
                            leftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width) + DensityUtils.dp2px(2.0F);
                        } else {
                            leftMargin = 0;
                        }
                        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) shadowLayout.getLayoutParams();
                        contentParams.width = paletteWidth;
                        contentParams.height = paletteHeight;
                        if (floating != 0) {
                            // A floating palette has no anchor, so the arrow is hidden and the
                            // content sits at the top-left of its own bounds.
                            colorSettingContainer.setVisibility(View.GONE);
                            contentParams.setMargins(leftMargin, leftMargin, 0, 0);
                        } else {
                            contentParams.setMargins(leftSettingView.getRight() + DensityUtils.dp2px(1.8F),
                                    leftSettingView.getTop() - contentMargin, 0, 0);
                        }
                        shadowLayout.setLayoutParams(contentParams);
                        ViewGroup.LayoutParams paletteParams = colorSettingView.getLayoutParams();
                        if (heightType != 1 && heightType != 2 && heightType != 3) {
                            paletteParams.width = paletteWidth;
                            paletteParams.height = paletteHeight;
                        } else {
                            // When docked the palette covers the whole screen with no margins, so
                            // the content is placed by its own margins next to the left panel.
                            paletteParams.width = UserSession.screenWidth;
                            paletteParams.height = UserSession.screenHeight;
                            if (paletteParams instanceof RelativeLayout.LayoutParams) {
                                ((RelativeLayout.LayoutParams) paletteParams).setMargins(0, 0, 0, 0);
                            } else if (paletteParams instanceof FrameLayout.LayoutParams) {
                                ((FrameLayout.LayoutParams) paletteParams).setMargins(0, 0, 0, 0);
                            }
                        }
                        colorSettingView.setLayoutParams(paletteParams);
                        // The adapter rebuild is costly, so it runs only once after a request and
                        // the flag is cleared here.
                        if (needRefreshAdapters) {
                            colorPickerView.setPadding(0, 0, 0, 0);
                            needRefreshAdapters = false;
                            colorSettingView.refreshAdapters(paletteWidth,
                                    paletteColumnCount, !colorSettingView.isStartMoving());
                        }
                    }
                });
            }
        };
        colorSettingView.setOnColorChangeListener(new ColorSettingView.ColorChangeListener() {
            @Override
            public void onColorChange(int color, boolean autoDismiss) {
                if (lastPaletteColor == 1) {
                    AppState.brushColor = color;
                    // Assumes a brush builder is already stored under MINE_KEY; with none, this
                    // throws.
                    AppState.brushBuilders.get(paintView.MINE_KEY).setColor(color);
                    leftSettingView.setCurrentColor();
                } else {
                    AppState.backgroundColor = color;
                    leftSettingView.setCurrentColor();
                }
                // The last color is saved per target so brush and background each keep their own.
                SettingsPrefs.setPaintColor(color, lastPaletteColor);
                if (autoDismiss) {
                    // The short delay lets the tap on the swatch finish before the popup is
                    // closed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissBubblePopup();
                                }
                            });
                        }
                    }, 100L);
                }
            }
        });
        colorSettingView.setOnHeightChangedListener(new ColorSettingView.HeightChangeListener() {
            @Override
            public void onHeightTypeChanged(int type) {
                heightType = type;
                applyPaletteSize.run();
            }

            @Override
            @RequiresApi(api = 29)
            public void onHeightMoveStart(int x, int y) {
                // Type 4 marks floating; the palette is rebuilt with 8 columns to fit the narrower
                // floating view.
                heightType = 4;
                needRefreshAdapters = true;
                paletteColumnCount = 8;
                applyPaletteSize.run();
            }
        });
        colorSettingView.setOnFinishListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorSettingView.saveCustomColors();
                dismissBubblePopup();
                // Leaving floating mode on close means the next open is docked.
                if (heightType > 3) {
                    heightType = 1;
                }
                if (colorSettingView != null) {
                    colorSettingView.setVisibility(View.GONE);
                    colorSettingContainer.setVisibility(View.GONE);
                    int newColor = colorSettingView.getNewColor();
                    // The chosen color is added to recent colors only when the user closes with
                    // the finish action.
                    rememberRecentColor(newColor, lastPaletteColor);
                }
            }
        });
        colorSettingView.initPickColor();
        applyPaletteSize.run();
    }

    private void showFilterSetting(int position) {
        // The filter panel is inflated from its stub once, kept hidden until the fade-in below,
        // and reused afterwards.
        if (filterSettingView == null) {
            filterSettingStub = findViewById(R.id.filter_setting_viewStub);
            filterSettingStub.setLayoutResource(R.layout.layout_filter_setting);
            filterSettingView = (FilterSettingView) filterSettingStub.inflate();
            filterSettingView.setVisibility(View.GONE);
        }
        // On phones the filter panel is fullscreen and the left panel is hidden while it shows; on
        // tablets it sits beside the left panel.
        filterSettingView.setFullscreen(!DeviceUtils.isTablet());
        filterSettingView.setPaintView(paintView);
        filterSettingView.setEventListener(new FilterSettingView.FilterEventListener() {
            @Override
            public void onSureClick(final LayerAction.FilterAction.FilterType type) {
                // Phones bring back the left panel hidden when the filter opened; tablets hide the
                // setting view instead.
                if (!DeviceUtils.isTablet()) {
                    leftSettingView.setVisibility(View.VISIBLE);
                    leftSettingAnchor.setVisibility(View.VISIBLE);
                } else {
                    setSettingViewVisible(false);
                }
                clearTempViews();
                viewAnimator.fadeOut(filterSettingView);
                paintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Confirm applies the filter with both flags true; close ends it with both
                        // false so the result is thrown away.
                        paintView.endSettingFilter(true, type, true);
                    }
                });
            }

            @Override
            public void onCloseClick(final LayerAction.FilterAction.FilterType type) {
                if (!DeviceUtils.isTablet()) {
                    leftSettingView.setVisibility(View.VISIBLE);
                    leftSettingAnchor.setVisibility(View.VISIBLE);
                } else {
                    setSettingViewVisible(false);
                }
                clearTempViews();
                viewAnimator.fadeOut(filterSettingView);
                paintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        paintView.endSettingFilter(false, type, false);
                    }
                });
            }

            @Override
            public void onNameClick(View v) {
                showFilterBubble(v);
            }
        });
        filterSettingView.setPosition(position);
        filterSettingView.setRootViewLocation();
        viewAnimator.fadeIn(filterSettingView);
        if (!DeviceUtils.isTablet()) {
            leftSettingView.setVisibility(View.GONE);
            leftSettingAnchor.setVisibility(View.GONE);
            hideSettingsForItem(PaintLeftItemType.FILTER, 0);
        }
    }
    private void showFilterDialog() {
        if (DeviceUtils.isTablet()) {
            if (filterFragment != null) {
                return;
            }
            BaseDialogFragment.removeFragment(getSupportFragmentManager(), dialogTag);
            filterFragment = new FilterFragment();
            Bundle args = new Bundle();
            args.putBoolean(BaseDialogFragment.argKey, false);
            filterFragment.setArguments(args);

            // 设置取消监听：关闭对话框，释放引用
            filterFragment.setDismissCallback(new BaseDialogFragment.DismissCallback() {
                @Override
                public void onDismiss() {
                    BaseDialogFragment.removeFragment(getSupportFragmentManager(), StringDecryptor.decrypt("AxYTNhsDFRUCLgELFx8KDwQ="));
                    filterFragment = null;
                }
            });
            filterFragment.setFilterListener(new FilterFragment.FilterListener() {
                @Override
                public void onClose() {
                    setSettingViewVisible(false);
                    clearTempViews();
                }

                @Override
                public void onItemSelected(int position) {
                    // 先关闭对话框，再应用滤镜
                    filterFragment.dismiss();

                    showFilterSetting(position);
                }
            });
            filterFragment.show(getSupportFragmentManager(), dialogTag);
            filterFragment.setCancelOnOutsideTouch(false);
            filterFragment.setCancelable(false);
            hideSettingsForItem(PaintLeftItemType.FILTER, 0);
            setSettingViewVisible(true);
        } else {
            FilterActivity.start(mActivity, 1201);
        }

    }

    private void showColorPalette(View colorBtn, final boolean isTextColor) {
        if (colorBtn == null) {
            return;
        }
        dismissBubblePopup();
        int paletteWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_width);
        int paletteHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_height);
        int pickerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_picker_move_view_height);
        int pickerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_picker_move_view_width);

        final ColorSettingView colorView = (ColorSettingView) LayoutInflater.from(mActivity).inflate(R.layout.view_palette_quse, null);
        BubbleRelativeLayout bubbleLayout = (BubbleRelativeLayout) colorView.findViewById(R.id.bubbleView);
        // 颜色拾色器视图
        ColorPickerView colorPicker = (ColorPickerView) colorView.findViewById(R.id.color_pick_view);

        bubblePopup = new BubblePopup(colorView, bubbleLayout);
        bubblePopup.setCancelOnTouchOutside(false);
        bubblePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int newColor = colorView.getNewColor();
                rememberRecentColor(newColor, lastPaletteColor);
            }
        });
        if (isTextColor) {
            bubbleArrow.setHorizontalPos(0);
            bubbleArrow.setVerticalPos(1);
            // the page shown sits at the popup's foot, by the colour button; a tap on the popup above it closes it
            colorView.setGravity(Gravity.BOTTOM);
        } else {
            bubbleArrow.setHorizontalPos(1);
            bubbleArrow.setVerticalPos(0);

        }
        bubblePopup.setPopupSize(paletteWidth, paletteHeight);
        // 设置内边距
        bubblePopup.setPadding(0, DensityUtils.dpToPx(40.0F), DensityUtils.dpToPx(8.0F), 0);
        // 显示气泡并指向锚定视图
        bubblePopup.showArrowTo(colorBtn, bubbleArrow, 0, DensityUtils.dpToPx(8.0F));

        // 调整颜色拾色器尺寸
        RelativeLayout.LayoutParams pickerLp = (RelativeLayout.LayoutParams) colorPicker.getLayoutParams();
        pickerLp.height = pickerHeight;
        pickerLp.width = pickerWidth;
        colorPicker.setLayoutParams(pickerLp);

        // 初始化颜色
        if (isTextColor) {
            colorView.setOriginColor(AppState.textColor);
            colorView.setMemoryColors(cachedColorValues);
        } else {
            DrawModel.DrawData.Builder drawData = paintView.getDrawInfo().getAutoSaveDrawDataBuilder();
            if (drawData != null) {
                colorView.setOriginColor(drawData.getBgColor());
            }
            colorView.setMemoryColors(null);
        }


        // 设置颜色变化监听
        colorView.setOnColorChangeListener(new ColorSettingView.ColorChangeListener() {
            @Override
            public void onColorChange(int currentColor, boolean isAllDisappear) {
                if (isTextColor) {
                    AppState.textColor = currentColor;
                    paintTextView.setTextColor(currentColor);
                    fontSettingView.setColor(AppState.textColor);
                }

                if (isAllDisappear) {
                    // 延迟关闭气泡
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissBubblePopup();
                                }
                            });
                        }
                    }, 100);

                }
            }

        });

        // 设置完成监听（关闭气泡）
        colorView.setOnFinishListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissBubblePopup();
            }
        });

        // 配置颜色面板高度（使用自定义高度4）并初始化
        colorView.setShowRightClose(false).setStartMoving(true).showDragView(false).setHeightType(4).initPickColor();
    }
    /**
     * 初始化并显示文本字体设置面板
     */
    private void initFontSetting() {
        if (fontSettingView == null) {
            // 加载字体设置布局
            fontSettingStub.setLayoutResource(R.layout.layout_font_setting_view);
            fontSettingView = (FontSettingView) fontSettingStub.inflate();
            fontSettingView.setActivity(mActivity);
            fontSettingView.setVisibility(View.GONE);
        }

        // 设置字体变化监听
        fontSettingView.setFontValueChangeListener(new FontSettingView.FontSettingListener() {
            @Override
            public void onFontSizeChange(int progress) {
                applyTextSize();
            }

            @Override
            public void onTypefaceChange(Typeface typeface) {
                paintTextView.setTypeface(typeface);
            }

            @Override
            public void onKeyboardClick() {
                showAddTextDialog();
            }

            @Override
            public void onAlignChange(int align) {
                applyTextGravity();
            }

            @Override
            public void onColorClick(View anchor) {
                showColorPalette(anchor, true);
            }

            @Override
            public void onBoldItalicChange(boolean isBold, boolean isItalic) {
                paintTextView.setTextBoldAndItalic(isBold, isItalic);
            }

            @Override
            public void onLetterSpacingChange(float spacing) {
                updateTextLetterSpacing();
            }

            @Override
            public void onDirectionChange(boolean isVertical) {
                applyTextOrientationSetting();
            }

            @Override
            public void onClose() {
                setSettingViewVisible(false);
                clearTempViews();
                paintTextView.setText("");
                paintTextView.setVisibility(View.INVISIBLE);

                // 清理对话框
                BaseDialogFragment.removeFragment(getSupportFragmentManager(), activeDialogTag);
                addTextFragment = null;
            }

            @Override
            public void onComplete() {
                BaseDialogFragment.removeFragment(getSupportFragmentManager(), activeDialogTag);
                addTextFragment = null;
                captureAndPlacePhoto();
            }
        });

        // 设置视图初始值
        fontSettingView.setColor(AppState.textColor);
        layerManagerHelper.fadeIn(fontSettingView);

        View contentView = fontSettingView.getContentView();
        if (!DeviceUtils.isTablet()) {
            // 非平板：调整字体设置面板布局
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.width = UserSession.screenWidth;
            lp.setMargins(0, 0, 0, 0);
            layerManagerHelper.fadeOut(leftSettingView);
            layerManagerHelper.fadeOut(leftSettingAnchor);
        }
        fontSettingView.init();
    }
    /**
     * 显示GIF帧率设置面板（气泡弹出）
     *
     * @param anchor 锚定视图
     */
    private void showGifRateSetting(View anchor) {
        dismissBubblePopup();

        // 加载GIF设置布局
        GifRateSettingView gifRateView = (GifRateSettingView) LayoutInflater.from(mActivity).inflate(R.layout.layout_gif_setting, null);
        // 设置GIF帧数据
        gifRateView.setGifMakeData(paintView.getGifMakeData());
        gifRateView.show();
        // 获取气泡布局
        BubbleRelativeLayout bubbleLayout = (BubbleRelativeLayout) gifRateView.findViewById(R.id.bubbleView);
        final GifFrameManager gifData = paintView.getGifMakeData();
        // 设置事件监听
        gifRateView.setGifRateSettingViewEvent(new GifRateSettingView.GifRateSettingEvent() {
            @Override
            public void onOpacityValueChange(float progress) {
            }

            @Override
            public void onOpacityStopTrack(float progress) {
                ColorPaletteManager.getInstance().setRatio(progress);
                paintView.requestRender();
            }

            @Override
            public void onFrameValueChange(int progress) {
                gifData.setFrameRate(progress);
            }

            @Override
            public void onFrameStopTrack(int progress) {
                gifData.setFrameRate(progress);
                if (gifData.getListener() != null) {
                    gifData.getListener().onFrameRateChanged(progress);
                }
            }

            @Override
            public void onHelpClick() {
                dismissBubblePopup();
                WebViewActivity.start(PaintActivity.this,StringDecryptor.decrypt("jfnCl+bUhPjGjM72luf2htj7"),
                        StringDecryptor.decrypt("AAceAAFVTl8HHwREEhsDCBIZBBpEEx0CTgYZDBYFXxMZVklIXUBeSEU="));
            }

            @Override
            public void onLayersToFramesClick() {
                dismissBubblePopup();
                if (gifData != null && gifData.getListener() != null) {
                    gifData.getListener().onUpdate();
                }
            }
        });

        // 创建气泡弹窗
        bubblePopup = new BubblePopup(gifRateView, bubbleLayout);
        bubblePopup.setCancelOnTouchOutside(false);

        // 计算自定义尺寸（宽度为屏幕的3/4，最大320dp；高度282dp）
        int maxWidth = Math.min(DensityUtils.dpToPx(320.0F), UserSession.screenWidth * 3 / 4);
        int height = DensityUtils.dpToPx(282.0F);

        bubbleArrow.setHorizontalPos(0);
        bubbleArrow.setVerticalPos(1);
        bubblePopup.setPopupSize(maxWidth, height);
        bubblePopup.setPadding(DensityUtils.dpToPx(43.0F), 0, 0, 0);

        bubblePopup.showArrowTo(anchor, bubbleArrow, 0, DensityUtils.dpToPx(6.0F));
    }

    private void showKeyboardDialog() {
        dismissBubblePopup();
        if (DeviceUtils.isTablet()) {
            BaseDialogFragment.removeFragment(getSupportFragmentManager(), StringDecryptor.decrypt("AxYTOxcWAx8CCRc5FQYbCB4X"));
            keyboardFragment = new KeyboardFragment();
            keyboardFragment.setCancelOnOutsideTouch(false);
            keyboardFragment.setCancelable(false);
            Bundle args = new Bundle();
            args.putBoolean(BaseDialogFragment.argKey, false);
            keyboardFragment.setArguments(args);
            keyboardFragment.show(getSupportFragmentManager(), StringDecryptor.decrypt("AxYTOxcWAx8CCRc5FQYbCB4X"));
        } else {
            KeyboardActivity.start(mActivity);
        }

    }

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
                                startLocalImagePicker(pendingRequestCode);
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

        bubblePopup = new BubblePopup(content, popupContainer);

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
        bubbleArrow.setHorizontalPos(2);
        bubbleArrow.setVerticalPos(0);
        bubblePopup.setPopupSize(width, height);
        int offsetX = -DensityUtils.dpToPx(6);
        int offsetY = leftSettingView.getTop() - contentMargin;
        bubblePopup.showArrowTo(view, bubbleArrow, offsetX, offsetY);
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
                com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F),
                ThemeResolver.resolveAttr(this, R.attr.setting_btn_bg).data
        );
        moreSettings.setBackground(heightBg);

        DrawInfo info = paintView.getDrawInfo();
        // The draft info labels are filled only when draft export info exists. Otherwise they keep
        // their layout text.
        if (info != null && info.getExportDraftInfo() != null) {
            ExportDraftInfoModel.ExportDraftInfo.Builder exportInfo = info.getExportDraftInfo();
            DrawModel.DrawData.Builder autoSaveInfo = info.getAutoSaveDrawDataBuilder();
            dateLabel.setText(TimeFormatter.formatTimestampPrimary(Long.valueOf(exportInfo.getCreateTime())));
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
                            public void onTileCaptured(final Bitmap bitmap, int length, int write) {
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
                            public void onSaveFailed(String errorMsg) {

                            }

                            @Override
                            public void onBitmapCaptured(final Bitmap bitmap) {
                                // Unlike onTileCaptured, this dismisses directly, without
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
                        paintView.queueEvent(() -> paintView.flipCanvas(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(), true, "", true, 0));
                        break;
                    case R.id.iv_fan_vertical:
                        paintView.queueEvent(() -> paintView.flipCanvas(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(), true, "", true, 1));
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

        bubblePopup = new BubblePopup(dialogRoot, settingContainer);
        // For example, a brushSize of 1000 gives 750 px, unless 300dp is smaller.
        int width = Math.min(DensityUtils.dpToPx(300), AppState.brushSize * 3 / 4);
        int height = DensityUtils.dpToPx(377);
        bubbleArrow.setHorizontalPos(0);
        bubbleArrow.setVerticalPos(2);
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
        bubblePopup.setPopupSize(width, height);
        bubblePopup.setPadding(0, offsetY, offsetX, 0);
        bubblePopup.showArrowTo(view, bubbleArrow, 0, arrowOffset);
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

    /**
     * 创建gif帧布局并 关联数据；已显示时关闭
     */
    private void toggleGifMake() {
        // Opening while the GIF panel is already visible closes it instead: fade the panel out,
        // stop the preview and clear the paint view's GIF-make flag, then return before any setup
        // runs.
        if (canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE) {
            layerManagerHelper.fadeOut(canvasSizeView);
            paintView.stopPreviewGif();
            paintView.setGifMakeOpen(false);
            return;
        }
        // The size check comes before any inflation, so a canvas that fails it only shows the
        // intro dialog and never creates the GIF views.
        if (!isNormalRatio(paintView.getmWidth(), paintView.getmHeight())) {
            DialogHelper.showVideoRateIntro(mActivity);
            return;
        }
        // The stub is inflated only once; later opens reuse gifMakeView and canvasSizeView. The
        // container is faded out first so the fadeIn further down starts from a hidden state.
        if (gifMakeView == null) {
            canvasSizeView = findViewById(R.id.gif_parent_view);
            layerManagerHelper.fadeOut(canvasSizeView);
            ViewStub stub = (ViewStub) findViewById(R.id.gif_stub);
            stub.setLayoutResource(R.layout.gif_make_view);
            gifMakeView = (GifMakeView) stub.inflate();
            gifMakeView.setActivity(mActivity);
        }

        // The background colour is read from the auto-save builder so it can be passed to the
        // frame manager after the listener is installed.
        DrawModel.DrawData.Builder autoSaveDrawDataBuilder = paintView.getDrawInfo().getAutoSaveDrawDataBuilder();
        final GifFrameManager frameManager = paintView.getGifMakeData();
        //设置 帧管理器监听
        frameManager.setListener(new GifFrameManager.FrameListener() {

            @Override
            public void onPlayStart() {
                setSettingViewVisible(false);
                refreshLayerManager();
                paintView.stopPreviewGif();
            }

            @Override
            public void onPlayStop() {
                notifyGifDataChanged(true, false);
            }

            @Override
            public void onViewBound(View itemView) {
                showGifRateSetting(itemView);
            }

            @Override
            public void onUpdate() {
                // Frame edits go through paintView.queueEvent, so they run in the paint view's
                // queue rather than directly in this callback.
                paintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        paintView.layerToFrames(paintView.MINE_KEY, frameManager.getSelectedFrameId(), null, true);
                        notifyGifDataChanged(true, false);
                    }
                });
            }

            @Override
            public void onFrameAdded() {
                paintView.queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        paintView.autoSaveDraft();
                    }
                });
            }

            @Override
            public void onFrameRemoved(int index) {
                deleteGifFrameAsync(index);
            }

            @Override
            public void onLayersChanged() {
                setSettingViewVisible(true);
                hideSettingsForItem(PaintLeftItemType.GIF, 0);
                paintView.startPreviewGif();
            }

            @Override

            public void onFrameMoved(final int from, final int to) {
                paintView.queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        paintView.swapGifFrame(paintView.MINE_KEY, from, to, true, true);
                    }
                });
            }

            // The selected id, thumbnails and layer info are updated inside the queued task, but
            // the panel's selection refresh is called right away and may run before that task.
            @Override
            public void onFrameBound(final DrawModel.GifFrameData.Builder layerList) {
                paintView.queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        frameManager.setSelectedFrameId(layerList.getId());
                        paintView.refreshGifFrameThumbs();
                        paintView.setLayersInfoByGifFrameData(layerList);
                    }
                });
                notifyGifDataChanged(false, true);
            }

            @Override
            public void onReset() {
                notifyGifDataChanged(true, false);
            }

            @Override
            public void onSelectionChanged() {
                addGifFrameAsync();
            }

            @Override
            public void onFrameRateChanged(int frameRate) {
                notifyGifDataChanged(true, false);
            }

            // Release clears the popup and then closes the panel only if it is still visible,
            // using the same three steps as the toggle-off path.
            @Override
            public void onRelease() {
                dismissBubblePopup();
                if (canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE) {
                    layerManagerHelper.fadeOut(canvasSizeView);
                    paintView.stopPreviewGif();
                    paintView.setGifMakeOpen(false);
                }
            }
        });

        // 在获得帧信息后 传递背景色
        frameManager.onFrameChanged(autoSaveDrawDataBuilder.getBgColor());

        // 设置最新保存的帧信息
        gifMakeView.setData(paintView, frameManager);
        // The setting container layout is updated before the fade-in, so the panel appears with
        // its new layout.
        updateSettingContainerLayout();

        layerManagerHelper.fadeIn(canvasSizeView);
        paintView.setGifMakeOpen(true);
        // 这里检查是否有初始的帧信息 没有手动添加一个
        if (frameManager.getFrames().isEmpty()) {
            addGifFrameAsync();
        }
        gifMakeView.notifyDataSetChanged(true);
        // 刷新图层缩略图
        paintView.refreshGifFrameThumbs();
    }


    /**
     * 填充工具设置气泡
     */
    private void showPotSettings(View anchor) {
        // Only one bubble popup is shown at a time; any earlier one is dismissed before a new one
        // is built.
        dismissBubblePopup();
        ShadowLayout potSettingLayout = (ShadowLayout) LayoutInflater.from(mActivity).inflate(R.layout.paint_pot_setting_layout, null);
        BubbleLinearLayout potBubbleView = potSettingLayout.findViewById(R.id.bubbleView);
        SwitchCompat potAntiAlias = potSettingLayout.findViewById(R.id.pot_antiAlias);
        BrushSeekbarView brushSettingView = potSettingLayout.findViewById(R.id.pot_expand_seekb);

        // The slider range is -50 to 50, and each change is rounded to an int before it is stored
        // as the grid gap, for example 12.6 becomes 13.
        brushSettingView.setupInfo(null, StringDecryptor.decrypt("jdLBlffqh/nZjcL/"), -50, 50,0, BrushSeekbarView.SettingType.SettingType_Normal, 1f,
                new BrushSeekbarView.SeekbarListener() {

                    @Override
                    public void onValueChangeListener(BrushSeekbarView view, float value) {
                        ColorPaletteManager.getInstance().setGridGap(Math.round(value));
                    }

                    @Override
                    public void onStopTrackListener(BrushSeekbarView view, float value) {

                    }

                    @Override
                    public void onStartTrackListener(BrushSeekbarView view) {

                    }

                    @Override
                    public void onRequestGetPreview() {

                    }

                });

        // The stored value is applied after setupInfo, so the slider opens at the current setting
        // rather than the setupInfo default.
        int potSize = ColorPaletteManager.getInstance().getGridGap();
        brushSettingView.setProgressFromBrushValue(potSize);
        // The switch is set before its listener is attached, so showing the stored state does not
        // write it back.
        potAntiAlias.setChecked(ColorPaletteManager.getInstance().getFadeEnabled());
        potAntiAlias.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ColorPaletteManager.getInstance().setFadeEnabled(isChecked);
            }
        });

        bubblePopup = new BubblePopup(potSettingLayout, potBubbleView);

        int dialog_width = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(ResourceUtils.getDimension(R.dimen.pot_bottom_width));
        int dialog_height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(165);
        bubbleArrow.setHorizontalPos(0);
        bubbleArrow.setVerticalPos(1);
        bubblePopup.setPopupSize(dialog_width, dialog_height);
        bubblePopup.setPadding(0,0,0,0);
        bubblePopup.showArrowTo(anchor, bubbleArrow,0,0);
        // Touching outside does not close this popup; it closes through dismissBubblePopup.
        bubblePopup.setCancelOnTouchOutside(false);
    }

    private void showQuseSettings(final View anchor) {
        // A null anchor returns before the open popup is dismissed, so whatever is showing stays.
        if (anchor == null) {
            return;
        }
        dismissBubblePopup();
        // Tablets get an in-page bubble; other devices open QuseSettingActivity instead.
        if (DeviceUtils.isTablet()) {
            QuseSettingView quseSettingView = (QuseSettingView) LayoutInflater.from(mActivity).inflate(R.layout.layout_quse_setting, null);
            BubbleRelativeLayout contentInfoBubble = quseSettingView.findViewById(R.id.bubbleView);
            quseSettingView.setListener(new DualActionListener() {
                @Override
                public void onPrimaryAction() {
                    dismissBubblePopup();
                }

                @Override
                public void onSecondaryAction() {
                    showAppSettingsPopup(anchor);
                }
            });
            bubblePopup = new BubblePopup(quseSettingView, contentInfoBubble);
            bubblePopup.setCancelOnTouchOutside(false);
            int[] location =  DeviceUtils.getLocationOnScreen(bottomBarLayout);
            // The width runs from the bottom bar's left edge on screen to the right edge of
            // leftSettingAnchor, plus a margin on each side. For example, with the bar at x=40,
            // the anchor's right edge at 300 and a margin of 16, the width is 300 - 40 + 32 = 292.
            int dialog_width = leftSettingAnchor.getRight() - location[0] + contentMargin * 2;
            // The height is six setting rows plus 34 dp of extra space.
            int dialog_height = ResourceUtils.getDimensionPixelSize(R.dimen.item_left_setting_dialog_height) * 6 + DensityUtils.dpToPx(34);
            // The right margin is AppState.brushSize minus the anchor's right edge and one margin.
            // For example, 1080 - 300 - 16 = 764.
            int offset = AppState.brushSize - leftSettingAnchor.getRight() - contentMargin;
            bubbleArrow.setHorizontalPos(0);
            bubbleArrow.setVerticalPos(2);
            bubblePopup.setPopupSize(dialog_width, dialog_height);
            bubblePopup.setPadding(0,0, offset,0);
            // The popup is raised by contentMargin minus 4 pixels relative to the anchor.
            bubblePopup.showArrowTo(anchor, bubbleArrow,0,-contentMargin + 4);
        } else {
            QuseSettingActivity.start(mActivity);
        }
    }

    /**
     * 显示发布气泡菜单
     * 包含草稿操作、导出选项、分享等功能
     *
     * @param anchor 锚点视图
     */
    private void showPublishBubble(View anchor) {
        dismissBubblePopup();


        ShadowLayout shadowLayout = (ShadowLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_publish_popwindow, null);
        if (!DeviceUtils.isTablet()) {
            shadowLayout.setRightShow(false);
        }
        BubbleRelativeLayout bubbleRelativeLayout = (BubbleRelativeLayout) shadowLayout.findViewById(R.id.bubbleView);

        TextView repairDraft = (TextView) shadowLayout.findViewById(R.id.repair_draft);
        TextView saveTv = (TextView) shadowLayout.findViewById(R.id.save);
        TextView saveToTv = (TextView) shadowLayout.findViewById(R.id.save_to);
        TextView exportDraft = (TextView) shadowLayout.findViewById(R.id.export_draft);
        View shareBgView = shadowLayout.findViewById(R.id.share_bgview);
        View publishBgView = shadowLayout.findViewById(R.id.publish_bgview);
        View publishAnimBgView = shadowLayout.findViewById(R.id.publish_anim_bgview);


        if (gifMakeView != null && canvasSizeView.getVisibility() == View.VISIBLE) {
            publishAnimBgView.setVisibility(View.VISIBLE);
        }

        View exportView = shadowLayout.findViewById(R.id.view_export);
        View exportLine = shadowLayout.findViewById(R.id.line_export);
        TextView jpgTv = shadowLayout.findViewById(R.id.tv_jpg);
        TextView pngTv = shadowLayout.findViewById(R.id.tv_png);
        TextView psdTv = shadowLayout.findViewById(R.id.tv_psd);
        View hsjView = shadowLayout.findViewById(R.id.view_hsj);
        TextView gifTv = shadowLayout.findViewById(R.id.tv_gif);
        TextView mp4Tv = shadowLayout.findViewById(R.id.tv_mp4);

        boolean canExport = paintView.getGifMakeData() != null && paintView.getGifFrameCount() >= 2;
        gifTv.setEnabled(canExport);
        mp4Tv.setEnabled(canExport);
        int textColor = ThemeResolver.resolveAttr(this, canExport ? R.attr.export_text_color : R.attr.export_cant_share_text_color).data;
        gifTv.setTextColor(textColor);
        mp4Tv.setTextColor(textColor);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.repair_draft:
                        if (paintView.canFixDraft()) {
                            CommonDialog.Builder builder = new CommonDialog.Builder(PaintActivity.this);
                            builder.setTitle(R.string.careful_read);
                            builder.setCancelable(false);
                            builder.setCanceledOnTouchOutside(false);
                            builder.setPositiveButton(R.string.begin_fix_draft, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE) {
                                        paintView.stopPreviewGif();
                                        viewAnimator.fadeOut(canvasSizeView);
                                    }
                                    paintView.fixDraft();
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.setMessageRes(R.string.fix_draft_hint);
                            builder.create().show();
                        }
                        dismissBubblePopup();
                        break;
                    case R.id.save:
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""));
                        if (paintView.checkShouldSave()) {
                            paintView.beginSaveDraft(false);
                        } else {
                            ToastHelper.showToast(ResourceUtils.getString(R.string.no_need_save_data), ToastHelper.ToastType.INFO);
                        }
                        dismissBubblePopup();
                        break;
                    case R.id.save_to:
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""));
                        dismissBubblePopup();
                        showSaveDraftDialog(false);
                        break;
                    case R.id.publish_bgview:
                        dismissBubblePopup();
                        tryPublish(1);
                        break;
                    case R.id.share_bgview:
                        showExportPictureDialog(0, true);
                        dismissBubblePopup();
                        break;
                    case R.id.tv_jpg: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);

                        showExportPictureDialog(1, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.tv_png: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);

                        showExportPictureDialog(0, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.publish_anim_bgview:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            CommonDialog.Builder builder = new CommonDialog.Builder(PaintActivity.this);
                            builder.setMessage(getString(R.string.android_ver_low));
                            builder.setCancelable(true);
                            builder.setCanceledOnTouchOutside(false);
                            builder.setMessageGravity(Gravity.CENTER);
                            builder.setPositiveButton(R.string.got_it, null);
                            builder.create().show();
                            return;
                        }

                        if (!isNormalRatio(paintView.getmWidth(), paintView.getmHeight())) {
                            showVideoRateDialog();
                            return;
                        } else if (!paintView.getGifMakeData().isFull()) {
                            CommonDialog.Builder builder = new CommonDialog.Builder(PaintActivity.this);
                            builder.setMessage(getString(R.string.video_duration_intro, 1));
                            builder.setCancelable(true);
                            builder.setCanceledOnTouchOutside(false);
                            builder.setMessageGravity(Gravity.CENTER);
                            builder.setPositiveButton(R.string.got_it, null);
                            builder.create().show();
                            return;
                        }
                        dismissBubblePopup();
                        tryPublish(2);
                        break;
                    case R.id.tv_psd: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);

                        showExportPictureDialog(2, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.view_hsj: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);
                        showExportPictureDialog(5, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.tv_gif: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);
                        showExportPictureDialog(4, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.tv_mp4: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);
                        showExportPictureDialog(3, false);
                        dismissBubblePopup();
                    }
                    break;
                }
            }
        };


        repairDraft.setOnClickListener(listener);
        saveTv.setOnClickListener(listener);
        saveToTv.setOnClickListener(listener);
        shareBgView.setOnClickListener(listener);
        publishBgView.setOnClickListener(listener);
        publishAnimBgView.setOnClickListener(listener);
        jpgTv.setOnClickListener(listener);
        pngTv.setOnClickListener(listener);
        psdTv.setOnClickListener(listener);
        hsjView.setOnClickListener(listener);
        gifTv.setOnClickListener(listener);
        mp4Tv.setOnClickListener(listener);

        bubblePopup = new BubblePopup(shadowLayout, bubbleRelativeLayout);
        int width = Math.min(DensityUtils.dpToPx(300), UserSession.screenWidth * 3 / 4);
        int height = ResourceUtils.getDimensionPixelSize(R.dimen.dp_35) * 4 + DensityUtils.dpToPx(60);
        height += com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(13);

        height += com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(35) * 2 + com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(73);
        if (publishAnimBgView.getVisibility() == View.VISIBLE) {
            height += com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(35);
        }

        int offsetX = 0;
        if (DeviceUtils.isTablet()) {
            offsetX = UserSession.screenWidth - topBar.getRight() - contentMargin;
            int[] position = DeviceUtils.getLocationOnScreen(leftSettingView);
            // 平板上气泡宽度从左下工具栏延伸到顶部栏右侧
            width = topBar.getRight() - position[0];
            width += contentMargin;

            if (DeviceUtils.isLandscape()) {
                width += contentMargin;
            }

        }

        int offsetY = -contentMargin + 4;
        bubbleArrow.setHorizontalPos(0);
        bubbleArrow.setVerticalPos(2);
        bubblePopup.setPopupSize(width, height);
        bubblePopup.showArrowTo(anchor, bubbleArrow, offsetX, offsetY);
    }

    /**
     * 显示滤镜选择气泡
     *
     * @param anchor 锚点视图
     */
    private void showFilterBubble(View anchor) {
        dismissBubblePopup();

        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.layout_select_filter_item_popwindow, null);
        BubbleRelativeLayout bubbleRelativeLayout = (BubbleRelativeLayout) contentView.findViewById(R.id.bubbleView);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);

        bubbleRelativeLayout.setArrowHeight(0);
        bubbleRelativeLayout.setArrowWidth(0);
        bubblePopup = new BubblePopup(contentView, bubbleRelativeLayout);

        SelectFilterItemDialogAdapter adapter = new SelectFilterItemDialogAdapter(mActivity, 0);
        adapter.setListener(new SelectFilterItemDialogAdapter.ChangeListener() {
            @Override
            public void onChanged(int id) {
                if (filterSettingView != null) {
                    filterSettingView.setPosition(id);
                }

                dismissBubblePopup();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        int width = DensityUtils.dpToPx(200);

        int height = ResourceUtils.getDimensionPixelSize(R.dimen.item_left_setting_dialog_height) * 10;
        bubbleArrow.setVerticalPos(1);
        bubbleArrow.setHorizontalPos(0);

        bubblePopup.setPopupSize(width, height);
        bubblePopup.setCancelOnTouchOutside(false);
        bubblePopup.showArrowTo(anchor, BubbleStyle.ArrowDirection.DOWN);
    }

    /**
     * 处理画笔选择
     *
     * @param id                选择的画笔ID
     * @param anchor            锚点视图
     * @param needShowBubble    是否显示气泡菜单
     */
    private void toggleBrushSettings(int id, View anchor, boolean needShowBubble) {
        if (needShowBubble) {
            String cacheKey = StringDecryptor.decrypt("");
            boolean hasAutoCache = SettingsPrefs.getBoolean(cacheKey, false);
            if (hasAutoCache) {
                showPenBubble(id, anchor);
            } else {
                SettingsPrefs.setBoolean(cacheKey, true);

                File file = new File(FileHelper.getBrushSortFilePath());
                if (file.exists()) {
                    readBrushOrderFile(file, 2, id, anchor);
                } else {
                    showPenBubble(id, anchor);
                }
            }
        } else {
            ViewAnimator.getInstance().fadeOut(selectPenContainer);
            selectPenView.saveChangedBrushes(false);
        }
    }

    /**
     * 显示视频尺寸比例说明对话框
     */
    private void showVideoRateDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(PaintActivity.this);
        builder.setMessage(getString(R.string.video_rate_intro, StringDecryptor.decrypt(""), StringDecryptor.decrypt("")));
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton(R.string.got_it, null);
        builder.create().show();
    }

    /**
     * 显示对称工具设置
     */
    private void showSymmetrySetting() {
        if (symmetrySettingView == null) {
            penViewStub.setLayoutResource(R.layout.layout_symmetry_setting);

            symmetrySettingView = (SymmetrySettingView) penViewStub.inflate();
            symmetrySettingView.bindViewColors(mActivity);
            symmetrySettingView.setVisibility(View.GONE);
            symmetrySettingView.setListener(new SymmetrySettingView.SymmetryChangeListener() {
                @Override
                public void onSectionCountChanged(int count) {
                    paintView.setMirrorSectionCount(count);
                }

                @Override
                public void onConfirm() {
                    viewAnimator.fadeOut(symmetrySettingView);
                    clearTempViews();
                    setSettingViewVisible(false);
                    paintView.setMirrorLock(true);
                }

                @Override
                public void onClose() {
                    viewAnimator.fadeOut(symmetrySettingView);
                    paintView.setMirrorOn(false);
                    paintView.setMirrorLock(true);
                    clearTempViews();
                    setSettingViewVisible(false);
                }
            });
        }

        int mirrorType = paintView.getMirrorType();
        paintView.setMirrorOn(true);
        paintView.setMirrorLock(false);
        symmetrySettingView.init(paintView, mirrorType);
        viewAnimator.fadeIn(symmetrySettingView);
        hideSettingsForItem(PaintLeftItemType.SYMMETRY, 0);
        setSettingViewVisible(true);
    }

    /**
     * 设置形状绘制功能
     * 支持直线、椭圆、矩形等形状绘制
     */
    private void setupShapeSetting() {
        shapeSettingView.setShapeType(SettingsPrefs.getShapeType());
        shapeSettingView.setListener(new ShapeSettingView.ShapeChangeListener() {
            @Override
            public void onShapeTypeChanged(boolean shapeFill, int shapeType) {
                SettingsPrefs.setShapeType(shapeType);
                leftSettingView.setShapeType(shapeType);
                switch (SettingsPrefs.getShapeType()) {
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

            }
        });

        viewAnimator.fadeIn(shapeSettingView);
    }

    /**
     * 打开工具快捷键设置页面
     * 根据设备类型选择对话框或全屏Activity
     */
    private void openToolKeySetting() {
        if (DeviceUtils.isTablet()) {
            BaseDialogFragment.removeFragment(getSupportFragmentManager(), paramKeyTwo);
            toolKeySettingFragment = new ToolKeySettingFragment();
            toolKeySettingFragment.setFullScreen(false);
            toolKeySettingFragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean(BaseDialogFragment.argKey, false);
            toolKeySettingFragment.setArguments(bundle);
            toolKeySettingFragment.show(getSupportFragmentManager(), paramKeyTwo);

        } else {
            ToolKeySettingActivity.start(mActivity);
        }
    }

    private boolean isNormalRatio(int projectWidth, int projectHeight) {
        ImageUtils.LongImgType longImgType = ImageUtils.getLongImgType(projectWidth, projectHeight);
        if (longImgType == ImageUtils.LongImgType.NONE) {
            return true;
        }
        return false;
    }

    /**
     * Inflates the selection settings view on first use only; later calls reuse it and just
     * re-init it with isEdit.
     */
    final void showXuanQuSettingView(boolean isEdit) {
        if (xuanQuSettingView == null) {
            xuanQuSettingStub.setLayoutResource(R.layout.layout_xuanqu_setting_view);
            xuanQuSettingView = (XuanQuSettingView) xuanQuSettingStub.inflate();
            // Starts GONE so the fadeIn below controls how it appears.
            xuanQuSettingView.setVisibility(View.GONE);

            xuanQuSettingView.bindViewColors(mActivity);
            xuanQuSettingView.setListener(new XuanQuSettingView.PhotoSelectedListener() {
                @Override
                public void onReset() {
                    paintView.resetPhotoMatrix();
                }

                @Override
                public void onFlip(boolean isHorizontalFlip) {
                    paintView.flipPhotoSelected(isHorizontalFlip);
                }

                @Override
                public void onConfirm(boolean isDeformation, Bitmap bitmap) {
                    if (isDeformation) {
                        paintView.endPlacePhoto(true);
                        refreshUndoRedoState(false);
                    } else {
                        paintView.endPlacePhoto(false);
                        refreshUndoRedoState(false);
                    }
                    setSettingViewVisible(false);
                    clearTempViews();
                    layerManagerHelper.fadeOut(xuanQuSettingView);
                }

                @Override
                public void onCopy(boolean canUndo) {
                    if (canUndo) {
                        paintView.checkCanAddPhoto(paintView.MINE_KEY, new UndoRedoListener() {

                            @Override
                            public void onUndo() {
                                runOnUiThread(() -> xuanQuSettingView.init(true));
                                paintView.queueEvent(() -> {
                                    // The first argument 0 here and 1 in onCut are the only
                                    // difference between the copy and cut paths.
                                    paintView.beginLayerSelectionMove(0, PaintActivity.this, true);
                                });
                            }

                            @Override
                            public void onRedo() {
                            }
                        });
                    } else {
                        xuanQuSettingView.init(true);
                        paintView.queueEvent(() -> {
                            paintView.beginLayerSelectionMove(0, PaintActivity.this, false);
                        });
                    }
                }

                @Override
                public void onCut(boolean canUndo) {
                    if (canUndo) {
                        paintView.checkCanAddPhoto(paintView.MINE_KEY, new UndoRedoListener() {

                            @Override
                            public void onUndo() {
                                runOnUiThread(() -> xuanQuSettingView.init(true));
                                paintView.queueEvent(() -> {
                                    paintView.beginLayerSelectionMove(1, PaintActivity.this, true);
                                });
                            }

                            @Override
                            public void onRedo() {
                            }
                        });
                    } else {
                        xuanQuSettingView.init(true);
                        paintView.queueEvent(() -> {
                            paintView.beginLayerSelectionMove(1, PaintActivity.this, false);
                        });
                    }
                }

                @Override
                public void onDeformationTypeChanged(LayerAction.PhotoDeformationType type) {
                    paintView.photoDeformationTypeChange(type);
                }

                @Override
                public void onCopyCancel() {
                    // Ending the selection is queued on the paint view's thread, but
                    // refreshUndoRedoState runs right away, so it may run before that queued work.
                    paintView.queueEvent(() -> {
                        paintView.endLayerSelection(true, true, paintView.MINE_KEY);
                    });
                    refreshUndoRedoState(false);
                    setSettingViewVisible(false);
                    clearTempViews();
                }
            });
        }

        // Passes 2 when editing and 1 otherwise.
        hideSettingsForItem(PaintLeftItemType.XUAN_QU, isEdit ? 2 : 1);
        layerManagerHelper.fadeIn(xuanQuSettingView);
        xuanQuSettingView.init(isEdit);
        setSettingViewVisible(true);
    }

    /**
     * Builds the publish zip from the paint view's base file list plus any caller paths that exist
     * on disk, then opens the publish screen. Returns false when the base list is not exactly two
     * files, when zipping reports failure, or on an IOException; true only after the publish
     * screen is launched.
     */
    private boolean packageAndPublish(List<String> filePaths, List<String> visibleLayerPaths, boolean isShare, String hsjPath, boolean isHSJ) {
        List<File> fileList = paintView.getFileListExceptPhotoForShare(isShare);

        // The base list must hold exactly two entries; any other count aborts before anything is
        // zipped or launched.
        if (fileList.size() != 2) return false;

        // Either path list may be null; paths whose file does not exist are dropped silently
        // rather than failing the publish.
        if (filePaths != null) {
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    fileList.add(file);
                }
            }
        }

        if (visibleLayerPaths != null) {
            for (String filePath : visibleLayerPaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    fileList.add(file);
                }
            }
        }

        // The textures folder is always added, so the zip input is never just the base files.
        fileList.add(new File(paintView.getDrawInfo().getTexturesFolderPath()));

        //去重
        Map<String, File> treeMap = new HashMap<>();
        // Keyed by getPath(), so the same path added twice (for example a layer listed in both
        // filePaths and visibleLayerPaths) is zipped once; the last File for a path wins. HashMap
        // order means the zip entry order is not the insertion order.
        for (File file : fileList) {
            treeMap.put(file.getPath(), file);
        }
        List<File> temp = new ArrayList<>(treeMap.values());

        try {
            // Writes to the fixed publish zip path; a false result ends the publish with false and
            // no toast, while an IOException shows an error toast.
            if (com.vondear.rxtools.RxZipTool.zipFiles(temp, FileHelper.getPublishZipPath())) {
                String galleryFolder = StringDecryptor.decrypt("DAELFgY=");
                // Falls back to the fixed folder name only when getDrawInfo() is null, although
                // the textures line above already dereferenced it.
                String galleryType = paintView.getDrawInfo() != null ? paintView.getDrawInfo().getFolderPath() : galleryFolder;

                SparseIntArray divideArr = new SparseIntArray();
                // getTotalLineCount also fills divideArr, and that array is handed to SliceInfo
                // below, so it must be created before this call.
                int totalLineCount = paintView.getTotalLineCount(divideArr);
                // For an HSJ publish the start index is 0; otherwise it is the total line count,
                // e.g. 120 lines gives index 120.
                int publishCurIdx = isHSJ ? 0 : totalLineCount;
                // Without room data the art id is 0.
                int artId = paintView.getRoomData() != null ? paintView.getRoomData().getRoom().getId() : 0;
                PublishActivity.SliceInfo currentSliceInfo = new PublishActivity.SliceInfo(artId, divideArr);
                // 传递分段信息到 PublishActivity
                PublishActivity.pendingSliceInfo = currentSliceInfo; // 静态变量暂存
                // 默认使用画布尺寸
                int picWidth = paintView.getmDrawWidth();
                int picHeight = paintView.getmDrawHeight();
                int publishFrameCount = 0;
                // The cover size and frame count are only read when an hsjPath is given; otherwise
                // the canvas size is used and the frame count stays 0.
                if (!TextUtils.isEmpty(hsjPath)) {
                    // 有效时改用导出图片的实际尺寸
                    String coverPath = FileHelper.getPublishCoverPath();
                    int[] gifDimensions = ImageUtils.getImageSize(coverPath);
                    // The cover size replaces the canvas size only when both dimensions are
                    // positive, so an unreadable cover keeps the canvas size.
                    if (gifDimensions[0] > 0 && gifDimensions[1] > 0) {
                        picWidth = gifDimensions[0];
                        picHeight = gifDimensions[1];
                    }
                    publishFrameCount = paintView.getGifFrameCount();
                }
                // For HSJ the zip path is passed as an empty string even though the zip was still
                // built above.
                PublishLauncher.launchPublishWithIdea(
                        this,
                        FileHelper.getPublishCoverPath(),
                        isHSJ ? "" : FileHelper.getPublishZipPath(),
                        hsjPath,
                        publishCurIdx,
                        picWidth,
                        picHeight,
                        mirrorEnabled,
                        paintVariables.getActiveId(),
                        paintVariables.getActiveName(),
                        paintView.getmWidth(),
                        paintView.getmHeight(),
                        galleryType,
                        publishFrameCount,
                        drawIdea,
                        isHSJ
                );
            } else {
                return false;
            }
        } catch (IOException e) {
            ToastHelper.show(StringDecryptor.decrypt("jfXvldzWhP77j8/DldbeicTVh8/mmN3Yh9PwjuzPld/3hPLYj9rQmeXbh+jfjePMmMTchNTvh8/r"), ToastHelper.ToastType.ERROR);
            return false;
        }
        return true;
    }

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
                    public void onAddLayer() {
                        // Every layer edit is queued onto the paint view's event queue rather than
                        // run here, so layer state is only touched from that queue; the index and
                        // current frame are read when the task runs, not when it is queued.
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // 图层管理模块使用"我的"的key
                                paintView.addLayer(paintView.MINE_KEY, currentLayerIndex,
                                        paintView.getGifMakeData().getSelectedFrameId(), null, true);
                            }
                        });
                    }

                    @Override
                    public void onLayersVisible(Layer layer) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.setLayerVisibleInAllFrames(paintView.MINE_KEY, layer.getId(), layer.isVisible(), true);
                            }
                        });
                    }

                    @Override
                    public void onLayerItemClick(View view) {
                        layerManagerHelper.fadeOut(layerManagerView);
                        showBgColorPicker();
                    }

                    @Override
                    public void onClearLayer(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.clearLayer(paintView.MINE_KEY, currentLayerIndex,
                                        paintView.getGifMakeData().getSelectedFrameId(), layer, true, true);
                                if (null != listener) {
                                    listener.onRefresh();
                                }
                            }
                        });
                    }

                    @Override
                    public void onMergeDown(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(() -> {
                            paintView.mergeLayerDown(paintView.MINE_KEY, currentLayerIndex,
                                    paintView.getGifMakeData().getSelectedFrameId(), null, false, layer, null, 1,
                                    true, true, true);
                            if (null != listener) {
                                listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void onBgVisibleChanged(boolean visible) {
                        paintView.queueEvent(() -> {
                            paintView.changeBgVisible(paintView.MINE_KEY, currentLayerIndex,
                                    paintView.getGifMakeData().getSelectedFrameId(), visible, true, true);
                        });
                    }

                    @Override
                    public void onOpacityChanged(Layer layer, float opacity) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // Changing the opacity while dragging goes through
                                // changeLayerOpacity; the final value is stored by commitOpacity,
                                // which calls saveLayerOpacity.
                                paintView.changeLayerOpacity(paintView.MINE_KEY, currentLayerIndex,
                                        layer, opacity, false, paintView.getGifMakeData().getSelectedFrameId(), true, false);
                            }
                        });
                    }

                    @Override
                    public void onTransparentChanged(boolean transparent) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.switchTouguangtai(paintView.MINE_KEY, transparent, true);
                            }
                        });
                    }

                    @Override
                    public void onClipMaskChanged(Layer layer, boolean clipMask) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.layerClipMask(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(), null, null, false, layer, clipMask, true, true);
                            }
                        });
                    }

                    @Override
                    public void onBlendModeChanged(Layer layer, DrawModel.LayerInfo.BlendMode blendMode, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.changeLayerBlendMode(paintView.MINE_KEY, currentLayerIndex,
                                        paintView.getGifMakeData().getSelectedFrameId(), layer, blendMode, true, true);

                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void onFlipVertical(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(() -> {
                            // The last argument picks the axis: 1 here for vertical, 0 in
                            // flipHorizontal for horizontal.
                            paintView.flipCanvas(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(), true, layer.getId(), true, 1);
                        });
                        // Unlike the other handlers, the refresh listener is called right away on
                        // this thread, so it can run before the queued flip has been applied.
                        if (null != listener) {listener.onRefresh();}
                    }

                    @Override
                    public void onFlipHorizontal(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(() -> {
                            paintView.flipCanvas(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(), true, layer.getId(), true, 0);
                        });
                        // Same ordering as the vertical flip: the refresh runs right away, not
                        // after the queued flip.
                        if (null != listener) {listener.onRefresh();}
                    }

                    @Override
                    public void onDeleteLayer(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.deleteLayer(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(),
                                        null, false, false, layer, true, true);
                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void onCopyLayer(Layer layer, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.copyLayer(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(), null, layer, true, 1, true);
                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void onRenameLayer(Layer layer, String layerName, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.modifyLayerName(paintView.MINE_KEY, currentLayerIndex, layer.getId(), layerName, true);
                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void onLayerVisibleChanged(Layer layer, boolean visible, boolean mergedGroup) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (mergedGroup) {
                                    // 闭合/展开 合并组
                                    paintView.mpGroupHideShow(layer, visible);
                                } else {
                                    // 隐藏、显示图层
                                    paintView.layerHideShow(paintView.MINE_KEY, currentLayerIndex, layer, visible, true, paintView.getGifMakeData().getSelectedFrameId(), true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLockAlphaChanged(Layer layer, boolean alphaLocked) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.lockLayerAlpha(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(),
                                        layer, alphaLocked, true, true);
                            }
                        });
                    }

                    @Override
                    public void onLockChanged(Layer layer, boolean isLocked) {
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
                    public void onOpacityChangeEnd(Layer layer, float opacity, LayerManagerView.OnRefreshListener listener) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.saveLayerOpacity(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(),
                                        layer, opacity, true);
                                if (null != listener) listener.onRefresh();
                            }
                        });
                    }

                    @Override
                    public void onSwapLayer(int source, int target) {
                        paintView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                paintView.swapLayer(paintView.MINE_KEY, currentLayerIndex, paintView.getGifMakeData().getSelectedFrameId(), null, null, false, source, target, false, true, true);
                            }
                        });
                    }

                    // Selection needs no action here.
                    @Override
                    public void onLayerSelected(Layer layer) {
                    }

                    @Override
                    public void onDismiss() {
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
        DialogHelper.ProgressDialogOptions options = new DialogHelper.ProgressDialogOptions();
        options.setCancelable(false);
        options.setCancelOnTouchOutside(false);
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

    /**
     * The dialogs of an export can't be cancelled, so an export counts as cancelled once the user
     * has left the screen.
     */
    final boolean isExportCanceled() {
        return isFinishing();
    }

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
                    captureAndPlacePhoto();
                }
            });

            addTextFragment.setDismissCallback(new BaseDialogFragment.DismissCallback() {
                @Override
                public void onDismiss() {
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
        // The text colour is taken from AppState.textColor.
        paintTextView.setTextColor(AppState.textColor);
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
            public void onScaleChanged(float scale, float rotation) {
                if (scaleIndicator.getVisibility() != View.VISIBLE) {
                    scaleIndicator.setVisibility(View.VISIBLE);
                }
                scaleIndicator.updateIndicator(scale, rotation);
                // The preview button is only offered when zoomed in beyond twice the original scale
                if (scale != 0.0f && !(isInRoom()) && !DeviceUtils.isTablet()) {
                    boolean isShow = scale / paintView.getOriginScale() > 2.0;
                    // Visibility is set only when it differs, avoiding redundant relayouts on
                    // every scale tick.
                    if (undoIcon.getVisibility() != (isShow ? View.VISIBLE : View.GONE)) {
                        undoIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onRotationChanged(float scale, float rotation) {
                scaleIndicator.setVisibility(View.VISIBLE);
                // An unrotated indicator gets a minimum width of 85, a rotated one 160, passed
                // through the converter before use.
                scaleIndicator.setMinimumWidth(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(scale == 0.0f ? 85.0f : 160.0f));
                scaleIndicator.updateIndicator(scale, rotation);
            }

            @Override
            public void onTransformEnded(float scale, float rotation) {
                // The indicator stays visible for the whole gesture and is hidden only when the
                // transform ends.
                scaleIndicator.setVisibility(View.GONE);
            }
        });
        // Holding the button previews the picture, releasing it restores the canvas
        undoIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Cancel must release the preview as up does, or the canvas would stay in
                // preview after an interrupted touch.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        viewAnimator.shrink(undoIcon);
                        paintView.previewPic();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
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
        paintView.loadDraft();
        int loadMode = paintVariables.getLoadMode();
        // New drafts, edited pictures and any multiplayer session show the top bar; every other mode
        // hides it.
        if (loadMode == PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT || loadMode == PaintVariables.LOAD_MODE_EDIT_PICTURE || paintVariables.isMultiPlayer()) {
            showBackgroundView();
        } else {
            hideBackgroundView();
        }
        defaultColorMap = SettingsPrefs.getRecentItems(1);
        cachedColorValues = SettingsPrefs.getRecentItems(2);
        photoPicker.prepare(this, FileHelper.getPhotoCacheDir(), DeviceUtils.getAppDataDir(), createCropConfig());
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
                if (canvasSizeView.getVisibility() == View.VISIBLE) {
                    gifMakeView.notifyDataSetChanged(refreshSelection, refreshFrames);
                    return;
                }
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (canvasSizeView.getVisibility() == View.VISIBLE) {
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
                    layerManagerView.setData(paintView, paintView.getLayerManager(), paintView.getDrawInfo().getAutoSaveDrawDataBuilder().getTouguangtaiOn(), canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE);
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
                if (canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE) {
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
                if (canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE && gifMakeData.setSelectedBgVisible(preview)) {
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
        photoPicker.openCamera();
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
                    showLeftToolPopup(leftSettingAnchor);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void showTipView(boolean canUndo, boolean canRedo) {
        updateUndoRedoButtons(this, canRedo, canUndo);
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
            DialogHelper.checkPermission(this, perms, message);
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
            exportAndShare(channel, this, platform);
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
                intent.putExtra(StringDecryptor.decrypt("CR0OAh0GBV4ZBgcPHgZBBAgEGhJEIyY9JDE9"), com.vondear.rxtools.RxFileTool.getUriForFile(this, new File(filePath)));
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
            startLocalImagePicker(pendingRequestCode);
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

    @Override
    protected void initView() {
        activityHelper = new WalletGuard(mActivity);
        Intent bundle = getIntent();
        paintVariables = (PaintVariables) bundle.getSerializableExtra(StringDecryptor.decrypt("GBIYER8c"));
        drawIdea = bundle.getParcelableExtra(StringDecryptor.decrypt("DAELBzsLBBE="));
        if (themeColorBinder == null) {
            themeColorBinder = new ColorfulTheme.ColorfulBuilder(this);
        }
        EventBus.getDefault().register(this);

        topBar = findViewById(R.id.loading_view);
        bgView = findViewById(R.id.bg_view);
        paintParentView =  (PaintParentView) findViewById(R.id.paint_parent_view);
        paintView = (PaintView) findViewById(R.id.paintView);
        /**
         * 上方设置
         */
        final ViewStub topSettingStub = (ViewStub) findViewById(R.id.top_setting_view);
        // The top setting stub is inflated at most once here; initTopSettingView depends on
        // leftSettingAnchor, which is only set by this inflate.
        if (!skipTopSetting) {
            topSettingStub.setLayoutResource(R.layout.layout_paint_top_setting);
            leftSettingAnchor = topSettingStub.inflate();
            initTopSettingView();
        }

        /**
         * Initialize the seekbar mode
         */
        brushWidthSeekbar = findViewById(R.id.brush_seekbar);
        // Type 0 and type 1 select the mode of each seekbar; the width and opacity bars must keep
        // these distinct values.
        brushWidthSeekbar.setSeekbarType(0);
        brushSizeSeekbar = findViewById(R.id.opacity_seekbar);
        brushSizeSeekbar.setSeekbarType(1);

        leftSettingView = (PaintLeftSettingView) findViewById(R.id.paint_left_setting);
        // The left setting layout is updated before init so the panel is initialised with its
        // final layout.
        updateLeftSettingLayout();
        leftSettingView.init(mActivity);
        brushFastSettingBgView = findViewById(R.id.brush_fast_setting_bg_view);
        brushFastPreviewView = (BrushFastSettingPreviewView) findViewById(R.id.previewView);
        TextView previewNameTv = (TextView) findViewById(R.id.tv_brush_fast_preview_name);
        brushFastPreviewView.bindTextView(previewNameTv);
        liuyebiSettingView = (LiuyebiSettingView) findViewById(R.id.liuyebi_setting);
        shapeSettingView = (ShapeSettingView) findViewById(R.id.shape_setting);
        quseViewStub = (ViewStub) findViewById(R.id.quse_viewStub);
        colorSettingContainer = findViewById(R.id.iv_color_arrow_view);
        referenceBgView = findViewById(R.id.bg_facsimile_view);
        colorSettingStub = (ViewStub) findViewById(R.id.facsimile_viewStub);
        layerManagerStub = (ViewStub) findViewById(R.id.layer_manager_stub);
        fontSettingStub = (ViewStub) findViewById(R.id.font_stub);
        paintTextView = (PaintTextView) findViewById(R.id.words_tv);
        xuanQuSettingStub = (ViewStub) findViewById(R.id.xuanqu_viewStub);
        penViewStub = (ViewStub) findViewById(R.id.symmetry_viewStub);
        selectPenContainer = findViewById(R.id.select_pen_parent);
        selectPenStub = (ViewStub) findViewById(R.id.select_pen_viewStub);
        showSelectPenView();
        settingPenParent = findViewById(R.id.setting_pen_parent);
        brushParamsStub = (ViewStub) findViewById(R.id.setting_pen_viewStub);
        colorIndicatorView = (PaintColorIndicatorView) findViewById(R.id.colorIndicatorView);

        /**
         * 缩放指示器
         */
        scaleIndicator = (ScaleIndicator) findViewById(R.id.scale_indicator_view);
        scaleIndicator.setVisibility(View.GONE);

        /**
         * 设置颜色
         */
        themeColorBinder.addBackgroundColor(R.attr.paint_left_setting_bg_color, R.id.paint_left_setting);
        // Theme binding must run after every bound view has been looked up above, because the
        // views are passed or resolved here.
        themeColorBinder.addImageTint(R.attr.paint_setting_item_iv_tint_color, R.id.close_iv, R.id.fast_view_iv, R.id.layers_iv, R.id.setting_iv, R.id.publish_iv, R.id.close_iv_right);
        themeColorBinder.addBackgroundColor(R.attr.paint_setting_view_bg_color, colorSettingContainer);
        themeColorBinder.addListeners(brushWidthSeekbar,brushSizeSeekbar,liuyebiSettingView,shapeSettingView);

        TextView tvTransformTip = scaleIndicator.findViewById(R.id.indicator_tv);
        themeColorBinder.addTextColor(tvTransformTip,R.attr.item_text_color);
        // The hint dialog is shown only on devices the feature check accepts, and only until the
        // user picks "no more hint", which stores the preference flag.
        if(FeatureChecker.hasFeature(this)){
            if(!SettingsPrefs.getBoolean(StringDecryptor.decrypt("BwMaHy0BDgQTACwCGRwb"),false)){
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                // Not cancelable, so the user must choose one of the two buttons.
                builder.setCancelable(false);
                builder.setTitle(R.string.hint);
                builder.setMessage(R.string.oppo_notch_hint);
                builder.setPositiveButton(R.string.got_it,null);
                builder.setNegativeButton(R.string.no_more_hint, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingsPrefs.setBoolean(StringDecryptor.decrypt("BwMaHy0BDgQTACwCGRwb"),true);
                    }
                });
                builder.build().show();
            }
        }
    }

    /**
     * 按倒序把颜色存入map并保存
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void memoryColorDelete(IntArrayHolder holder) {
        // Replaces the stored recent colors entirely; an empty or null array leaves the map empty
        // and that empty map is still saved.
        defaultColorMap.clear();
        if (holder.values != null && holder.values.length > 0) {
            int length = holder.values.length;
            // Walking from the last element inserts the newest entry first, and LinkedHashMap
            // keeps that order. Duplicate colors keep the position of their first insertion, which
            // is their last position in the array.
            for (int i = length - 1; i >= 0; i--) {
                int color = holder.values[i];
                defaultColorMap.put(String.valueOf(color), color);
            }
        }
        SettingsPrefs.setRecentItems(defaultColorMap, 1);
    }

    @Override
    protected boolean notSupportActivity() {
        if (!AppState.enableTouch) {
            CommonDialog.Builder dialog = new CommonDialog.Builder(this);
            dialog.setMessage(StringDecryptor.decrypt("jvnblt/mjsz8jvHCl+jrid7OjdftlMrih+Tfjv/rPwIKDxccW11an87jh+fQjsD/lM/QhuTYj8jyl+bUhPrvgPDX"));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaintActivity.this.finish();
                }
            });
            dialog.build().show();
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the requested state matches the current one, so repeated calls do not
     * restart the fade animations.
     */
    public void setSettingViewVisible(boolean isShow) {
        if (settingShown == isShow) {
            return;
        }
        settingShown = isShow;
        // Showing the setting view hides the left setting panel and the top anchor, and hiding it
        // brings both back.
        if (isShow) {
            layerManagerHelper.fadeOut(leftSettingView);
            layerManagerHelper.fadeOut(leftSettingAnchor);
        } else {
            layerManagerHelper.fadeIn(leftSettingView);
            layerManagerHelper.fadeIn(leftSettingAnchor);
        }
    }

    /**
     * 初始化顶部设置
     */
    public void initTopSettingView() {

        rootFrameLayout = (RFrameLayout) leftSettingAnchor.findViewById(R.id.top_setting_rootView);
        // Clearing the click listener stops taps on the panel background from running an earlier
        // handler.
        rootFrameLayout.setOnClickListener(null);
        bottomBarLayout = (RLinearLayout) leftSettingAnchor.findViewById(R.id.top_tools_right_view);

        // On tablets that are not large screens, only one corner of the panel is rounded, matching
        // the single rounded corner of the anchor background below.
        if (DeviceUtils.isTablet() && !DeviceUtils.isLargeScreen()) {
            int corner = ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_corner);
            rootFrameLayout.getHelper().setCornerRadius(0, 0, 0, corner);
            rootFrameLayout.invalidate();
        }

        undoIcon = (ImageView) leftSettingAnchor.findViewById(R.id.fast_view_iv);
        undoIcon.setVisibility(View.GONE);
        shareButton = (ImageView) leftSettingAnchor.findViewById(R.id.close_iv);

        bubbleArrowIcon = (ImageView) leftSettingAnchor.findViewById(R.id.close_iv_right);
        ivUndo = (ImageView) leftSettingAnchor.findViewById(R.id.undo_iv);
        redoIcon = (ImageView) leftSettingAnchor.findViewById(R.id.redo_iv);
        // Undo and redo start tinted with the cannot-redo color, because at startup there is
        // nothing to undo or redo.
        ThemeResolver.tintImage(redoIcon,ThemeResolver.resolveAttr(mActivity,R.attr.cantRedo_iv_color).data);
        ThemeResolver.tintImage(ivUndo,ThemeResolver.resolveAttr(mActivity,R.attr.cantRedo_iv_color).data);
        layersIv = (ImageView) leftSettingAnchor.findViewById(R.id.layers_iv);
        colorImage = (ImageView) leftSettingAnchor.findViewById(R.id.setting_iv);
        backButton = (ImageView) leftSettingAnchor.findViewById(R.id.publish_iv);
        bottomBar = leftSettingAnchor.findViewById(R.id.line3);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = ResourceUtils.getDimensionPixelSize(R.dimen.paint_top_setting_view_height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // On tablets the bar is right-aligned with margins from the layout metrics. On phones it
        // takes the fixed width from AppState instead, and the share button replaces the arrow
        // icon.
        if (DeviceUtils.isTablet()) {
            shareButton.setVisibility(View.GONE);
            bubbleArrowIcon.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            lp.rightMargin = layoutHelper.getTopPadding();
            lp.topMargin = layoutHelper.getTopPadding();
        } else {
            shareButton.setVisibility(View.VISIBLE);
            bubbleArrowIcon.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            lp.width = AppState.brushSize;
        }
        leftSettingAnchor.setLayoutParams(lp);

        // Phones get square corners (0 dp), while tablets get 6 dp converted to pixels.
        int topAnchorCorner = DensityUtils.dpToPx(DeviceUtils.isTablet() ? 6.0F : 0.0F);
        if (DeviceUtils.isTablet() && !DeviceUtils.isLargeScreen()) {
            // The eight radii are x/y pairs in corner order, so only the last pair, one corner, is
            // rounded.
            leftSettingAnchor.setBackground(ThemeDrawables.createCornerDrawable(new float[]{0, 0, 0, 0, 0, 0, topAnchorCorner, topAnchorCorner}, ThemeResolver.resolveAttr(mActivity, R.attr.paint_left_setting_bg_color).data));
        } else {
            leftSettingAnchor.setBackground(ThemeDrawables.createRoundedDrawable(topAnchorCorner ,ThemeResolver.resolveAttr(mActivity, R.attr.paint_left_setting_bg_color).data));
        }
    }

    /**
     * Loads a picture file into the paint view, sized to fit both the view and an area cap, and
     * hands the result to a BitmapTarget along with the size and the addface flag.
     */
    public void loadPaintImage(String pictureUrl, final boolean addface) {
        try {
            ImageUtils.ImageInfo imageSize = ImageUtils.getImageInfo(pictureUrl);
            try {
                ExifInterface exifInterface = new ExifInterface(pictureUrl);
                int rotate = exifInterface.getAttributeInt(StringDecryptor.decrypt("JwEDFRwbAAQZBx0="), ExifInterface.ORIENTATION_NORMAL);
                // A 90 or 270 degree EXIF rotation means the stored width and height are swapped
                // relative to what is shown, so they are exchanged before scaling is computed.
                if (rotate == ExifInterface.ORIENTATION_ROTATE_90 || rotate == ExifInterface.ORIENTATION_ROTATE_270) {
                    int tw = imageSize.height;
                    imageSize.height = imageSize.width;
                    imageSize.width = tw;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 1080 x 1080 is the request size only when the reported width or height is zero or
            // negative, since the scale cannot be computed then.
            int reqHeight = 1080;
            int reqWidth = 1080;
            if ((imageSize.width > 0) && (imageSize.height > 0)) {
                // Caps the decoded area at about 2500 x 2500 pixels: the square root turns the
                // area ratio into a per-side factor. A 5000 x 5000 image gives sqrt(6,250,000 /
                // 25,000,000) = 0.5, so each side is halved.
                float maxScale = (float) Math.sqrt((2500 * 2500) / ((float) (imageSize.width * imageSize.height)));
                float widthScale = paintView.getmWidth() * 1.0f / imageSize.width;

                float heightScale = paintView.getmHeight() * 1.0f / imageSize.height;
                // Takes the tightest of the area cap and the width and height fit to the paint
                // view. A 4000 x 3000 photo on a 1080 x 1920 view gets widthScale 0.27, which wins
                // over maxScale 0.72.
                float scale = Math.min(Math.min(maxScale, widthScale), heightScale);
                // Never upscales: an image smaller than the view and under the area cap loads at
                // its own size.
                float realScale = scale > 1 ? 1 : scale;
                reqWidth = (int) (imageSize.width * realScale);
                reqHeight = (int) (imageSize.height * realScale);

            }
            // The loading view is shown before the request starts; the catch below hides it again
            // if the request cannot be built.
            paintView.showPaintLoadingView(true);
            RequestOptions requestOptions1 = new RequestOptions();
            requestOptions1.format(DecodeFormat.PREFER_ARGB_8888)
                    .override(reqWidth, reqHeight).dontTransform().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            GlideUtil.getFragmentActivityManager(this).asBitmap().load(pictureUrl).apply(requestOptions1).into(new PaintActivity$BitmapTarget(this,  imageSize, addface,  false));
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
            paintView.showPaintLoadingView(false);
        }
    }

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
                showPublishBubble(v);
                break;
            case R.id.select_pen_parent:
                ViewAnimator.getInstance().fadeOut(selectPenContainer);
                selectPenView.saveChangedBrushes(false);
                break;
            case R.id.dialog_setting_iv:
                dismissBubblePopup();
                openToolKeySetting();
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
            brushFastPreviewView.setBrushColorAlpha(brushSizeSeekbar.getProgress(), width, true);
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
        photoPicker.onActivityResult(requestCode, resultCode, data);

        if (selectPenView != null && selectPenContainer.getVisibility() == View.VISIBLE) {
            selectPenView.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 1207) {
                ArrayList<FileEntity> files = com.bravinex.filepicker.filepicker.FilePickerManager.getInstance().selectedFiles;
                boolean loaded = false;
                if (files.size() > 0) {
                    String path = files.get(0).getPath();
                    if (path != null) {
                        fontSettingView.importFont(path);
                        loaded = true;
                    }
                }

                if (!loaded) {
                    ToastHelper.showToast(ResourceUtils.getString(R.string.file_path_error), ToastHelper.ToastType.ERROR);
                }

                com.bravinex.filepicker.filepicker.FilePickerManager.getInstance().selectedFiles.clear();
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
                    tryPublish(value);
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
                            showFilterSetting(index);
                        }
                    } else if (requestCode == 1202) {
                        if (data != null) {
                            final CanvasSizeChangeRet ret = (CanvasSizeChangeRet) data.getSerializableExtra(StringDecryptor.decrypt("CxIEBhMcPgMZEhY1ExoODxcVNwEPBA=="));

                            if (canvasSizeView != null && canvasSizeView.getVisibility() == View.VISIBLE) {
                                if (!isNormalRatio(ret.width, ret.height)) {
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
        if (model.getType() == PaintLeftItemType.ERASER) {
            showLeftItemSetting(v, 2);
        }

        else if (model.getType() == PaintLeftItemType.BRUSH) {
            showLeftItemSetting(v, 1);
        }

        else if (model.getType() == PaintLeftItemType.SMUDGE) {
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
            this.mColorful = themeColorBinder.build();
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
            Drawable drawable = ThemeDrawables.createRoundDrawable((int) (float) com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F), ThemeResolver.resolveAttribute(this, R.attr.paint_setting_view_bg_not_transparent_color).data);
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
            drawHelper.applyTheme(holder.mode.ordinal());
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
        currentLayerIndex = AppState.loginUser.getId();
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
