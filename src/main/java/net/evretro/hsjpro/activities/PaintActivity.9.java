package net.evretro.hsjpro.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.SelectFilterItemDialogAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.ToolKeySettingFragment;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.FilterSettingView;
import net.evretro.hsjpro.paint.views.GifMakeView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.SelectPenView;
import net.evretro.hsjpro.paint.views.ShapeSettingView;
import net.evretro.hsjpro.paint.views.SymmetrySettingView;
import net.evretro.hsjpro.theme.ThemeHelper;
import net.evretro.hsjpro.utils.CallbackHelper;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DisplayUtils;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.PrefsHelper;
import net.evretro.hsjpro.utils.ResHelper;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.hsjpro.views.bubbleview.BubbleArrowListener;
import net.evretro.hsjpro.views.bubbleview.BubbleController;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;
import net.evretro.hsjpro.views.bubbleview.BubbleStyle;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 绘画主Activity
 *
 * 处理画布绘制、草稿保存、分享与多格式导出（PNG/JPG/PSD/GIF/MP4）等功能
 */
public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        PaintLeftItemListener, CallbackHelper.Listener,
        EasyPermissions.PermissionCallbacks, PaintView.PaintViewListener, ImgDeformation.DeformListener,
        ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {

    /** 工具快捷键设置弹窗的Fragment标签 */
    public static final String paramKeyTwo = StringDecryptor.decrypt("");

    private ImageView arrowView;
    private int currentIndex;
    private View rootLayout;
    private PaintParentView paintParentView;
    private ImageView imgUndo;
    private ImageView imgRedo;
    private ImageView imgLayer;
    private ImageView imgSetting;
    private RLinearLayout linearBottomLeft;
    private View topBar;
    private RFrameLayout frameLayoutContainer;
    private View hideView;
    private CustomSeekbar seekbarBrushSize;
    private PaintLeftSettingView leftSettingView;
    private ShapeSettingView shapeSettingView;
    private ViewStub gifMakeViewStub;
    private View canvasSizeView;
    private GifMakeView gifMakeView;
    private FilterSettingView filterSettingView;
    private ViewStub penViewStub;
    private ViewStub filterViewStub;
    private View selectPenContainer;
    private SelectPenView selectPenView;
    PaintView paintView;
    private ToolKeySettingFragment toolKeySettingFragment;
    private BubbleController bubblePopup;
    private ViewAnimator viewAnimator = ViewAnimator.getInstance();
    private int smallMargin;
    private BubbleArrowListener bubbleArrowListener;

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
        int textColor = ThemeHelper.getAttrValue(this, canExport ? R.attr.export_text_color : R.attr.export_cant_share_text_color).data;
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
                            ToastHelper.showToast(ResHelper.getString(R.string.no_need_save_data), ToastHelper.ToastType.INFO);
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
                        publishWork(1);
                        break;
                    case R.id.share_bgview:
                        exportPicture(0, true);
                        dismissBubblePopup();
                        break;
                    case R.id.tv_jpg: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);

                        exportPicture(1, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.tv_png: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);

                        exportPicture(0, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.publish_anim_bgview:
                        if (Build.VERSION.SDK_INT < 18) {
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
                        } else if (!paintView.getGifMakeData().hasEnoughDuration()) {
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
                        publishWork(2);
                        break;
                    case R.id.tv_psd: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);

                        exportPicture(2, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.view_hsj: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);
                        exportPicture(5, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.tv_gif: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);
                        exportPicture(4, false);
                        dismissBubblePopup();
                    }
                    break;
                    case R.id.tv_mp4: {
                        Map<String, Object> params = new HashMap<>();
                        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), params);
                        exportPicture(3, false);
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

        bubblePopup = new BubbleController(shadowLayout, bubbleRelativeLayout);
        int width = Math.min(DisplayUtils.dpToPx(300), AppState.screenWidth * 3 / 4);
        int height = ResHelper.getDimension(R.dimen.dp_35) * 4 + DisplayUtils.dpToPx(60);
        height += com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(13);

        height += com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(35) * 2 + com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(73);
        if (publishAnimBgView.getVisibility() == View.VISIBLE) {
            height += com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(35);
        }

        int offsetX = 0;
        if (DeviceUtils.isTablet()) {
            offsetX = AppState.screenWidth - topBar.getRight() - smallMargin;
            int[] position = DeviceUtils.getLocationOnScreen(linearBottomLeft);
            // 平板上气泡宽度从左下工具栏延伸到顶部栏右侧
            width = topBar.getRight() - position[0];
            width += smallMargin;

            if (DeviceUtils.isLandscape()) {
                width += smallMargin;
            }

        }

        int offsetY = -smallMargin + 4;
        bubbleArrowListener.setHorizontalPos(0);
        bubbleArrowListener.setVerticalPos(2);
        bubblePopup.setSize(width, height);
        bubblePopup.showAtPosition(anchor, bubbleArrowListener, offsetX, offsetY);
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
        bubblePopup = new BubbleController(contentView, bubbleRelativeLayout);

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

        int width = DisplayUtils.dpToPx(200);

        int height = ResHelper.getDimension(R.dimen.item_left_setting_dialog_height) * 10;
        bubbleArrowListener.setVerticalPos(1);
        bubbleArrowListener.setHorizontalPos(0);

        bubblePopup.setSize(width, height);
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
    private void handlePenSelection(int id, View anchor, boolean needShowBubble) {
        if (needShowBubble) {
            String cacheKey = StringDecryptor.decrypt("");
            boolean hasAutoCache = PrefsHelper.getBoolean2(cacheKey, false);
            if (hasAutoCache) {
                showPenBubble(id, anchor);
            } else {
                PrefsHelper.setBoolean(cacheKey, true);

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

    private SymmetrySettingView symmetrySettingView;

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
        shapeSettingView.setShapeType(PrefsHelper.getShapeType());
        shapeSettingView.setListener(new ShapeSettingView.ShapeChangeListener() {
            @Override
            public void onShapeTypeChanged(boolean shapeFill, int shapeType) {
                PrefsHelper.setShapeType(shapeType);
                leftSettingView.setShapeType(shapeType);
                switch (PrefsHelper.getShapeType()) {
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
        if (longImgType == ImageUtils.LongImgType.NORMAL) {
            return true;
        }
        return false;
    }

}
