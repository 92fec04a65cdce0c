package net.evretro.hsjpro.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.ruffian.library.widget.RFrameLayout;
import java.util.LinkedHashMap;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.fragments.AddTextFragment;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.FilterFragment;
import net.evretro.hsjpro.fragments.KeyboardFragment;
import net.evretro.hsjpro.paint.GifMakeData;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.model.DrawModel;
import net.evretro.hsjpro.paint.utils.PaintSettingController;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.views.ColorPickerView;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.paint.views.FontSettingView;
import net.evretro.hsjpro.paint.views.GifRateSettingView;
import net.evretro.hsjpro.paint.views.PaintLeftSettingView;
import net.evretro.hsjpro.paint.views.PaintTextView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.PaintLayoutMetrics;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.ExportPictureView;
import net.evretro.hsjpro.views.PaintParentView;
import net.evretro.hsjpro.views.bubbleview.BubbleArrowListener;
import net.evretro.hsjpro.views.bubbleview.BubbleController;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import pub.devrel.easypermissions.EasyPermissions;

public class PaintActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PaintLeftItemListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks, PaintView.PaintViewListener, ImgDeformation.DeformListener, ExportPictureView.ShareActionListener, ExportPictureView.ShareCallback {
    public static final String dialogTag = StringDecryptor.decrypt("AxYTNhsDFRUCLgELFx8KDwQ=");
    private RFrameLayout rootFrameLayout;
    private ViewStub gifStub;
    private View dragView;                  // 拖拽视图
    private PaintLeftSettingView leftSettingView; // 左侧设置面板视图
    private View leftSettingAnchor;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private ImageView shareButton;
    private ImageView backButton;
    private ViewStub fontSettingStub;       // 字体设置存根
    private int currentMode;

    private PaintParentView paintParentView; // 绘画父视图
    PaintView paintView;                     // 核心绘画视图
    private PaintLayoutMetrics layoutHelper;
    private PaintSettingController drawHelper;
    private PaintTextView paintTextView;        // 文本输入视图
    private FontSettingView fontSettingView;   // 字体设置视图
    private ViewAnimator layerManagerHelper = ViewAnimator.getInstance(); // 动画辅助类实例

    private Handler handler = new Handler();
    private String activeDialogTag;           // 当前活动的对话框标签
    private BubbleController bubblePopup;
    private LinkedHashMap<String, Integer> cachedColorValues;
    private BubbleArrowListener bubbleArrow;
    private KeyboardFragment keyboardFragment;
    private AddTextFragment addTextFragment;
    private FilterFragment filterFragment;
    private int lastPaletteColor;
    private ImageView bubbleArrowIcon;
    private View bottomBar;      // 底部栏
    private View topBar;    // 顶部栏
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
                public void onDismissed() {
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

                    applyFilter(position);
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

        bubblePopup = new BubbleController(colorView, bubbleLayout);
        bubblePopup.setCancelOnTouchOutside(false);
        bubblePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int newColor = colorView.getNewColor();
                rememberRecentColor(newColor, lastPaletteColor);
            }
        });
        if (isTextColor) {
            bubbleArrow.setHorizontalRelate(0);
            bubbleArrow.setVerticalRelate(1);
        } else {
            bubbleArrow.setHorizontalRelate(1);
            bubbleArrow.setVerticalRelate(0);

        }
        bubblePopup.setBubbleSize(paletteWidth, paletteHeight);
        // 设置内边距
        bubblePopup.setBubblePadding(0, DensityUtils.dpToPx(40.0F), DensityUtils.dpToPx(8.0F), 0);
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
                finishTextEditing();
            }
        });

        // 设置视图初始值
        fontSettingView.setColor(AppState.textColor);
        layerManagerHelper.fadeIn(fontSettingView);

        View contentView = fontSettingView.getContentView();
        if (!DeviceUtils.isTablet()) {
            // 非平板：调整字体设置面板布局
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.width = AppState.screenWidth;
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
        final GifMakeData gifData = paintView.getGifMakeData();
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
                gifData.setFrameRate2(progress);
            }

            @Override
            public void onFrameStopTrack(int progress) {
                gifData.setFrameRate2(progress);
                if (gifData.getListener() != null) {
                    gifData.getListener().onFrameStop();
                }
            }

            @Override
            public void onHelpClick() {
                dismissBubblePopup();
                WebViewActivity.start4(PaintActivity.this,StringDecryptor.decrypt("jfnCl+bUhPjGjM72luf2htj7"),
                        StringDecryptor.decrypt("AAceAAFVTl8HHwREEhsDCBIZBBpEEx0CTgYZDBYFXxMZVklIXUBeSEU="));
            }

            @Override
            public void onLayersToFramesClick() {
                dismissBubblePopup();
                if (gifData != null && gifData.getListener() != null) {
                    gifData.getListener().onLayersToFrames();
                }
            }
        });

        // 创建气泡弹窗
        bubblePopup = new BubbleController(gifRateView, bubbleLayout);
        bubblePopup.setCancelOnTouchOutside(false);

        // 计算自定义尺寸（宽度为屏幕的3/4，最大320dp；高度282dp）
        int maxWidth = Math.min(DensityUtils.dpToPx(320.0F), AppState.screenWidth * 3 / 4);
        int height = DensityUtils.dpToPx(282.0F);

        bubbleArrow.setHorizontalRelate(0);
        bubbleArrow.setVerticalRelate(1);
        bubblePopup.setBubbleSize(maxWidth, height);
        bubblePopup.setBubblePadding(DensityUtils.dpToPx(43.0F), 0, 0, 0);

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
}
