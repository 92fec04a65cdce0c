package net.evretro.hsjpro.activities;

import UiUtils.CanvasStore;
import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.PaperAdapter;
import net.evretro.hsjpro.adapter.SizeAdapter;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.model.UserCustomCanvases;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.CanvasRateView;
import net.evretro.hsjpro.paint.views.ColorPickerView;
import net.evretro.hsjpro.paint.views.ColorSettingView;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.views.CustomSpinner;
import net.evretro.hsjpro.views.NumberKeyBoardNew;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.manager.ColorProfileManager;
import net.evretro.paintlib.model.BackgroundPaper;

import BrushEngine.AppInfo;

import calc.SizeCalculator;

import codec.StringDecoder;

import device.DeviceHelper;

import org.greenrobot.eventbus.EventBus;

import events.CanvasSavedEvent;

import keyboard.NumberInputListener;

import popup.PopupWindowBuilder;

import session.UserSession;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import display.DpConverter;

import prefs.CloudLayoutPrefs;
import utils.ColorPresetStore;
import utils.FileSizeFormatter;
import permissions.PermissionHelper;
import helpers.ScreenModeHelper;

public class CreateCanvasDetailFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final int[] BG_COLORS = {-1, -16777216, 0};
    public static float MM_TO_CM = 0.1F;
    public static float MM_TO_INCH = 0.03937008F;
    public View rootView;
    public BaseActivity activity;
    public ImageView backIv;
    public View sizeSettingLayout;
    public View sizeSettingLayout2;
    public View sizeSettingLayout1;
    public LinearLayout animSettingLayout;
    public TextView pixelTv;
    public LinearLayout iccPadLayout;
    public LinearLayout iccPhoneLayout;
    public LinearLayout titleLayout;
    public TextView nonePixelTv;
    public ImageView bgColorIv;
    public TextView infoNameTv;
    public ImageView closeIv;
    public View rootLayout;
    public ImageView pixelInfoIv;
    public View widthUnitView;
    public View layerCountView;
    public BrushSeekbarView animTimeSeekbar;
    public View configFileView;
    public View pixelPresetLayout;
    public View colorModelLayout;
    public View bgColorLayout;
    public View frameRateLayout;
    public View frameRateArrow;
    public BrushSeekbarView heightSeekbar;
    public BrushSeekbarView widthSeekbar;
    public BrushSeekbarView dpiSeekbar;
    public BrushSeekbarView frameRateSeekbar;
    public TextView maxLayerTv;
    public TextView sizeLimitsTv;
    public NumberKeyBoardNew numberKeyBoard;
    public TextView dpiLimitsTv;
    public TextView saveCanvasTv;
    public Spinner frameRateSpinner;
    public CustomSpinner colorModelSpinner;
    public CustomSpinner.GroupedSpinnerAdapter colorModelAdapter;
    public Spinner bgColorSpinner;
    public Spinner configSpinner;
    public Button sureBtn;
    public BubblePopup colorPopup;
    public BubbleRelativeLayout bubbleLayout;
    public View colorContentView;
    public ViewStub colorViewStub;
    public ImageView colorArrowIv;
    public Drawable transparentBg;
    public int wordsTextColor;
    public int inputTextColor;
    public Drawable inputBg;
    public PaperAdapter paperAdapter;
    public SizeAdapter sizeAdapter;
    public int paletteHeightType;
    public LinkedHashMap<String, Integer> memoryColors;
    public int paletteWidth;
    public int paletteHeight;
    public int pickerHeight;
    public int pickerWidth;
    public boolean refreshPaletteAdapters;
    public CreateCanvasActivity.CanvasTempleteItem templateItem;
    public boolean iccSupported;
    public int errorTextColor;
    public boolean colorManagementEnabled;
    public UserCustomCanvases userCustomCanvases;
    public Spinner unitSpinner;
    public float minSizeInUnit;
    public RecyclerView paperRecyclerView;
    public float maxSizeInUnit;
    public RelativePosition popupPosition = new RelativePosition(4, 2);
    public ColorSettingView colorSettingView = null;
    public ColorPickerView colorPickerView = null;
    public boolean isPixelUnit = true;
    public int unitIndex = 0;
    public int minFrameRate = 1;
    public int maxFrameRate = 30;
    public int minAnimTime = 0;
    public int maxAnimTime = 59;
    public int minDpi = 10;
    public int maxDpi = 600;
    public float mmPerInch = 25.4F;
    public int minSize = AppInfo.minSizeNormal;
    public int maxSize = AppInfo.maxSizeNormal;
    public int defaultWidth = 1080;
    public int defaultHeight = 1920;
    public int defaultPixelWidth = 256;
    public int defaultPixelHeight = 256;
    public int defaultAnimWidth = 1280;
    public int defaultAnimHeight = 720;
    public int defaultPixelAnimWidth = 64;
    public int defaultPixelAnimHeight = 64;
    // values remembered when leaving pixel mode
    public float savedPixelWidth = -1.0F;
    public float savedPixelHeight = -1.0F;
    public int savedPixelFrameRate = -1;
    public float savedPixelAnimTime = -1.0F;
    public int savedPixelUnit = -1;
    public int savedPixelDpi = -1;
    // values remembered when leaving normal mode
    public float savedNormalWidth = -1.0F;
    public float savedNormalHeight = -1.0F;
    public int savedNormalFrameRate = -1;
    public float savedNormalAnimTime = -1.0F;
    public int savedNormalUnit = -1;
    public int savedNormalDpi = -1;
    public NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
    public int screenWidth = UserSession.screenWidth;
    public int screenHeight = UserSession.screenHeight;
    public boolean isTabletDevice = false;
    public boolean isPixelCanvas = false;
    public boolean isAnim = false;
    public int bgColor = CreateCanvasDetailFragment.BG_COLORS[0];
    public ArrayList<int[]> presetColors = ColorPresetStore.getInstance().getPresetColors();
    public int paletteSpanCount = 8;
    public BrushSeekbarView.SeekbarListener sizeChangeListener = new BrushSeekbarView.SeekbarListener() {
        @Override
        public void onValueChangeListener(BrushSeekbarView view, float f) {
            updateMaxLayerCount();
        }
    };
    public final int normalType;
    public final int pixelType;

    public CreateCanvasDetailFragment() {
        normalType = 1;
        pixelType = 2;
    }

    public static CreateCanvasDetailFragment showCreate(FragmentManager manager, int containerId,
            UserCustomCanvases userCustomCanvases, boolean isPixelCanvas, boolean isAnim) {
        BaseDialogFragment.removeFragment(manager, StringDecoder.decode(""));
        CreateCanvasDetailFragment fragment = new CreateCanvasDetailFragment();
        fragment.userCustomCanvases = userCustomCanvases;
        fragment.isPixelCanvas = isPixelCanvas;
        fragment.isAnim = isAnim;
        if (ScreenModeHelper.isTablet()) {
            fragment.show(manager, StringDecoder.decode(""));
        } else {
            manager.beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
        return fragment;
    }

    private void onBgColorLayoutClick(View view) {
        bgColorSpinner.performClick();
    }

    private void onColorChanged(int color, boolean delayed) {
        Log.d(StringDecoder.decode(""),
                String.format(StringDecoder.decode(""), Integer.valueOf(color)));
        applyBackgroundColor(color, false);
        if (delayed) {
            colorSettingView.postDelayed(() -> afterColorChanged(), 100L);
        }
    }

    private void onConfigFileClick(View view) {
        configSpinner.performClick();
    }

    private void updatePaletteLayout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paletteWidth = ResourceStrings.getDimensionPixelSize(R.dimen.color_palette_move_view_width);
                paletteHeight = ResourceStrings.getDimensionPixelSize(R.dimen.color_palette_move_view_height);
                pickerHeight = ResourceStrings.getDimensionPixelSize(R.dimen.color_picker_move_view_height);
                pickerWidth = ResourceStrings.getDimensionPixelSize(R.dimen.color_picker_move_view_width);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) colorPickerView
                        .getLayoutParams();
                layoutParams.height = pickerHeight;
                layoutParams.width = pickerWidth;
                colorPickerView.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) colorContentView
                        .getLayoutParams();
                layoutParams1.width = paletteWidth;
                layoutParams1.height = paletteHeight;
                colorContentView.setLayoutParams(layoutParams1);
                ViewGroup.LayoutParams layoutParams2 = colorSettingView.getLayoutParams();
                layoutParams2.width = paletteWidth;
                layoutParams2.height = paletteHeight;
                colorSettingView.setLayoutParams(layoutParams2);
                if (refreshPaletteAdapters) {
                    colorPickerView.setPadding(0, 0, 0, 0);
                    refreshPaletteAdapters = false;
                    colorSettingView.refreshAdapters(paletteWidth, paletteSpanCount, false);
                }
            }
        });
    }

    public static CreateCanvasDetailFragment showEdit(FragmentManager manager, int containerId,
            UserCustomCanvases userCustomCanvases, CreateCanvasActivity.CanvasTempleteItem templateItem) {
        if (templateItem == null) {
            return null;
        }
        BaseDialogFragment.removeFragment(manager, StringDecoder.decode(""));
        CreateCanvasDetailFragment fragment = new CreateCanvasDetailFragment();
        fragment.userCustomCanvases = userCustomCanvases;
        fragment.templateItem = templateItem;
        fragment.isPixelCanvas = templateItem.isPixelCanvas();
        fragment.isAnim = templateItem.isAnim;
        if (ScreenModeHelper.isTablet()) {
            fragment.show(manager, StringDecoder.decode(""));
        } else {
            manager.beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
        return fragment;
    }

    private void onColorFinish(View view) {
        colorSettingView.saveCustomColors();
        RelativeLayout layout = colorSettingView;
        if (layout != null) {
            layout.setVisibility(View.GONE);
            colorArrowIv.setVisibility(View.GONE);
            addMemoryColor(colorSettingView.getNewColor());
        }
    }

    @Override
    public void onFragmentReady() {
        super.onFragmentReady();
        isTabletDevice = DeviceHelper.isTabletDevice(activity);
        updatePadding();
        updateColorModelLayout();
        updateDialogSize();
    }

    public final void saveCanvasSettings(float width, float height, int dpi, int unit, int frameRate,
            float animTime) {
        if (isAnim) {
            if (isPixelCanvas) {
                CloudLayoutPrefs.putFloat(StringDecoder.decode(""), width);
                CloudLayoutPrefs.putFloat(StringDecoder.decode(""), height);
                CloudLayoutPrefs.putInt(StringDecoder.decode(""), getSelectedPaperIndex());
                CloudLayoutPrefs.putInt(StringDecoder.decode(""), frameRate);
                CloudLayoutPrefs.putFloat(StringDecoder.decode(""), animTime);
            } else {
                CloudLayoutPrefs.putFloat(StringDecoder.decode(""), width);
                CloudLayoutPrefs.putFloat(StringDecoder.decode(""), height);
                CloudLayoutPrefs.putInt(StringDecoder.decode(""), getSelectedPaperIndex());
                CloudLayoutPrefs.putInt(StringDecoder.decode(""), frameRate);
                CloudLayoutPrefs.putFloat(StringDecoder.decode(""), animTime);
            }
        } else if (isPixelCanvas) {
            CloudLayoutPrefs.putFloat(StringDecoder.decode(""), width);
            CloudLayoutPrefs.putFloat(StringDecoder.decode(""), height);
            CloudLayoutPrefs.putInt(StringDecoder.decode(""), dpi);
            CloudLayoutPrefs.putInt(StringDecoder.decode(""), unit);
            CloudLayoutPrefs.putInt(StringDecoder.decode(""), getSelectedPaperIndex());
        } else {
            CloudLayoutPrefs.putFloat(StringDecoder.decode(""), width);
            CloudLayoutPrefs.putFloat(StringDecoder.decode(""), height);
            CloudLayoutPrefs.putInt(StringDecoder.decode(""), dpi);
            CloudLayoutPrefs.putInt(StringDecoder.decode(""), unit);
            CloudLayoutPrefs.putInt(StringDecoder.decode(""), getSelectedPaperIndex());
        }
    }

    public final boolean isValueInRange(BrushSeekbarView view, boolean isDpi) {
        float f;
        float f1;
        float value;
        if (isDpi) {
            f = minDpi;
            f1 = maxDpi;
            value = view.getValue();
        } else if (isPixelUnit) {
            f = minSize;
            f1 = maxSize;
            value = view.getValue();
        } else {
            f = minSizeInUnit;
            f1 = maxSizeInUnit;
            value = view.getValue();
        }
        return !(value < f) && !(value > f1);
    }

    public final void addMemoryColor(int color) {
        if (presetColors != null) {
            for (int i1 = 0; i1 < presetColors.size(); i1++) {
                int[] is = presetColors.get(i1);
                if (is != null) {
                    for (int i2 = 0; i2 < is.length; i2++) {
                        if (is[i2] == color) {
                            return;
                        }
                    }
                }
            }
        }
        LinkedHashMap<String, Integer> memoryColors = this.memoryColors;
        if (memoryColors == null) {
            return;
        }
        if (memoryColors.containsKey(String.valueOf(color))) {
            return;
        }
        memoryColors.put(String.valueOf(color), color);
        // keep at most 20 remembered colors, dropping the oldest
        while (memoryColors.size() > 20) {
            Iterator<String> iterator = memoryColors.keySet().iterator();
            memoryColors.remove(iterator.hasNext() ? (String) iterator.next() : "");
        }
        CloudLayoutPrefs.saveColorMap(memoryColors, 3);
    }

    public final Pair<Float, Float> updateSizeLimits(int unit) {
        Pair<Float, Float> pair;
        try {
            int dpi = (int) dpiSeekbar.getValue();
            float f = CanvasSizeInfo.getUnitFactor(unit);
            NumberFormat numberFormat = this.numberFormat;
            float f1 = minSize * 1.0F;
            float f2 = dpi;
            String s = numberFormat.format(f1 / f2 * mmPerInch * f);
            String s1 = this.numberFormat.format(maxSize * 1.0F / f2 * mmPerInch * f);
            minSizeInUnit = Float.parseFloat(s);
            maxSizeInUnit = Float.parseFloat(s1);
            if (isPixelUnit) {
                sizeLimitsTv.setText(String.format(getString(R.string.size_str), Integer.valueOf(minSize),
                        Integer.valueOf(maxSize)));
                pair = new Pair<>((float) minSize, (float) maxSize);
            } else {
                int i2 = R.string.cm_size_str;
                if (unit == 2) {
                    i2 = R.string.cm2_size_str;
                } else if (unit == 3) {
                    i2 = R.string.in_size_str;
                }
                pair = new Pair<>(minSizeInUnit, maxSizeInUnit);
                sizeLimitsTv.setText(String.format(getString(i2), s, s1));
            }
        } catch (NumberFormatException e) {
            pair = new Pair<>((float) minSize, (float) maxSize);
        }
        return pair;
    }

    public final boolean isAnimTimeValid() {
        boolean isAnim = this.isAnim;
        boolean z = true;
        if (!isAnim) {
            return true;
        }
        return !(animTimeSeekbar.getValueForAnimTime((int) frameRateSeekbar.getValue()) > 0.0F) ? false : z;
    }

    public final Collection<? extends BackgroundPaper> getExtraPapers() {
        return new ArrayList<>();
    }

    public final void switchToNormalMode(boolean pixelUnit, int unit, boolean fromTemplate) {
        minSize = AppInfo.minSizeNormal;
        maxSize = AppInfo.maxSizeNormal;
        isPixelCanvas = false;
        if (fromTemplate) {
            changeUnit(unit);
            unitSpinner.setSelection(unit);
        } else {
            restoreSizeSettings(false);
            restorePaperIndex(false);
            if (isAnim) {
                restoreAnimSettings(false);
            }
        }
        updateMaxLayerCount();
        updateAdapter();
        nonePixelTv.setSelected(true);
        pixelTv.setSelected(false);
        pixelInfoIv.setVisibility(View.INVISIBLE);
        pixelPresetLayout.setVisibility(View.GONE);
        sizeSettingLayout.setVisibility(View.VISIBLE);
    }

    public final BackgroundPaper getSelectedPaper() {
        PaperAdapter paperAdapter = this.paperAdapter;
        return paperAdapter != null ? paperAdapter.getSelectedPaper() : null;
    }

    public final void initPaperList(View view) {
        Drawable drawable = DrawableFactory.createRoundRect(DensityUtil.dp(8.0F),
                ThemeAttrResolver.resolveAttr(activity, R.attr.create_canvas_input_bg_color).data);
        bgColorIv.setBackground(drawable);
        (paperRecyclerView = (RecyclerView) view.findViewById(R.id.rv_paper))
                .setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    }

    public final void initPaperAdapter() {
        List<BackgroundPaper> list = new ArrayList<>();
        list.addAll(BackgroundPaper.getAllPaperWithEmptyPaper());
        list.addAll(getExtraPapers());
        paperAdapter.setData(list);
        restorePaperIndex(false);
        paperAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackgroundPaper tag = (BackgroundPaper) view.getTag();
                if (tag != null) {
                    paperAdapter.setSelectedPaper(tag);
                } else {
                    onCustomPaperClick();
                }
            }
        });
    }

    public final void initSizeAdapter() {
        ArrayList<CreateCanvasActivity.PresetSizeItem> list = new ArrayList<>();
        if (isPixelCanvas) {
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 32, 32, 300));
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 64, 64, 300));
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 128, 128, 300));
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 256, 256, 300));
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 512, 512, 300));
        } else {
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 720, 1280, 300));
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 720, 720, 300));
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 720, 540, 300));
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 1280, 720, 300));
            list.add(new CreateCanvasActivity.PresetSizeItem(StringDecoder.decode(""), 1584, 720, 300));
        }
        sizeAdapter.setData(list);
        sizeAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateCanvasActivity.PresetSizeItem tag = (CreateCanvasActivity.PresetSizeItem) view.getTag();
                if (tag != null) {
                    sizeAdapter.setSelectedItem(tag);
                    changeUnit(0);
                    unitSpinner.setSelection(0);
                    widthSeekbar.setProgressFromBrushValue(tag.width);
                    heightSeekbar.setProgressFromBrushValue(tag.height);
                    dpiSeekbar.setProgressFromBrushValue(tag.dpi);
                }
            }
        });
    }

    public final void initSeekbars() {
        BrushSeekbarView.NumberKeyboardRequestListener keyboardRequestListener = new BrushSeekbarView.NumberKeyboardRequestListener() {
            @Override
            public void showNumberKeyBoard(BrushSeekbarView seekbarView, View anchorView) {
                if (seekbarView == animTimeSeekbar && numberKeyBoard != null) {
                    numberKeyBoard.updateValues(seekbarView.getDefaultValue(), seekbarView.getMinValue(),
                            seekbarView.getMaxValue(), seekbarView.getDefaultValue(), seekbarView.getDecimalCount(),
                            seekbarView.getToBrushValueTimes(), seekbarView.getSettingType());
                    numberKeyBoard.setFrameRate((int) frameRateSeekbar.getValue());
                    numberKeyBoard.setFrameTvActive(animTimeSeekbar.isFrameTvActive());
                    return;
                }
                NumberKeyBoardNew keyboard = new NumberKeyBoardNew();
                keyboard.setDismissOnConfirm(false);
                keyboard.setValueChangeListener(new NumberInputListener() {
                    @Override
                    public void onDismiss(double d) {
                        TextView activeSettingValueTv;
                        if (seekbarView == animTimeSeekbar) {
                            activeSettingValueTv = animTimeSeekbar.getActiveSettingValueTv();
                        } else {
                            View view5 = anchorView;
                            if (view5 instanceof TextView) {
                                activeSettingValueTv = (TextView) view5;
                            } else {
                                activeSettingValueTv = null;
                            }
                        }
                        if (activeSettingValueTv == null) {
                            activeSettingValueTv = seekbarView.getValueTv();
                        }
                        TextView settingNameTv = seekbarView.getSettingNameTv();
                        if (activeSettingValueTv != null) {
                            activeSettingValueTv.setTextColor(ThemeAttrResolver.resolveAttr(activity,
                                    R.attr.paint_setting_item_sub_text_color).data);
                        }
                        if (settingNameTv != null) {
                            settingNameTv.setTextColor(ThemeAttrResolver.resolveAttr(activity,
                                    R.attr.paint_setting_item_sub_text_color).data);
                        }
                        if (keyboard == numberKeyBoard) {
                            numberKeyBoard = null;
                        }
                    }

                    @Override
                    public void onValueChanged(float f2, boolean z) {
                        if (f2 < 0.0F) {
                            f2 *= -1.0F;
                        }
                        TextView activeSettingValueTv;
                        if (seekbarView == animTimeSeekbar) {
                            activeSettingValueTv = animTimeSeekbar.getActiveSettingValueTv();
                        } else {
                            View view5 = anchorView;
                            if (view5 instanceof TextView) {
                                activeSettingValueTv = (TextView) view5;
                            } else {
                                activeSettingValueTv = null;
                            }
                        }
                        if (activeSettingValueTv == null) {
                            activeSettingValueTv = seekbarView.getValueTv();
                        }
                        if (z) {
                            seekbarView.setProgressFromBrushValue(f2, activeSettingValueTv);
                        } else {
                            seekbarView.setProgressFromBrushValue(f2, activeSettingValueTv);
                        }
                    }

                    @Override
                    public void onShow() {
                        TextView activeSettingValueTv;
                        if (seekbarView == animTimeSeekbar) {
                            activeSettingValueTv = animTimeSeekbar.getActiveSettingValueTv();
                        } else {
                            View view5 = anchorView;
                            if (view5 instanceof TextView) {
                                activeSettingValueTv = (TextView) view5;
                            } else {
                                activeSettingValueTv = null;
                            }
                        }
                        if (activeSettingValueTv == null) {
                            activeSettingValueTv = seekbarView.getValueTv();
                        }
                        if (activeSettingValueTv != null) {
                            activeSettingValueTv.setTextColor(ThemeAttrResolver.resolveAttr(activity,
                                    R.attr.brush_seekbar_value_text_select_color).data);
                        }
                        TextView settingNameTv = seekbarView.getSettingNameTv();
                        if (settingNameTv != null) {
                            settingNameTv.setTextColor(ThemeAttrResolver.resolveAttr(activity,
                                    R.attr.brush_seekbar_value_text_select_color).data);
                        }
                    }

                    @Override
                    public void onTextChanged(String s) {}

                    @Override
                    public void onValueInput(float f) {}
                });
                if (CreateCanvasDetailFragment.this.getDialog() != null) {
                    keyboard.setWindow(CreateCanvasDetailFragment.this.getDialog().getWindow());
                }
                if (seekbarView == animTimeSeekbar) {
                    numberKeyBoard = keyboard;
                    keyboard.setTvs(animTimeSeekbar.getValueTv(), animTimeSeekbar.getValueTv2(),
                            animTimeSeekbar.getValueTv3());
                    numberKeyBoard.setFrameRate((int) frameRateSeekbar.getValue());
                    numberKeyBoard.setFrameTvActive(animTimeSeekbar.isFrameTvActive());
                }
                keyboard.showKeyboard(CreateCanvasDetailFragment.this.getChildFragmentManager(),
                        seekbarView.getProgressValue(), seekbarView.getMinValue(), seekbarView.getMaxValue(),
                        seekbarView.getDefaultValue(), seekbarView.getDecimalCount(),
                        seekbarView.getToBrushValueTimes(), seekbarView.getSettingType(), anchorView);
            }
        };
        widthSeekbar.getValueBgView().setBackground(null);
        int i = isPixelCanvas ? isAnim ? defaultPixelAnimWidth : defaultPixelWidth
                : isAnim ? defaultAnimWidth : defaultWidth;
        BrushSeekbarView view = widthSeekbar;
        String s = ResourceStrings.getStringValue(R.string.width_str1);
        float f = minSize;
        float f1 = maxSize;
        BrushSeekbarView.SettingType type = BrushSeekbarView.SettingType.SettingType_Normal;
        view.setupInfo(null, s, f, f1, i, 0, type, 1.0F, sizeChangeListener, true);
        BrushSeekbarView view1 = widthSeekbar;
        view1.setProgressFromBrushValue(view1.getDefaultValue());
        widthSeekbar.setClickListner(keyboardRequestListener);
        widthSeekbar.setEventListner(new BrushSeekbarView.SeekbarListener() {
            @Override
            public void onValueChangeListener(BrushSeekbarView view, float f) {
                updateMaxLayerCount();
            }
        });
        heightSeekbar.getValueBgView().setBackground(null);
        int i1 = isPixelCanvas ? isAnim ? defaultPixelAnimHeight : defaultPixelHeight
                : isAnim ? defaultAnimHeight : defaultHeight;
        heightSeekbar.setupInfo(null, ResourceStrings.getStringValue(R.string.height_str1), minSize, maxSize, i1, 0,
                type, 1.0F, sizeChangeListener, true);
        BrushSeekbarView view2 = heightSeekbar;
        view2.setProgressFromBrushValue(view2.getDefaultValue());
        heightSeekbar.setClickListner(keyboardRequestListener);
        heightSeekbar.setEventListner(new BrushSeekbarView.SeekbarListener() {
            @Override
            public void onValueChangeListener(BrushSeekbarView view, float f) {
                updateMaxLayerCount();
            }
        });
        dpiSeekbar.getValueBgView().setBackground(null);
        dpiSeekbar.setupInfo(null, StringDecoder.decode(""), 10.0F, 600.0F, 300.0F, 0, type, 1.0F, null, true);
        BrushSeekbarView view3 = dpiSeekbar;
        view3.setProgressFromBrushValue(view3.getDefaultValue());
        dpiSeekbar.setClickListner(keyboardRequestListener);
        dpiSeekbar.setEventListner(new BrushSeekbarView.SeekbarListener() {
            @Override
            public void onValueChangeListener(BrushSeekbarView view, float f) {
                Pair<Float, Float> pair = updateSizeLimits(unitIndex);
                updateMaxLayerCount();
                float value = widthSeekbar.getValue();
                BrushSeekbarView view1 = widthSeekbar;
                String s = ResourceStrings.getStringValue(R.string.width_str1);
                float floatValue = pair.first;
                float floatValue1 = pair.second;
                BrushSeekbarView.SettingType type = BrushSeekbarView.SettingType.SettingType_Normal;
                view1.setupInfo(null, s, floatValue, floatValue1, value, 3, type, 1.0F, sizeChangeListener, true);
                widthSeekbar.setProgressFromBrushValue(value);
                float value1 = heightSeekbar.getValue();
                heightSeekbar.setupInfo(null, ResourceStrings.getStringValue(R.string.height_str1),
                        pair.first.floatValue(), pair.second.floatValue(), value1, 3, type, 1.0F,
                        sizeChangeListener, true);
                heightSeekbar.setProgressFromBrushValue(value1);
            }
        });
        frameRateSeekbar.getValueBgView().setBackground(null);
        frameRateSeekbar.setupInfo(null, ResourceStrings.getStringValue(R.string.second_per_frame), minFrameRate,
                maxFrameRate, 8.0F, 0, type, 1.0F, null, true);
        BrushSeekbarView view4 = frameRateSeekbar;
        view4.setProgressFromBrushValue(view4.getDefaultValue());
        frameRateSeekbar.setClickListner(keyboardRequestListener);
        frameRateSeekbar.setEventListner(new BrushSeekbarView.SeekbarListener() {
            @Override
            public void onValueChangeListener(BrushSeekbarView view, float f) {
                resetSeekbarValue(animTimeSeekbar);
            }
        });
        animTimeSeekbar.getValueBgView().setBackground(null);
        animTimeSeekbar.setupInfo(null, ResourceStrings.getStringValue(R.string.anim_time), minAnimTime, maxAnimTime,
                0.0F, 0, BrushSeekbarView.SettingType.SettingType_Anim_Time, 1.0F, null, true);
        animTimeSeekbar.setClickListner(keyboardRequestListener);
        setAnimTimeValue(0.0F);
    }

    public final boolean isDialogMode() {
        return getShowsDialog();
    }

    public void initView(View view) {
        rootView = view;
        colorManagementEnabled = ColorProfileManager.getInstance().isColorManagementEnabled();
        iccSupported = ColorProfileManager.getInstance().isIccSupported();
        numberFormat.setGroupingUsed(false);
        isTabletDevice = DeviceHelper.isTabletDevice(activity);
        memoryColors = CloudLayoutPrefs.getColorMap(3);
        wordsTextColor = ThemeAttrResolver.resolveAttr(activity, R.attr.words_text_color).data;
        inputTextColor = ThemeAttrResolver.resolveAttr(activity, R.attr.create_canvas_input_text_color).data;
        errorTextColor = getResources().getColor(R.color.orangered);
        transparentBg = DrawableFactory.createRoundRect(DensityUtil.dp(8.0F), 0);
        inputBg = DrawableFactory.createRoundRect(DensityUtil.dp(8.0F),
                ThemeAttrResolver.resolveAttr(activity, R.attr.create_canvas_input_bg_color).data);
        backIv = (ImageView) view.findViewById(R.id.iv_back);
        sizeSettingLayout = view.findViewById(R.id.size_setting_layout);
        sizeSettingLayout1 = view.findViewById(R.id.size_setting_layout1);
        sizeSettingLayout2 = view.findViewById(R.id.size_setting_layout2);
        animSettingLayout = (LinearLayout) view.findViewById(R.id.ll_anim_setting);
        iccPhoneLayout = (LinearLayout) view.findViewById(R.id.ll_icc_phone);
        iccPadLayout = (LinearLayout) view.findViewById(R.id.ll_icc_pad);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        nonePixelTv = (TextView) view.findViewById(R.id.tv_none_pixel);
        pixelTv = (TextView) view.findViewById(R.id.tv_pixel);
        (pixelInfoIv = (ImageView) view.findViewById(R.id.iv_pixel_info)).setSelected(true);
        infoNameTv = (TextView) view.findViewById(R.id.tv_info_name);
        Drawable drawable = DrawableFactory.createRoundRect(DensityUtil.dp(8.0F),
                ThemeAttrResolver.resolveAttr(activity, R.attr.create_canvas_input_bg_color).data);
        Drawable drawable1 = DrawableFactory.createRoundRect(DensityUtil.dp(8.0F),
                ThemeAttrResolver.resolveAttr(activity, R.attr.create_canvas_input_bg_color).data);
        Drawable drawable2 = DrawableFactory.createRoundRect(DensityUtil.dp(8.0F),
                ThemeAttrResolver.resolveAttr(activity, R.attr.create_canvas_input_bg_color).data);
        (rootLayout = view.findViewById(R.id.rl_root))
                .setBackground(DrawableFactory.createRoundRectCustom(0.0F, 0,
                        ThemeAttrResolver.resolveAttr(activity, R.attr.main_content_bg_color).data,
                        DensityUtil.dp(ScreenModeHelper.isTablet() ? 12.0F : 0.0F)));
        widthSeekbar = (BrushSeekbarView) view.findViewById(R.id.width_layout);
        heightSeekbar = (BrushSeekbarView) view.findViewById(R.id.height_layout);
        frameRateLayout = view.findViewById(R.id.rl_frame_rate);
        animTimeSeekbar = (BrushSeekbarView) view.findViewById(R.id.anim_time_layout);
        widthUnitView = view.findViewById(R.id.width_unit);
        layerCountView = view.findViewById(R.id.layer_count);
        frameRateArrow = view.findViewById(R.id.iv_arrow_frame_rate);
        dpiSeekbar = (BrushSeekbarView) view.findViewById(R.id.dpi_layout);
        frameRateSeekbar = (BrushSeekbarView) view.findViewById(R.id.frame_rate_layout);
        pixelPresetLayout = view.findViewById(R.id.pixel_preset_layout);
        colorModelLayout = view.findViewById(R.id.color_model_layout);
        bgColorLayout = view.findViewById(R.id.bg_color_layout);
        (closeIv = (ImageView) view.findViewById(R.id.iv_close)).setOnClickListener(this);
        bgColorIv = (ImageView) view.findViewById(R.id.iv_bg_color);
        configFileView = view.findViewById(R.id.config_file);
        widthSeekbar.setBackground(drawable);
        heightSeekbar.setBackground(drawable);
        frameRateLayout.setBackground(drawable1);
        animTimeSeekbar.setBackground(drawable1);
        widthUnitView.setBackground(drawable1);
        dpiSeekbar.setBackground(drawable1);
        pixelPresetLayout.setBackground(drawable);
        colorModelLayout.setBackground(drawable2);
        colorViewStub = (ViewStub) view.findViewById(R.id.quse_viewStub);
        colorArrowIv = (ImageView) view.findViewById(R.id.iv_color_arrow_view);
        maxLayerTv = (TextView) view.findViewById(R.id.max_layer_tv);
        (sureBtn = (Button) view.findViewById(R.id.sure_btn))
                .setBackground(DrawableFactory.createRoundRectBackground(activity, DensityUtil.dp(8.0F)));
        sizeSettingLayout = view.findViewById(R.id.size_setting_layout);
        sizeLimitsTv = (TextView) view.findViewById(R.id.size_limits);
        saveCanvasTv = (TextView) view.findViewById(R.id.save_canvas);
        (dpiLimitsTv = (TextView) view.findViewById(R.id.dpi_limits))
                .setText(String.format(getString(R.string.ppi_str), Integer.valueOf(minDpi), Integer.valueOf(maxDpi)));
        unitSpinner = (Spinner) view.findViewById(R.id.unit_spinner);
        String[] ss = {StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_title_layout1, ss);
        adapter.setDropDownViewResource(R.layout.item_maodian);
        unitSpinner.setAdapter(adapter);
        frameRateSpinner = (Spinner) view.findViewById(R.id.frame_rate_spinner);
        String[] ss1 = {StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")};
        BaseActivity baseActivity = activity;
        int[] frameRates = {8, 10, 12, 15, 24, 30};
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(baseActivity, R.layout.spinner_title_layout1, ss1) {
            public View emptyView = new View(activity);

            private boolean onDropDownTouch(int[] is, int i, View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFrameRate(is[i]);
                }
                return false;
            }

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public View getDropDownView(int i, @Nullable View view1, @NonNull ViewGroup group) {
                View dropDownView = super.getDropDownView(i, view1, group);
                dropDownView.setOnTouchListener((view2, event) -> onDropDownTouch(frameRates, i, view2, event));
                return dropDownView;
            }

            @Override
            @NonNull
            public View getView(int i, @Nullable View view, @NonNull ViewGroup group) {
                // the closed spinner shows an empty placeholder instead of the selected text
                if (group == frameRateSpinner) {
                    if (emptyView.getLayoutParams() == null) {
                        emptyView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp(40.0F), -2));
                    }
                    return emptyView;
                }
                return super.getView(i, view, group);
            }
        };
        adapter1.setDropDownViewResource(R.layout.item_maodian);
        frameRateSpinner.setAdapter(adapter1);
        frameRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View view1, int i, long l) {}

            @Override
            public void onNothingSelected(AdapterView<?> view) {}
        });
        frameRateSeekbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
        colorModelSpinner = (CustomSpinner) view.findViewById(R.id.color_model_spinner);
        if (ColorProfileManager.getInstance().isPrintModeSupported()) {
            String[] modes = {getString(R.string.digital), getString(R.string.print)};
            (colorModelAdapter = new CustomSpinner.GroupedSpinnerAdapter(activity, R.layout.spinner_title_layout1,
                    colorModelSpinner)).addGroup(modes[0],
                    ColorProfileManager.getInstance().listProfileAssets(activity, 0));
            colorModelAdapter.addGroup(modes[1], ColorProfileManager.getInstance().listProfileAssets(activity, 1));
            colorModelAdapter.setDropDownViewResource(R.layout.item_maodian);
            colorModelSpinner.setAdapter(colorModelAdapter);
        } else {
            String[] modes = {getString(R.string.digital)};
            (colorModelAdapter = new CustomSpinner.GroupedSpinnerAdapter(activity, R.layout.spinner_title_layout1,
                    colorModelSpinner)).addGroup(modes[0],
                    ColorProfileManager.getInstance().listProfileAssets(activity, 0));
            colorModelAdapter.setDropDownViewResource(R.layout.item_maodian);
            colorModelSpinner.setAdapter(colorModelAdapter);
        }
        colorModelSpinner.setPopupBackgroundResource(R.drawable.bg_color_model);
        bgColorSpinner = (Spinner) view.findViewById(R.id.bg_color_spinner);
        String[] ss2 = {getString(R.string.white_color), getString(R.string.black_color),
                getString(R.string.transparent_color), getString(R.string.custom_color)};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(activity, R.layout.spinner_title_layout1, ss2);
        adapter2.setDropDownViewResource(R.layout.item_maodian);
        bgColorSpinner.setAdapter(adapter2);
        configSpinner = (Spinner) view.findViewById(R.id.config_spinner);
        widthUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unitSpinner.performClick();
            }
        });
        frameRateArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameRateSpinner.performClick();
            }
        });
        colorModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorModelSpinner.performClick();
            }
        });
        CreateCanvasDetailFragment fragment = this;
        bgColorLayout.setOnClickListener(view1 -> fragment.onBgColorLayoutClick(view1));
        configFileView.setOnClickListener(view1 -> fragment.onConfigFileClick(view1));
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View view1, int i, long l) {
                changeUnit(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {}
        });
        colorModelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View view1, int i, long l) {
                onColorProfileSelected(colorModelAdapter.getItem(i), false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {}
        });
        bgColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View view1, int i, long l) {
                if (i < BG_COLORS.length) {
                    applyBackgroundColor(BG_COLORS[i], false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {}
        });
        sizeSettingLayout.setVisibility(View.VISIBLE);
        updateTitleBar();
        updatePadding();
        updateColorManagementViews();
        updateColorModelLayout();
        initPaperList(view);
        initSeekbars();
        initColorProfile();
        CreateCanvasActivity.CanvasTempleteItem templateItem = this.templateItem;
        if (templateItem != null) {
            if (templateItem.isPixelCanvas()) {
                switchToPixelMode(this.templateItem.isPixelUnit(), this.templateItem.unitType, true);
            } else {
                switchToNormalMode(this.templateItem.isPixelUnit(), this.templateItem.unitType, true);
            }
            applyTemplate();
            setupEditMode();
        } else if (isPixelCanvas) {
            switchToPixelMode(isPixelUnit, unitIndex, false);
        } else {
            switchToNormalMode(isPixelUnit, unitIndex, false);
        }
        if (isAnim) {
            setupAnimMode();
        }
        updateSizeSelection();
    }

    public void initListeners() {
        backIv.setOnClickListener(this);
        pixelPresetLayout.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        bgColorIv.setOnClickListener(this);
        nonePixelTv.setOnClickListener(this);
        pixelTv.setOnClickListener(this);
        pixelInfoIv.setOnClickListener(this);
        saveCanvasTv.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    public final void closePage() {
        if (isDialogMode()) {
            dismiss();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    public final void switchToPixelMode(boolean pixelUnit, int unit, boolean fromTemplate) {
        minSize = AppInfo.minSizePixelMode;
        maxSize = AppInfo.maxSizePixelMode;
        isPixelCanvas = true;
        if (fromTemplate) {
            changeUnit(unit);
            unitSpinner.setSelection(unit);
        } else {
            restoreSizeSettings(true);
            restorePaperIndex(true);
            if (isAnim) {
                restoreAnimSettings(true);
            }
        }
        updateMaxLayerCount();
        updateAdapter();
        nonePixelTv.setSelected(false);
        pixelTv.setSelected(true);
        pixelInfoIv.setVisibility(View.VISIBLE);
        pixelPresetLayout.setVisibility(View.GONE);
        sizeSettingLayout.setVisibility(View.VISIBLE);
    }

    public final CanvasSizeInfo calcSizeInfo(boolean fromUnitValues, int unit) {
        CanvasSizeInfo info = new CanvasSizeInfo();
        info.setUnit(fromUnitValues, unit);
        float value;
        try {
            value = dpiSeekbar.getValue();
        } catch (NumberFormatException e) {
            info.errorCode = 1;
            return info;
        }
        int dpi = (int) value;
        if (fromUnitValues) {
            try {
                info.setWidthInUnit(widthSeekbar.getValue());
                info.pixelWidth = Math.round(info.widthMm * 1.0F / mmPerInch * dpi);
            } catch (NumberFormatException e) {
                info.errorCode = 2;
            }
            try {
                info.setHeightInUnit(heightSeekbar.getValue());
                info.pixelHeight = Math.round(info.heightMm * 1.0F / mmPerInch * dpi);
            } catch (NumberFormatException e) {
                info.errorCode = 2;
            }
        } else {
            try {
                int w = info.pixelWidth = (int) widthSeekbar.getValue();
                info.widthMm = Float.parseFloat(numberFormat.format(w * 1.0F * mmPerInch / dpi));
            } catch (NumberFormatException e) {
                info.errorCode = 2;
            }
            try {
                int h = info.pixelHeight = (int) heightSeekbar.getValue();
                info.heightMm = Float.parseFloat(numberFormat.format(h * 1.0F * mmPerInch / dpi));
            } catch (NumberFormatException e) {
                info.errorCode = 2;
            }
        }
        return info;
    }

    public final void resetColorPicker() {
        ColorPickerView view = colorPickerView;
        if (view != null) {
            view.reset();
        }
    }

    public final void updateColorModelLayout() {
        if (ScreenModeHelper.isTablet()
                && (!ScreenModeHelper.isCompact(activity) || ScreenModeHelper.isExpanded(activity))) {
            ((ViewGroup) colorModelLayout.getParent()).removeView(colorModelLayout);
            iccPadLayout.addView(colorModelLayout);
            iccPhoneLayout.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) colorModelLayout.getLayoutParams()).leftMargin = DensityUtil.dp(4.0F);
        } else {
            ((ViewGroup) colorModelLayout.getParent()).removeView(colorModelLayout);
            iccPhoneLayout.addView(colorModelLayout);
            iccPhoneLayout.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) colorModelLayout.getLayoutParams()).leftMargin = 0;
        }
    }

    public final void initColorProfile() {
        onColorProfileSelected(ColorProfileManager.getInstance().getCurrentColorSpace(), true);
    }

    public final void updateColorManagementViews() {
        if (!colorManagementEnabled) {
            rootView.findViewById(R.id.root_bg_color).setVisibility(View.GONE);
            rootView.findViewById(R.id.root_color_icc).setVisibility(View.GONE);
            rootView.findViewById(R.id.color_model_layout).setVisibility(View.GONE);
        }
    }

    public final void saveTemplate(CreateCanvasActivity.CanvasTempleteItem item, boolean remove) {
        if (item != null) {
            if (remove) {
                userCustomCanvases.getCanvases().remove(item);
            } else if (!userCustomCanvases.getCanvases().contains(item)) {
                userCustomCanvases.getCanvases().add(item);
            }
        }
        CanvasStore.save(FileSizeFormatter.getCanvasDir(), userCustomCanvases);
        EventBus.getDefault().post(new CanvasSavedEvent(item, remove));
    }

    public final void restoreAnimSettings(boolean pixel) {
        int frameRate;
        float animTime;
        if (pixel && (frameRate = this.savedPixelFrameRate) > 0) {
            animTime = this.savedPixelAnimTime;
        } else if (!pixel && (frameRate = savedNormalFrameRate) > 0) {
            animTime = savedNormalAnimTime;
        } else {
            if (pixel) {
                frameRate = CloudLayoutPrefs.getInt(
                        StringDecoder.decode(""), 8);
            } else {
                frameRate = CloudLayoutPrefs.getInt(StringDecoder.decode(""), 8);
            }
            animTime = pixel
                    ? CloudLayoutPrefs.getFloat(
                            StringDecoder.decode(""), 30.0F)
                    : CloudLayoutPrefs.getFloat(StringDecoder.decode(""),
                            30.0F);
        }
        frameRateSeekbar.setProgressFromBrushValue(frameRate);
        setAnimTimeValue(animTime);
    }

    public final void updateDialogSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = UserSession.screenWidth;
            attributes.height = UserSession.screenHeight;
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setAttributes(attributes);
            setCancelable(false);
            if (getView() != null) {
                int min = Math.min(UserSession.screenWidth - DensityUtil.dp(80.0F), DensityUtil.dp(670.0F));
                int min1 = Math.min(DensityUtil.dp(548.0F), UserSession.screenHeight - DensityUtil.dp(160.0F));
                int i = (attributes.width - min) / 2;
                int i1 = (attributes.height - min1) / 2;
                ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(i, i1, i, i1);
                }
            }
        }
    }

    public final void restorePaperIndex(boolean pixel) {
        if (paperAdapter != null) {
            boolean isAnim = this.isAnim;
            int i = 0;
            if (isAnim) {
                i = pixel ? CloudLayoutPrefs.getInt(StringDecoder.decode(""), 0)
                        : CloudLayoutPrefs.getInt(StringDecoder.decode(""), 0);
            } else if (!pixel) {
                i = CloudLayoutPrefs.getInt(StringDecoder.decode(""), 0);
            }
            paperAdapter.setSelectedIndex(i);
        }
    }

    public final void setupAnimMode() {
        iccPadLayout.setVisibility(View.GONE);
        iccPhoneLayout.setVisibility(View.GONE);
        nonePixelTv.setText(R.string.normal_anim);
        pixelTv.setText(R.string.pixel_anim);
        infoNameTv.setText(R.string.anim_info);
        animSettingLayout.setVisibility(View.VISIBLE);
        dpiLimitsTv.setText(String.format(getString(R.string.anim_frame_rate_str), Integer.valueOf(minFrameRate),
                Integer.valueOf(maxFrameRate)));
    }

    public void setupEditMode() {
        saveCanvasTv.setVisibility(View.GONE);
        sureBtn.setText(R.string.save);
    }

    public final void setFrameRate(int frameRate) {
        frameRateSeekbar.setProgressFromBrushValue(frameRate);
    }

    public final void onColorProfileSelected(String s, boolean force) {
        if (Objects.equals(s,
                ColorProfileManager.getInstance()
                        .getProfileName(ColorProfileManager.getInstance().getCurrentColorSpace())) && !force) {
            return;
        }
        ColorProfileManager.getInstance().setColorProfile(activity, s);
        String s1 = ColorProfileManager.getInstance()
                .getProfileName(ColorProfileManager.getInstance().getCurrentColorSpace());
        CloudLayoutPrefs.putString(StringDecoder.decode(""), s1);
        colorModelSpinner.setSelection(colorModelAdapter.getPosition(s1));
        resetColorPicker();
        applyBackgroundColor(CloudLayoutPrefs.getInt(StringDecoder.decode(""), -1), true);
    }

    public final int getSelectedPaperIndex() {
        BackgroundPaper paper = getSelectedPaper();
        if (paper == null) {
            return 0;
        }
        return paper.index;
    }

    public final int updateMaxLayerCount() {
        int max;
        if (isPixelUnit) {
            try {
                int width = (int) widthSeekbar.getValue();
                int height = (int) heightSeekbar.getValue();
                int minSize = this.minSize;
                if (width < minSize) {
                    return 0;
                }
                int maxSize1 = maxSize;
                if (width > maxSize1 || height < minSize || height > maxSize1) {
                    return 0;
                }
                max = Math.max(SizeCalculator.calcMaxSize(activity, width, height), 0);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            CanvasSizeInfo info = calcSizeInfo(true, unitIndex);
            if (info.errorCode != 0) {
                return 0;
            }
            int width = info.pixelWidth;
            int minSize = this.minSize;
            if (width < minSize) {
                return 0;
            }
            int maxSize1 = maxSize;
            int height;
            if (width > maxSize1 || (height = info.pixelHeight) < minSize || height > maxSize1) {
                return 0;
            }
            max = Math.max(SizeCalculator.calcMaxSize(activity, width, height), 0);
        }
        maxLayerTv.setText("" + max);
        if (max == 0) {
            maxLayerTv.setTextColor(errorTextColor);
        } else {
            maxLayerTv.setTextColor(wordsTextColor);
        }
        return max;
    }

    public final void restoreSizeSettings(boolean pixel) {
        int dpi = 300;
        int hasSaved = 0;
        float width;
        float height;
        int unit;
        if (pixel && (width = this.savedPixelWidth) > 0.0F && (height = this.savedPixelHeight) > 0.0F) {
            if (isAnim) {
                unit = 1;
            } else {
                unit = savedPixelUnit;
                dpi = savedPixelDpi;
            }
            hasSaved = 1;
        } else if (!pixel && (width = savedNormalWidth) > 0.0F && (height = savedNormalHeight) > 0.0F) {
            if (isAnim) {
                unit = 1;
            } else {
                unit = savedNormalUnit;
                dpi = savedNormalDpi;
            }
            hasSaved = 1;
        } else if (isAnim) {
            if (pixel) {
                width = CloudLayoutPrefs.getFloat(StringDecoder.decode(""),
                        defaultPixelAnimWidth);
                height = CloudLayoutPrefs.getFloat(StringDecoder.decode(""),
                        defaultPixelAnimHeight);
            } else {
                width = CloudLayoutPrefs.getFloat(StringDecoder.decode(""), defaultAnimWidth);
                height = CloudLayoutPrefs.getFloat(StringDecoder.decode(""), defaultAnimHeight);
            }
            unit = 1;
        } else if (pixel) {
            unit = CloudLayoutPrefs.getInt(StringDecoder.decode(""), 1);
            width = CloudLayoutPrefs.getFloat(StringDecoder.decode(""), defaultPixelWidth);
            height = CloudLayoutPrefs.getFloat(StringDecoder.decode(""), defaultPixelHeight);
            dpi = CloudLayoutPrefs.getInt(StringDecoder.decode(""), 300);
        } else {
            unit = CloudLayoutPrefs.getInt(StringDecoder.decode(""), 1);
            width = CloudLayoutPrefs.getFloat(StringDecoder.decode(""), defaultWidth);
            height = CloudLayoutPrefs.getFloat(StringDecoder.decode(""), defaultHeight);
            dpi = CloudLayoutPrefs.getInt(StringDecoder.decode(""), 300);
        }
        if (hasSaved != 0) {
            setUnitAndSize(unit - 1, width, height);
        } else {
            changeUnit(unit - 1);
            float f = CanvasSizeInfo.getUnitFactor(unitIndex);
            float f1 = unit == 1 ? (int) width : width * f;
            widthSeekbar.setProgressFromBrushValue(f1);
            float f2 = unit == 1 ? (int) height : f * height;
            heightSeekbar.setProgressFromBrushValue(f2);
        }
        unitSpinner.setSelection(unit - 1);
        dpiSeekbar.setProgressFromBrushValue(dpi);
    }

    public final void updatePadding() {
        boolean z = ScreenModeHelper.isTablet();
        int i = DensityUtil.dp(20.0F);
        int i1 = DensityUtil.dp(16.0F);
        if (z) {
            i1 = DensityUtil.dp(32.0F);
            if (ScreenModeHelper.isFoldDevice()) {
                i = DensityUtil.dp(40.0F);
            } else if (ScreenModeHelper.isCompact(activity)) {
                i = DensityUtil.dp(40.0F);
            } else {
                i = DensityUtil.dp(54.0F);
            }
            ViewGroup.LayoutParams layoutParams = sureBtn.getLayoutParams();
            layoutParams.width = DensityUtil.dp(300.0F);
            sureBtn.setLayoutParams(layoutParams);
        }
        if (!z) {
            ((ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams()).height = ResourceStrings
                    .getDimensionPixelSize(R.dimen.top_bar_height);
            ((ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams()).bottomMargin = DensityUtil.dp(30.0F);
        } else {
            titleLayout.setPadding(i, i1, i, DensityUtil.dp(24.0F));
        }
        sizeSettingLayout1.setPadding(i, 0, i, 0);
    }

    public final void updateTitleBar() {
        if (!ScreenModeHelper.isTablet()) {
            closeIv.setVisibility(View.GONE);
            titleLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            titleLayout.setPadding(DensityUtil.dp(28.0F), 0, 0, 0);
            pixelTv.setPadding(0, 0, 0, DensityUtil.dp(16.0F));
            nonePixelTv.setPadding(0, 0, 0, DensityUtil.dp(16.0F));
            backIv.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundColor(ThemeAttrResolver.resolveAttr(getContext(), R.attr.main_top_bar_bg_color).data);
        }
    }

    public final void updateAdapter() {
        if (!isPixelCanvas && !isAnim) {
            if (paperAdapter == null) {
                paperAdapter = new PaperAdapter(activity, R.layout.item_paper);
                initPaperAdapter();
            }
            paperRecyclerView.setAdapter(paperAdapter);
        } else {
            if (sizeAdapter == null) {
                sizeAdapter = new SizeAdapter(activity, R.layout.item_paper);
            }
            initSizeAdapter();
            paperRecyclerView.setAdapter(sizeAdapter);
        }
    }

    public final void showColorPalette(View view) {
        if (view == null) {
            return;
        }
        int i = ResourceStrings.getDimensionPixelSize(R.dimen.color_palette_content_width);
        int i1 = ResourceStrings.getDimensionPixelSize(R.dimen.color_palette_content_max_height);
        pickerHeight = ResourceStrings.getDimensionPixelSize(R.dimen.color_palette_content_width);
        pickerWidth = ResourceStrings.getDimensionPixelSize(R.dimen.color_palette_content_width);
        paletteHeight = i1;
        paletteWidth = i;
        paletteHeightType = 5;
        PopupWindow window = colorPopup;
        if (window != null) {
            if (window.isShowing()) {
                colorArrowIv.setVisibility(View.GONE);
                colorPopup.dismiss();
            } else {
                colorSettingView.setVisibility(View.VISIBLE);
                colorArrowIv.setVisibility(View.VISIBLE);
                colorPopup.showArrowTo(view, popupPosition, -DensityUtil.dp(10.0F), -DensityUtil.dp(10.0F));
            }
            return;
        }
        ColorSettingView view1 = colorSettingView;
        if (view1 == null) {
            colorViewStub.setLayoutResource(R.layout.view_palette_quse);
            (colorSettingView = (ColorSettingView) colorViewStub.inflate()).setActivity(activity);
            (bubbleLayout = (BubbleRelativeLayout) colorSettingView.findViewById(R.id.bubbleView))
                    .setArrowHeight(DensityUtil.dp(6.0F));
            bubbleLayout.setArrowWidth(DensityUtil.dp(10.0F));
            ((ViewGroup) colorSettingView.getParent()).removeView(colorSettingView);
            (colorPopup = new BubblePopup(colorSettingView, bubbleLayout)).setArrowOffset(DensityUtil.dp(20.0F));
        } else {
            view1.setStartMoving(false);
            colorSettingView.refreshCustomColors();
        }
        refreshPaletteAdapters = true;
        colorContentView = colorSettingView.findViewById(R.id.contentView);
        colorPickerView = (ColorPickerView) colorSettingView.findViewById(R.id.color_pick_view);
        colorSettingView.showDragView(false).setHeightType(paletteHeightType).setStartMoving(true).setCanMove(false)
                .setShowRightClose(false);
        ColorSettingView view3 = colorSettingView;
        int bgColor = this.bgColor;
        view3.setOriginColor(bgColor, bgColor, true);
        colorSettingView.setMemoryColors(memoryColors);
        CreateCanvasDetailFragment fragment = this;
        Runnable runnable = () -> fragment.updatePaletteLayout();
        colorSettingView.setOnColorChangeListener((color, delayed) -> fragment.onColorChanged(color, delayed));
        colorSettingView.setOnFinishListener(view4 -> fragment.onColorFinish(view4));
        colorSettingView.initPickColor();
        runnable.run();
        colorPopup.showArrowTo(view, popupPosition, -DensityUtil.dp(10.0F), -DensityUtil.dp(10.0F));
    }

    public void resetSeekbarValue(BrushSeekbarView view) {
        view.setProgressValue(0, view.getValueTv3());
    }

    public final void applyTemplate() {
        CreateCanvasActivity.CanvasTempleteItem templateItem = this.templateItem;
        if (templateItem == null) {
            return;
        }
        PaperAdapter paperAdapter = this.paperAdapter;
        if (paperAdapter != null) {
            paperAdapter.setSelectedIndex(templateItem.paperIndex);
        }
        widthSeekbar.setProgressFromBrushValue(this.templateItem.getWidth());
        heightSeekbar.setProgressFromBrushValue(this.templateItem.getHeight());
        isValueInRange(widthSeekbar, false);
        isValueInRange(heightSeekbar, false);
        dpiSeekbar.setProgressFromBrushValue(this.templateItem.getPpi());
        ColorProfileManager.getInstance().setColorProfile(activity, this.templateItem.getColorSpace());
        colorModelSpinner.setSelection(colorModelAdapter.getPosition(this.templateItem.getColorSpace()));
        if (isAnim) {
            frameRateSeekbar.setProgressFromBrushValue(this.templateItem.frameRate);
            setAnimTimeValue(this.templateItem.animTimeSecWithFrame);
        }
    }

    public final void showPixelArtInfo() {
        new CommonDialog.Builder(getContext()).setTitle(R.string.pixel_art).setMessage(R.string.pixel_art_detail)
                .setNegativeButton(R.string.sure, null).create().show();
    }

    public final void changeUnit(int newUnit) {
        int oldUnit = unitIndex;
        if (oldUnit == newUnit) {
            return;
        }
        boolean wasPixelUnit = this.isPixelUnit;
        if (newUnit != 0) {
            this.isPixelUnit = false;
        } else {
            this.isPixelUnit = true;
        }
        unitIndex = newUnit;
        CanvasSizeInfo info = calcSizeInfo(!wasPixelUnit, oldUnit);
        info.setUnit(this.isPixelUnit, unitIndex);
        updateSizeLimits(unitIndex);
        if (info.errorCode == 0) {
            if (info.pixelUnit) {
                BrushSeekbarView view = widthSeekbar;
                String s = ResourceStrings.getStringValue(R.string.width_str1);
                float f = minSize;
                float f1 = maxSize;
                float f2 = info.pixelWidth;
                BrushSeekbarView.SettingType type = BrushSeekbarView.SettingType.SettingType_Normal;
                view.setupInfo(null, s, f, f1, f2, 0, type, 1.0F, sizeChangeListener, true);
                heightSeekbar.setupInfo(null, ResourceStrings.getStringValue(R.string.height_str1), minSize, maxSize,
                        info.pixelHeight, 0, type, 1.0F, sizeChangeListener, true);
                widthSeekbar.setProgressFromBrushValue(info.pixelWidth);
                heightSeekbar.setProgressFromBrushValue(info.pixelHeight);
            } else {
                BrushSeekbarView view = widthSeekbar;
                String s = ResourceStrings.getStringValue(R.string.width_str1);
                float minSizeInUnit = this.minSizeInUnit;
                float maxSizeInUnit = this.maxSizeInUnit;
                float f = info.getWidthInUnit();
                BrushSeekbarView.SettingType type = BrushSeekbarView.SettingType.SettingType_Normal;
                view.setupInfo(null, s, minSizeInUnit, maxSizeInUnit, f, 3, type, 1.0F, sizeChangeListener, true);
                heightSeekbar.setupInfo(null, ResourceStrings.getStringValue(R.string.height_str1),
                        this.minSizeInUnit, this.maxSizeInUnit, info.getHeightInUnit(), 3, type, 1.0F,
                        sizeChangeListener, true);
                widthSeekbar.setProgressFromBrushValue(info.getWidthInUnit());
                heightSeekbar.setProgressFromBrushValue(info.getHeightInUnit());
            }
            isValueInRange(widthSeekbar, false);
            isValueInRange(heightSeekbar, false);
        }
    }

    public final void setUnitAndSize(int unit, float width, float height) {
        unitIndex = unit;
        isPixelUnit = unit == 0;
        updateSizeLimits(unit);
        if (isPixelUnit) {
            BrushSeekbarView view = widthSeekbar;
            String s = ResourceStrings.getStringValue(R.string.width_str1);
            float f2 = minSize;
            float f3 = maxSize;
            BrushSeekbarView.SettingType type = BrushSeekbarView.SettingType.SettingType_Normal;
            view.setupInfo(null, s, f2, f3, width, 0, type, 1.0F, sizeChangeListener, true);
            heightSeekbar.setupInfo(null, ResourceStrings.getStringValue(R.string.height_str1), minSize, maxSize,
                    height, 0, type, 1.0F, sizeChangeListener, true);
        } else {
            BrushSeekbarView view = widthSeekbar;
            String s = ResourceStrings.getStringValue(R.string.width_str1);
            float minSizeInUnit = this.minSizeInUnit;
            float maxSizeInUnit = this.maxSizeInUnit;
            BrushSeekbarView.SettingType type = BrushSeekbarView.SettingType.SettingType_Normal;
            view.setupInfo(null, s, minSizeInUnit, maxSizeInUnit, width, 3, type, 1.0F, sizeChangeListener, true);
            heightSeekbar.setupInfo(null, ResourceStrings.getStringValue(R.string.height_str1), this.minSizeInUnit,
                    this.maxSizeInUnit, height, 3, type, 1.0F, sizeChangeListener, true);
        }
        widthSeekbar.setProgressFromBrushValue(width);
        heightSeekbar.setProgressFromBrushValue(height);
    }

    public final void updateSizeSelection() {
        SizeAdapter sizeAdapter = this.sizeAdapter;
        if (sizeAdapter != null && (isAnim || isPixelCanvas)) {
            CreateCanvasActivity.PresetSizeItem item = sizeAdapter.findItem((int) widthSeekbar.getValue(),
                    (int) heightSeekbar.getValue());
            this.sizeAdapter.setSelectedItem(item);
        }
    }

    public void setAnimTimeValue(float seconds) {
        int minutes = (int) (seconds / 60.0F);
        float f1 = seconds - minutes * 60;
        int secs = (int) f1;
        int frames = Math.round((f1 - secs) * frameRateSeekbar.getValue());
        BrushSeekbarView view = animTimeSeekbar;
        view.setProgressValue(minutes, view.getValueTv());
        BrushSeekbarView view1 = animTimeSeekbar;
        view1.setProgressValue(secs, view1.getValueTv2());
        BrushSeekbarView view2 = animTimeSeekbar;
        view2.setProgressValue(frames, view2.getValueTv3());
    }

    public final void finishWithResult(boolean pixelCanvas, int width, int height, int dpi, boolean extraFlag,
            String extraText, BackgroundPaper paper, int frameRate, float animTime) {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(""), width);
        intent.putExtra(StringDecoder.decode(""), height);
        intent.putExtra(StringDecoder.decode(""), dpi);
        intent.putExtra(StringDecoder.decode(""), extraFlag);
        intent.putExtra(StringDecoder.decode(""), extraText);
        intent.putExtra(StringDecoder.decode(""), pixelCanvas);
        String s1 = StringDecoder.decode("");
        View view = sizeSettingLayout;
        intent.putExtra(s1, view != null && view.getVisibility() == View.VISIBLE ? bgColor : BG_COLORS[0]);
        intent.putExtra(StringDecoder.decode(""), paper);
        intent.putExtra(StringDecoder.decode(""), isAnim);
        intent.putExtra(StringDecoder.decode(""), frameRate);
        intent.putExtra(StringDecoder.decode(""), animTime);
        activity.setResult(-1, intent);
        activity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int i = 0;
        switch (id) {
            case R.id.iv_back:
            case R.id.iv_close:
                activity.hideSoftInput();
                closePage();
                break;
            case R.id.iv_bg_color:
                showColorPalette(view);
                break;
            case R.id.iv_pixel_info:
                showPixelArtInfo();
                break;
            case R.id.pixel_preset_layout:
                {
                    ArrayList<CreateCanvasActivity.PresetSizeItem> presets = new ArrayList<>();
                    presets.add(new CreateCanvasActivity.PresetSizeItem("", 32, 32, 300));
                    presets.add(new CreateCanvasActivity.PresetSizeItem("", 64, 64, 300));
                    presets.add(new CreateCanvasActivity.PresetSizeItem("", 128, 128, 300));
                    presets.add(new CreateCanvasActivity.PresetSizeItem("", 256, 256, 300));
                    presets.add(new CreateCanvasActivity.PresetSizeItem("", 512, 512, 300));
                    View view1 = LayoutInflater.from(activity).inflate(R.layout.mp_players_dialog_layout, null);
                    PopupWindowBuilder popup = new PopupWindowBuilder.Builder(activity).setView(view1).setSize(-2, -2)
                            .create();
                    popup.showAsDropDown(pixelPresetLayout);
                    RecyclerView view2 = (RecyclerView) view1.findViewById(R.id.recyclerView);
                    view2.setLayoutManager(new LinearLayoutManager(activity));
                    view2.setAdapter(new RecyclerView.Adapter<CanvasRateView.PresetItemViewHolder>() {
                        @Override
                        public void onBindViewHolder(@NonNull CanvasRateView.PresetItemViewHolder holder, int position) {
                            CreateCanvasActivity.PresetSizeItem item = presets.get(position);
                            holder.textView.setText(String.format(CreateCanvasDetailFragment.this.getString(R.string.preset_str2),
                                    item.name, Integer.valueOf(item.width), Integer.valueOf(item.height)));
                            holder.textView.setTag(item);
                        }

                        @Override
                        @NonNull
                        public CanvasRateView.PresetItemViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
                            View view3 = LayoutInflater.from(activity).inflate(R.layout.item_maodian, group, false);
                            view3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view4) {
                                    popup.dismiss();
                                    CreateCanvasActivity.PresetSizeItem tag = (CreateCanvasActivity.PresetSizeItem) view4.getTag();
                                    changeUnit(0);
                                    unitSpinner.setSelection(0);
                                    widthSeekbar.setProgressFromBrushValue(tag.width);
                                    heightSeekbar.setProgressFromBrushValue(tag.height);
                                    dpiSeekbar.setProgressFromBrushValue(tag.dpi);
                                }
                            });
                            return new CanvasRateView.PresetItemViewHolder(view3);
                        }

                        @Override
                        public int getItemCount() {
                            return presets.size();
                        }
                    });
                    break;
                }
            case R.id.save_canvas:
                if (updateMaxLayerCount() > 0 && dpiSeekbar.getValue() != 0.0F && widthSeekbar.getValue() != 0.0F
                        && heightSeekbar.getValue() != 0.0F) {
                    if (isValueInRange(widthSeekbar, false) && isValueInRange(heightSeekbar, false)
                            && isValueInRange(dpiSeekbar, true)) {
                        if (!isAnimTimeValid()) {
                            ToastHelper.showCustomResource(R.string.error_time_zero);
                            return;
                        }
                        int dpi = (int) dpiSeekbar.getValue();
                        int frameRate = (int) frameRateSeekbar.getValue();
                        float animTime = animTimeSeekbar.getValueForAnimTime(frameRate);
                        int i3 = 0;
                        float widthInUnit = 0.0F;
                        float heightInUnit = 0.0F;
                        if (this.isPixelUnit) {
                            try {
                                int i4 = (int) widthSeekbar.getValue();
                                float value = heightSeekbar.getValue();
                                i = i4;
                                i3 = (int) value;
                            } catch (NumberFormatException e) {
                                i3 = 0;
                            }
                        } else {
                            CanvasSizeInfo info = calcSizeInfo(true, unitIndex);
                            info.setUnit(this.isPixelUnit, unitIndex);
                            if (info.errorCode == 0) {
                                widthInUnit = info.getWidthInUnit();
                                heightInUnit = info.getHeightInUnit();
                            } else {
                                i3 = 0;
                            }
                        }
                        float f = CanvasSizeInfo.getUnitFactor(unitIndex);
                        boolean pixelUnit = this.isPixelUnit;
                        if (!pixelUnit) {
                            i = (int) (widthInUnit / mmPerInch * dpi / f);
                        }
                        int height = !pixelUnit ? (int) (heightInUnit / mmPerInch * dpi / f) : i3;
                        boolean pixelCanvas = this.isPixelCanvas;
                        if (pixelCanvas) {
                            int i5 = AppInfo.minSizePixelMode;
                            if (i < i5 || height < i5) {
                                ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                return;
                            }
                            int i6 = AppInfo.maxSizePixelMode;
                            if (i > i6 || height > i6) {
                                ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                return;
                            }
                        }
                        if (!pixelCanvas) {
                            int i5 = AppInfo.minSizeNormal;
                            if (i < i5 || height < i5) {
                                ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                return;
                            }
                            int i6 = AppInfo.maxSizeNormal;
                            if (i > i6 || height > i6) {
                                ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                return;
                            }
                        }
                        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                        View view1 = LayoutInflater.from(activity).inflate(R.layout.create_brush_folder_layout, null);
                        EditText nameInput = (EditText) view1.findViewById(R.id.group_name);
                        nameInput.setBackground(DrawableFactory.createBorderedRoundRect(DpConverter.toPx(4.0F),
                                ThemeAttrResolver.resolveAttr(activity, R.attr.replied_comment_bg).data, 1,
                                ThemeAttrResolver.resolveAttr(activity, R.attr.dialog_line).data));
                        nameInput.setHint(R.string.no_name);
                        ((TextView) view1.findViewById(R.id.tv_title)).setText(R.string.name);
                        int width = i;
                        builder.setContentView(view1).setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.save, new View.OnClickListener() {
                            @Override
                            public void onClick(View view3) {
                                if (nameInput.getText().toString().trim().isEmpty()) {
                                    ToastHelper.showCustomResource(R.string.canvas_name_cant_empty);
                                    return;
                                }
                                CreateCanvasActivity.CanvasTempleteItem item2 = new CreateCanvasActivity.CanvasTempleteItem(nameInput.getText()
                                        .toString(), width, height, dpi,
                                        SizeCalculator.calcMaxSize(activity, width, height), true, isPixelCanvas,
                                        ColorProfileManager.getInstance()
                                                .getProfileName(ColorProfileManager.getInstance().getCurrentColorSpace()),
                                        bgColor, getSelectedPaperIndex())
                                        .setUnitType(0);
                                if (isAnim) {
                                    item2.setAnim(frameRate, animTime);
                                    item2.setColorSpace(ColorProfileManager.getInstance().getCurrentColorSpace());
                                }
                                saveTemplate(item2, false);
                                ToastHelper.showCustomResource(R.string.save_succ_canvas);
                            }
                        }).create().show();
                    }
                    break;
                }
                ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                return;
            case R.id.sure_btn:
                TalkingDataSDK.onEvent(activity, StringDecoder.decode(""), 0.0,
                        null);
                if (updateMaxLayerCount() > 0 && dpiSeekbar.getValue() != 0.0F && widthSeekbar.getValue() != 0.0F
                        && heightSeekbar.getValue() != 0.0F) {
                    if (isValueInRange(widthSeekbar, false) && isValueInRange(heightSeekbar, false)
                            && isValueInRange(dpiSeekbar, true)) {
                        if (!isAnimTimeValid()) {
                            ToastHelper.showCustomResource(R.string.error_time_zero);
                            return;
                        }
                        int dpi = (int) dpiSeekbar.getValue();
                        int frameRate = (int) frameRateSeekbar.getValue();
                        float animTime = animTimeSeekbar.getValueForAnimTime(frameRate);
                        PaperAdapter adapter = this.paperAdapter;
                        BackgroundPaper paper;
                        if (adapter != null) {
                            paper = adapter.getSelectedPaper();
                        } else {
                            paper = null;
                        }
                        int i3;
                        if (paper == null) {
                            i3 = 0;
                        } else {
                            i3 = paper.index;
                        }
                        if (this.isPixelUnit) {
                            try {
                                int width = (int) widthSeekbar.getValue();
                                int height = (int) heightSeekbar.getValue();
                                boolean pixelCanvas = this.isPixelCanvas;
                                if (pixelCanvas) {
                                    int i6 = AppInfo.minSizePixelMode;
                                    if (width < i6 || height < i6) {
                                        ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                        return;
                                    }
                                    int i7 = AppInfo.maxSizePixelMode;
                                    if (width > i7 || height > i7) {
                                        ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                        return;
                                    }
                                }
                                if (!pixelCanvas) {
                                    int i6 = AppInfo.minSizeNormal;
                                    if (width < i6 || height < i6) {
                                        ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                        return;
                                    }
                                    int i7 = AppInfo.maxSizeNormal;
                                    if (width > i7 || height > i7) {
                                        ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                        return;
                                    }
                                }
                                CreateCanvasActivity.CanvasTempleteItem template = this.templateItem;
                                if (template != null) {
                                    template.setParams(width, height, dpi,
                                            SizeCalculator.calcMaxSize(activity, width, height), true, this.isPixelCanvas,
                                            ColorProfileManager.getInstance()
                                                    .getProfileName(ColorProfileManager.getInstance().getCurrentColorSpace()),
                                            bgColor, i3).setUnitType(0);
                                    if (isAnim) {
                                        this.templateItem.setAnim(frameRate, animTime);
                                        this.templateItem.setColorSpace(ColorProfileManager.getInstance()
                                                .getCurrentColorSpace());
                                    }
                                    saveTemplate(this.templateItem, false);
                                    closePage();
                                    ToastHelper.showCustomResource(R.string.save_succ);
                                    break;
                                }
                                BackgroundPaper selectedPaper = paper;
                                PermissionHelper.requestStoragePermission(getActivity(), new PermissionHelper.Callback() {
                                    @Override
                                    public void onHasPermission() {
                                        saveCanvasSettings(width, height, dpi, 1, frameRate, animTime);
                                        finishWithResult(isPixelCanvas, width, height, dpi, false, "", selectedPaper,
                                                frameRate, animTime);
                                    }

                                    @Override
                                    public void onNotHasPermission(String[] ss) {
                                        DialogHelper.showPermissionSettingDialog(CreateCanvasDetailFragment.this.getActivity(),
                                                ResourceStrings.getStringValue(R.string.permission_sd_title_7),
                                                ResourceStrings.getStringValue(R.string.permission_sd_desc),
                                                NextStepType.SINGLE_DRAW.ordinal(), null);
                                    }
                                });
                                break;
                            } catch (NumberFormatException e) {
                                break;
                            }
                        }
                        float f = animTime;
                        CanvasSizeInfo sizeInfo = calcSizeInfo(true, unitIndex);
                        if (sizeInfo.errorCode == 0) {
                            int width = sizeInfo.pixelWidth;
                            int height = sizeInfo.pixelHeight;
                            boolean pixelCanvas = this.isPixelCanvas;
                            if (pixelCanvas) {
                                int i6 = AppInfo.minSizePixelMode;
                                if (width < i6 || height < i6) {
                                    ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                    return;
                                }
                                int i7 = AppInfo.maxSizePixelMode;
                                if (width > i7 || height > i7) {
                                    ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                    return;
                                }
                            }
                            if (!pixelCanvas) {
                                int i6 = AppInfo.minSizeNormal;
                                if (width < i6 || height < i6) {
                                    ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                    return;
                                }
                                int i7 = AppInfo.maxSizeNormal;
                                if (width > i7 || height > i7) {
                                    ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                                    return;
                                }
                            }
                            CreateCanvasActivity.CanvasTempleteItem template = this.templateItem;
                            if (template != null) {
                                template.setParams(width, height, dpi, SizeCalculator.calcMaxSize(activity, width, height),
                                        true, this.isPixelCanvas,
                                        ColorProfileManager.getInstance()
                                                .getProfileName(ColorProfileManager.getInstance().getCurrentColorSpace()),
                                        bgColor, i3)
                                        .setUnitType(0);
                                if (isAnim) {
                                    this.templateItem.setAnim(frameRate, f);
                                    this.templateItem.setColorSpace(ColorProfileManager.getInstance().getCurrentColorSpace());
                                }
                                saveTemplate(this.templateItem, false);
                                closePage();
                                ToastHelper.showCustomResource(R.string.save_succ);
                                break;
                            }
                            BackgroundPaper selectedPaper = paper;
                            PermissionHelper.requestStoragePermission(getActivity(), new PermissionHelper.Callback() {
                                @Override
                                public void onHasPermission() {
                                    saveCanvasSettings(sizeInfo.widthMm, sizeInfo.heightMm, dpi, unitIndex + 1,
                                            frameRate, f);
                                    finishWithResult(isPixelCanvas, width, height, dpi, false, "", selectedPaper,
                                            frameRate, f);
                                }

                                @Override
                                public void onNotHasPermission(String[] ss) {
                                    DialogHelper.showPermissionSettingDialog(CreateCanvasDetailFragment.this.getActivity(),
                                            ResourceStrings.getStringValue(R.string.permission_sd_title_7),
                                            ResourceStrings.getStringValue(R.string.permission_sd_desc),
                                            NextStepType.SINGLE_DRAW.ordinal(), null);
                                }
                            });
                        }
                    }
                    break;
                }
                ToastHelper.showCustomResource(R.string.size_not_valid_choose_again);
                break;
            case R.id.tv_none_pixel:
                if (this.isPixelCanvas) {
                    savedPixelWidth = widthSeekbar.getValue();
                    savedPixelHeight = heightSeekbar.getValue();
                    savedPixelFrameRate = (int) frameRateSeekbar.getValue();
                    savedPixelAnimTime = animTimeSeekbar.getValueForAnimTime((int) frameRateSeekbar.getValue());
                    this.savedPixelUnit = unitIndex + 1;
                    savedPixelDpi = (int) dpiSeekbar.getValue();
                    nonePixelTv.setSelected(true);
                    pixelTv.setSelected(false);
                    pixelInfoIv.setVisibility(View.INVISIBLE);
                    TalkingDataSDK.onEvent(activity, StringDecoder.decode(""), 0.0,
                            null);
                    int normalUnit = this.savedNormalUnit;
                    if (normalUnit > 0) {
                        unitIndex = normalUnit - 1;
                    }
                    switchToNormalMode(this.isPixelUnit, unitIndex, false);
                    updateSizeSelection();
                }
                break;
            case R.id.tv_pixel:
                if (!this.isPixelCanvas) {
                    savedNormalWidth = widthSeekbar.getValue();
                    savedNormalHeight = heightSeekbar.getValue();
                    savedNormalFrameRate = (int) frameRateSeekbar.getValue();
                    savedNormalAnimTime = animTimeSeekbar.getValueForAnimTime((int) frameRateSeekbar.getValue());
                    this.savedNormalUnit = unitIndex + 1;
                    savedNormalDpi = (int) dpiSeekbar.getValue();
                    nonePixelTv.setSelected(false);
                    pixelTv.setSelected(true);
                    pixelInfoIv.setVisibility(View.VISIBLE);
                    TalkingDataSDK.onEvent(activity, StringDecoder.decode(""), 0.0, null);
                    int pixelUnit = this.savedPixelUnit;
                    if (pixelUnit > 0) {
                        unitIndex = pixelUnit - 1;
                    }
                    switchToPixelMode(this.isPixelUnit, unitIndex, false);
                    updateSizeSelection();
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.activity_create_canvas_detail_2, null);
        initView(view);
        initListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateDialogSize();
    }

    public static void afterColorChanged() {}

    public final void onCustomPaperClick() {}

    public final void applyBackgroundColor(int color, boolean fromProfile) {}

    public static class CanvasSizeInfo {
        public boolean pixelUnit;
        public int pixelWidth;
        public int pixelHeight;
        public float heightMm;
        public float widthMm;
        public int unitType;
        public int errorCode = 0;
        public float unitFactor = 1.0F;

        public CanvasSizeInfo() {}

        public static float getUnitFactor(int unit) {
            return unit == 2 ? MM_TO_CM : unit == 3 ? MM_TO_INCH : 1.0F;
        }

        public float getHeightInUnit() {
            return heightMm * unitFactor;
        }

        public float getWidthInUnit() {
            return widthMm * unitFactor;
        }

        public void setHeightInUnit(float f) {
            heightMm = f / unitFactor;
        }

        public void setUnit(boolean pixelUnit, int unit) {
            this.pixelUnit = pixelUnit;
            unitType = unit;
            unitFactor = 1.0F;
            if (unit == 2) {
                unitFactor = MM_TO_CM;
            } else if (unit == 3) {
                unitFactor = MM_TO_INCH;
            }
        }

        public void setWidthInUnit(float f) {
            widthMm = f / unitFactor;
        }
    }
}
