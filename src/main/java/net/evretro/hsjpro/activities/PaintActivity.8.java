package net.evretro.hsjpro.activities;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.appcompat.widget.SwitchCompat;
import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RLinearLayout;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.DualActionListener;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.BrushSettingView;
import net.evretro.hsjpro.paint.views.GifMakeView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.paint.views.QuseSettingView;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.views.CustomSeekbar;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;
import net.evretro.hsjpro.views.bubbleview.BubbleArrowListener;
import net.evretro.hsjpro.views.bubbleview.BubbleController;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 绘画工具页
 */
public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        PaintLeftItemListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks, PaintView.PaintListener, ImgDeformation.DeformationListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {

    //绘画view实体
    PaintView paintView;
    //绘画view容器
    private PaintParentView paintParentView;
    private GifMakeView gifMakeView;
    private View canvasSizeView;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private ViewStub gifStub;
    private ImageView backButton;
    private ImageView shareButton;
    private View bottomBar;
    private CustomSeekbar brushSizeSeekbar;
    private ViewAnimator layerManagerHelper = ViewAnimator.getInstance();
    private View topBar;
    private RLinearLayout bottomBarLayout;
    private View leftSettingAnchor;
    private int contentMargin;
    private BubbleArrowListener bubbleArrow;
    private ImageView bubbleArrowIcon;
    private RFrameLayout rootFrameLayout;
    private int pendingRequestCode;

    private BubbleController bubblePopup;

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
        if (!isGifSizeSupported(paintView.getmWidth(), paintView.getmHeight())) {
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
            // onGifFrameSelected is called right away and may run before that task.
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
                onGifFrameSelected();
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
        BrushSettingView brushSettingView = potSettingLayout.findViewById(R.id.pot_expand_seekb);

        // The slider range is -50 to 50, and each change is rounded to an int before it is stored
        // as the grid gap, for example 12.6 becomes 13.
        brushSettingView.setupInfo(null, StringDecryptor.decrypt("jdLBlffqh/nZjcL/"), -50, 50,0, BrushSettingView.SettingType.NORMAL, 1f,
                new BrushSettingView.SettingListener() {

                    @Override
                    public void onValueChanged(BrushSettingView view, float value) {
                        ColorPaletteManager.getInstance().setGridGap(Math.round(value));
                    }

                    @Override
                    public void onValueChanging(BrushSettingView view, float value) {

                    }

                    @Override
                    public void onStartTracking(BrushSettingView view) {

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

        bubblePopup = new BubbleController(potSettingLayout, potBubbleView);

        int dialog_width = com.scwang.smartrefresh.layout.OooO0o0.OooOOO0.OooO0O0(ResourceUtils.getDimension(R.dimen.pot_bottom_width));
        int dialog_height = com.scwang.smartrefresh.layout.OooO0o0.OooOOO0.OooO0O0(165);
        bubbleArrow.setArrowOffset(0);
        bubbleArrow.setArrowDirection(1);
        bubblePopup.setSize(dialog_width, dialog_height);
        bubblePopup.setMargins(0,0,0,0);
        bubblePopup.show(anchor, bubbleArrow,0,0);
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
            bubblePopup = new BubbleController(quseSettingView, contentInfoBubble);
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
            bubbleArrow.setArrowOffset(0);
            bubbleArrow.setArrowDirection(2);
            bubblePopup.setSize(dialog_width, dialog_height);
            bubblePopup.setMargins(0,0, offset,0);
            // The popup is raised by contentMargin minus 4 pixels relative to the anchor.
            bubblePopup.show(anchor, bubbleArrow,0,-contentMargin + 4);
        } else {
            QuseSettingActivity.start(mActivity);
        }
    }
}
