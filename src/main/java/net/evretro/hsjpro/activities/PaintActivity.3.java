package net.evretro.hsjpro.activities;

import android.app.ProgressDialog;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import com.ruffian.library.widget.RFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.callback2.PathListListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.fragments.BrushParamsSettingWrapperView;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.export.PaintRoomTools;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.manager.BrushPackageManager;
import net.evretro.hsjpro.paint.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.utils.ElapsedTimer;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.paint.views.LiuyebiSettingView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintTextView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.ParentPicReferenceView;
import net.evretro.hsjpro.paint.views.SelectPenView;
import net.evretro.hsjpro.paint.views.ShapeSettingView;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.PaintLayoutMetrics;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.ImageFolderLoader;
import net.evretro.hsjpro.views.BrushWidthSeekbar;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, PaintLeftItemListener, PhotoPicker.PictureCallback,
		EasyPermissions.PermissionCallbacks, PaintView.PaintViewListener, ImgDeformation.DeformListener,
		ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {

	private View topBar;
	private RFrameLayout rootFrameLayout;
	private PaintLeftSettingView leftSettingView;
	private PaintParentView paintParentView;
	private int displayMode;

	private View bottomBar;
	private ImageView backButton;
	private ImageView shareButton;
	private ImageView undoIcon;
	private ImageView redoIcon;
	private CustomSeekbar brushSizeSeekbar;
	//颜色
	private ColorSettingView colorSettingView;
	private View colorSettingContainer;
	private ViewStub colorSettingStub;
	private ImageView bubbleArrowIcon;

	//柳叶笔
	private LiuyebiSettingView liuyebiSettingView;

	//形状
	private ShapeSettingView shapeSettingView;
	private View canvasSizeView;
	private ParentPicReferenceView parentPicReferenceView;
	//画笔参数
	private BrushParamsSettingWrapperView brushParamsSettingWrapperView;
	private BrushWidthSeekbar brushWidthSeekbar;
	//文字
	private PaintTextView paintTextView;
	//图层管理
	private LayerManagerView layerManagerView;
	private ViewStub fontSettingStub;

	private View selectPenContainer;
	private SelectPenView selectPenView;

	PaintView paintView;
	private int currentLayerIndex;
	private ProgressDialog progressDialog;

	//临时视图
	private ArrayList<View> tempViews = new ArrayList<>();

	//用于动画隐藏或展示视图
	private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();

	//左侧栏等视图的边距信息
	private PaintLayoutMetrics layoutHelper;

	private int contentMargin;
	ProgressDialog exportProgressDialog;
	ArrayList<String> pendingPaths;
	boolean isExporting;
	private int lastPaletteColor;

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
		setPanelVisible(1, null, false);
		setPanelVisible(2, null, false);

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
			showLayerManager(view);
		} else if (item.getType() == PaintLeftItemType.COLOR) {
			// Choosing the color item sets lastPaletteColor to 1 before the color panel opens.
			lastPaletteColor = 1;
			showColorSetting(view);
		} else if (item.getType() == PaintLeftItemType.PENCIL) {//铅笔选中
			SettingsPrefs.saveSelectedLeftItem(item);
			paintView.setLineType(DrawModel.DrawLine.LineType.NORMAL, paintView.MINE_KEY);
			SettingsPrefs.setPenType(1);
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
			SettingsPrefs.saveSelectedLeftItem(item);
			paintView.setLineType(DrawModel.DrawLine.LineType.NORMAL, paintView.MINE_KEY);
			SettingsPrefs.setPenType(2);
			String brushName = SettingsPrefs.getPenBrushName();
			BrushModel.Brush.Builder entry = BrushPackageManager.getInstance().findUserBrush(brushName);
			AppState.brushBuilders.put(paintView.MINE_KEY, entry);
			entry.setColor(AppState.brushColor);
			resetBrushSeekbars();
			brushWidthSeekbar.setVisibility(View.VISIBLE);
		} else if (item.getType() == PaintLeftItemType.BRUSH) {//毛笔选中
			SettingsPrefs.saveSelectedLeftItem(item);
			paintView.setLineType(DrawModel.DrawLine.LineType.NORMAL, paintView.MINE_KEY);
			SettingsPrefs.setPenType(3);
			String brushName = SettingsPrefs.getWritingBrushName();
			BrushModel.Brush.Builder entry = BrushPackageManager.getInstance().findUserBrush(brushName);
			AppState.brushBuilders.put(paintView.MINE_KEY, entry);
			entry.setColor(AppState.brushColor);
			resetBrushSeekbars();
			brushWidthSeekbar.setVisibility(View.VISIBLE);
		} else {
			//其他工具
			onLeftItemSelected2(item);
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
				com.scwang.smartrefresh.layout.OooO0o0.OooOOO0.OooO0O0(8.0F), 0xFFF2F3F5));
		editText.setText(isSelf ? R.string.mp_bei_fen : R.string.bei_fen);
		editText.setSelection(editText.getText().length());
		tvTitle.setText(isSelf ? R.string.save_self_draft : R.string.save_as_draft);
		editText.setHint(R.string.draft_name);

		CommonDialog.Builder builder = new CommonDialog.Builder(PaintActivity.this);
		builder.setContentView(content);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(false);
		builder.setShowTitle(false);
		builder.setContentPadding(com.scwang.smartrefresh.layout.OooO0o0.OooOOO0.OooO0O0(20.0F));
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

	private void exportPng(boolean forPsd, boolean includeBackground, boolean needPaletteCheck,
						   net.evretro.hsjpro.paint.export.listener.ExportListener callback, String savePath) {
		int totalFrames = paintView.getGifMakeData().getFrameCount();
		// The PaintRoomTools flag differs by format: false for the layered writer and true for the
		// frame sequence.
		if (forPsd) {
			net.evretro.hsjpro.paint.export.writer.LayeredFileWriter.write(new PaintRoomTools(paintView, includeBackground,
					needPaletteCheck, false), totalFrames, callback, savePath);
		} else {
			// The frame writer gets 1 when animation is enabled and 10 otherwise, along with
			// whether the background is hidden.
			net.evretro.hsjpro.paint.export.writer.FrameSequenceWriter.write(new PaintRoomTools(paintView, includeBackground,
							needPaletteCheck, true), totalFrames, callback, savePath,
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
				DialogHelper.ProgressOptions progressOptions = new DialogHelper.ProgressOptions();
				progressOptions.setMessage(ResourceUtils.getString(R.string.pre_publish_hint));
				progressOptions.setCancelable(false);
				progressOptions.setCanceledOnTouchOutside(false);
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
				long memoryThreadhold = ElapsedTimer.getAvailableMemory();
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
					new ExportTask(this, isExportJpg, toSuccessFun, dismissProgress, callback, platform, isThumb, exportType));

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
			exportDrawInfos(drawInfos, new PathListListener() {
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
						callback.onExportFinished(platform, path, isExportJpg, false);
					}
				} else if (toSuccessFun == 0 || toSuccessFun == 1) {

					// Only target 0 with export modes 3 or 4 scans the file into the media store.
					if (toSuccessFun == 0 && (isExportJpg == 3 || isExportJpg == 4)) {
						ImageFolderLoader.scanFile(path);
					}

					CommonDialog.Builder builder = new CommonDialog.Builder(PaintActivity.this);
					View contentView = LayoutInflater.from(PaintActivity.this).inflate(R.layout.export_pic_success, null);
					((TextView) contentView.findViewById(R.id.save_pos)).
							setText(String.format(ResourceUtils.getString(R.string.save_pic_to_pos), path));
					builder.setContentView(contentView);
					builder.setPositiveButton(R.string.sure, null);
					builder.setCanceledOnTouchOutside(false);
					builder.setGravity(Gravity.CENTER);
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
		final com.ruffian.library.widget.OooO00o.OooO00o_2 helper = leftSettingView.getHelper();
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
					helper.OooOOO(0, r, r, 0);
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
					helper.OooOOO(r, 0, 0, r);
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
			helper.OooOOO(0, 0, 0, 0);
		}

		leftSettingView.setLayoutParams(layoutParams);
	}


}
