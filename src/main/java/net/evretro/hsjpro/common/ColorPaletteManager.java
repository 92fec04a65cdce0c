package net.evretro.hsjpro.common;

import android.graphics.PointF;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.model.BaseColorModel;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.paintlib.model.LiquefySetting;
import net.evretro.paintlib.model.curves.ChannelData;

import org.greenrobot.eventbus.EventBus;

public class ColorPaletteManager {
    private static final String KEY_FADE_ENABLED = StringDecryptor.decrypt("");
    // Marks an empty color slot
    private static final int COLOR_BORDER_DISABLED = -20000000;
    private static final String KEY_GRID_GAP = StringDecryptor.decrypt("");
    private static final String KEY_DURATION = StringDecryptor.decrypt("");

    private static final String KEY_SPAN_COUNT = StringDecryptor.decrypt("");
    private static final String KEY_HINT_ENABLED = StringDecryptor.decrypt("");

    private static final String KEY_ITEM_SPACING = StringDecryptor.decrypt("");
    private static final String KEY_ORIENTATION = StringDecryptor.decrypt("");
    private static final String KEY_SHADOW_ENABLED = StringDecryptor.decrypt("");
    private static final String KEY_ANIMATION_ENABLED = StringDecryptor.decrypt("");
    private static final String KEY_PREVIEW_ENABLED = StringDecryptor.decrypt("");
    private static final String KEY_MIN_WIDTH = StringDecryptor.decrypt("");
    private static final String KEY_CORNER_RADIUS = StringDecryptor.decrypt("");
    private static final String KEY_BORDER_ENABLED = StringDecryptor.decrypt("");
    private static final String KEY_GRID_ENABLED = StringDecryptor.decrypt("");
    private static final String KEY_BASE_COLORS = StringDecryptor.decrypt("");
    private static final String KEY_UNUSED_FLAG = StringDecryptor.decrypt("");
    private static final String KEY_RIPPLE_ENABLED = StringDecryptor.decrypt("");
    private static final String KEY_RATIO = StringDecryptor.decrypt("");
    private static final String KEY_LABEL_ENABLED = StringDecryptor.decrypt("");
    private static final String KEY_DIVIDER_ENABLED = StringDecryptor.decrypt("");
    private static final String KEY_UNUSED_FLAG_2 = StringDecryptor.decrypt("");
    private static final String KEY_UNUSED_INT = StringDecryptor.decrypt("");
    private static final String KEY_COLUMN_COUNT = StringDecryptor.decrypt("");
    private static final String KEY_SELECTED_TAB = StringDecryptor.decrypt("");
    private static final String KEY_ROW_COUNT = StringDecryptor.decrypt("");
    private static final String KEY_UNUSED_FLAG_3 = StringDecryptor.decrypt("");
    private static final String KEY_CLICKABLE = StringDecryptor.decrypt("");
    private static final String KEY_TITLE_ENABLED = StringDecryptor.decrypt("");
    private static final String KEY_AUTO_REFRESH = StringDecryptor.decrypt("");
    private static final String KEY_SMOOTH_SCROLL = StringDecryptor.decrypt("");
    private static final String KEY_LINEAR_SAMPLE = "linear_sample";
    private static final String KEY_SHOW_GRID_LINE = "show_grid_line";
    private static final String KEY_SINGLE_FINGERS = "single_fingers";
    private static final String KEY_FAST_SEEKBAR_MODE = "fast_seekbar_mode";
    private static final String KEY_ROTATE_3D = "rotate_3d";
    private static final String KEY_PLAY_MODE = "anim_play_mode";
    private static final String KEY_ONION_LOOP = "onion_loop";
    private static final String KEY_ONION_BEFORE_COLOR = "onion_before_color";
    private static final String KEY_ONION_AFTER_COLOR = "onion_after_color";
    private static final String KEY_LAYER_FRAME_SIZE = "layer_frame_size";
    private static final String KEY_LIQUEFY_SHARPEN = "liquefy_sharpen";
    private static final String KEY_PIXEL_LIQUEFY_SHARPEN = "pixel_liquefy_sharpen";
    private static final String KEY_LIQUEFY_SETTING = "liquefy_setting";
    private static final String KEY_PRESSURE_CURVE = "pressure_curve";
    private static final String KEY_ASSIST_DRAW = "assist_draw";
    private static final String KEY_HANDWRITING_FORECAST = "handwriting_forecast";
    private static final String KEY_PEN_CLICK_ACTION = "pen_click_action";
    private static final String KEY_PEN_LONG_CLICK_ACTION = "pen_long_click_action";
    private static final String KEY_PEN_DOUBLE_CLICK_ACTION = "pen_double_click_action";
    private static final String KEY_PEN_CURSOR_MODE = "pen_cursor_mode";
    private static final String KEY_ERASER_CURSOR_MODE = "eraser_cursor_mode";
    private static final String KEY_CURSOR_STYLE = "cursor_style";
    /** The built-in pressure curves' control points (x, y pairs, 0..100): linear, soft, hard, S, flat S. */
    private static final float[][] BUILT_IN_CURVES = {
            {0, 0, 100, 100},
            {0, 0, 30, 60, 100, 100},
            {0, 0, 60, 30, 100, 100},
            {0, 0, 30, 15, 70, 85, 100, 100},
            {0, 0, 30, 45, 70, 55, 100, 100},
    };
    private static volatile ColorPaletteManager instance = null;

    private boolean titleEnabled = true;
    private boolean hintEnabled = true;
    private boolean shadowEnabled;
    private boolean previewEnabled;
    private boolean gridEnabled;
    private boolean borderEnabled = true;
    private boolean clickable = true;
    private boolean rippleEnabled = true;
    private int[] defaultColors;
    private ArrayList<BaseColorModel> colorModels;
    private int rowCount;
    private int columnCount;
    private int itemSpacing;
    private int minWidth;
    private float cornerRadius;
    private int spanCount;
    private int orientation;
    private float ratio;
    private boolean autoRefresh;
    private boolean smoothScroll;
    private boolean animationEnabled;
    private boolean labelEnabled;
    private boolean dividerEnabled;
    private int duration;
    private int gridGap;
    private int selectedTab = 0;
    private boolean fadeEnabled;
    private BaseColorModel currentModel = new BaseColorModel();
    private boolean linearSample;
    private boolean showGridLine;
    private boolean singleFingersEnabled;
    private int fastSeekbarMode;
    private boolean rotateEnabled;
    private int playMode;
    private int layerFrameSize;
    private float liquefySharpen;
    private float pixelLiquefySharpen;
    private LiquefySetting liquefySetting;

    private ArrayList<String> titles = new ArrayList<>();

    public int[] getDefaultColors() {
        return defaultColors;
    }

    private void addDefaultPalette(boolean isDefaultTag) {
        int[] defaultColors = getDefaultColors();
        if (defaultColors != null) {
            BaseColorModel cmodel = new BaseColorModel();
            cmodel.setDefaultTag(isDefaultTag);
            cmodel.setSystemColor(true);
            cmodel.setTitle(ResourceUtils.getString(R.string.offical_base_color));
            cmodel.setColors(defaultColors);
            cmodel.setCardID(StringDecryptor.decrypt(""));
            cmodel.setCreateTime(0L);
            this.colorModels.add(cmodel);
        }
    }

    private BaseColorModel findModelByCardId(String cardID) {
        if (TextUtils.isEmpty(cardID)) {
            return null;
        }
        if (colorModels != null) {
            for (int i = 0; i < colorModels.size(); i++) {
                BaseColorModel baseColorModel = colorModels.get(i);
                if (cardID.equals(baseColorModel.getCardID())) {
                    return baseColorModel;
                }
            }
        }
        return null;
    }

    public static ColorPaletteManager getInstance() {
        if (instance == null) {
            synchronized (ColorPaletteManager.class) {
                if (instance == null) {
                    instance = new ColorPaletteManager();
                }
            }
        }
        return instance;
    }

    private void refreshTitles() {
        titles.clear();
        for (int i = 0; i < this.colorModels.size(); i++) {
            titles.add(colorModels.get(i).getTitle());
        }
    }

    private void copyToCurrent(BaseColorModel model) {
        this.currentModel.setTitle(model.getTitle());
        this.currentModel.setDefaultTag(model.isDefaultTag());
        this.currentModel.setSystemColor(model.isSystemColor());
        this.currentModel.setColors(model.getColors());
        this.currentModel.setCardID(model.getCardID());
        this.currentModel.setCreateTime(model.getCreateTime());
    }

    public int getOrientation() {
        return this.orientation;
    }

    public boolean addColor(int colorValue, BaseColorModel model) {
        int[] colors = model.getColors();
        ArrayList<Integer> tempList = new ArrayList<>();
        tempList.add(colorValue);
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] != COLOR_BORDER_DISABLED)
                tempList.add(colors[i]);
        }
        //如果添加的颜色包含着20个以上的颜色，需要截掉
        if (tempList.size() > 20) {
            tempList = new ArrayList<>(tempList.subList(0, 20));
        }
        //如果添加的颜色少于20，需要在后面补足
        for (int i = 0; i < 20 - tempList.size(); i++) {
            tempList.add(COLOR_BORDER_DISABLED);
        }
        for (int i = 0; i < tempList.size(); i++) {
            colors[i] = tempList.get(i);
        }
        model.setColors(colors);
        return updateModel(model);
    }

    public ArrayList<BaseColorModel> getUserColorModels() {
        ArrayList<BaseColorModel> result = new ArrayList<>();
        if (colorModels != null && colorModels.size() > 0) {
            for (int i = 0; i < colorModels.size(); i++) {
                BaseColorModel colorModel = this.colorModels.get(i);
                if (!colorModel.isSystemColor())
                    result.add(colorModel);
            }
        }
        return result;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public ArrayList<BaseColorModel> getColorModels() {
        return this.colorModels;
    }

    public int getItemSpacing() {
        return this.itemSpacing;
    }

    public BaseColorModel getCurrentModel() {
        return currentModel;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getSelectedTab() {
        return this.selectedTab;
    }

    public int getSpanCount() {
        return this.spanCount;
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public int getGridGap() {
        return this.gridGap;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public float getRatio() {
        return this.ratio;
    }

    public boolean getAutoRefresh() {
        return this.autoRefresh;
    }

    public void loadPalettes() {
        if (colorModels == null) {
            colorModels = new ArrayList<>();
        }
        if (colorModels.size() > 0) {
            return;
        }
        //首先从存储文件中加载颜色，如果存储文件不存在，则从本地硬编码或习惯设置文件中加载
        String paletteFilePath = FileHelper.getPaletteFilePath();
        if (!TextUtils.isEmpty(paletteFilePath)) {
            File paletteFile = new File(paletteFilePath);
            if (paletteFile.exists()) {
                //加载存储文件
                String loadResult = JsonUtils.readFromAppFile(paletteFilePath, String.class);
                if (loadResult != null) {
                    ArrayList<BaseColorModel> userModels = JsonUtils.parseList(loadResult, BaseColorModel.class);
                    if (userModels != null && userModels.size() > 0) {
                        colorModels.addAll(userModels);
                    }
                }
            }
        }
        if (colorModels.size() == 0) {
            addDefaultPalette(true);
        }
        refreshTitles();
        int selectedIndex = 0;
        for (int i = 0; i < colorModels.size(); i++) {
            BaseColorModel model = colorModels.get(i);
            if (model.isDefaultTag()) {
                selectedIndex = i;
                break;
            }
        }
        BaseColorModel selectedColorModel = colorModels.get(selectedIndex);
        copyToCurrent(selectedColorModel);
    }

    public void loadSettings() {
        previewEnabled = SettingsPrefs.getBoolean(KEY_PREVIEW_ENABLED, false);
        gridEnabled = SettingsPrefs.getBoolean(KEY_GRID_ENABLED, true);
        hintEnabled = SettingsPrefs.getBoolean(KEY_HINT_ENABLED, true);
        shadowEnabled = SettingsPrefs.getBoolean(KEY_SHADOW_ENABLED, true);
        titleEnabled = SettingsPrefs.getBoolean(KEY_TITLE_ENABLED, true);
        borderEnabled = SettingsPrefs.getBoolean(KEY_BORDER_ENABLED, true);
        SettingsPrefs.getBoolean(KEY_UNUSED_FLAG, false);
        rippleEnabled = SettingsPrefs.getBoolean(KEY_RIPPLE_ENABLED, true);
        clickable = SettingsPrefs.getBoolean(KEY_CLICKABLE, false);
        SettingsPrefs.getBoolean(KEY_UNUSED_FLAG_2, true);
        columnCount = SettingsPrefs.getInt(KEY_COLUMN_COUNT, 0);
        SettingsPrefs.getBoolean(KEY_UNUSED_FLAG_3, false);
        rowCount = SettingsPrefs.getInt(KEY_ROW_COUNT, 1);
        SettingsPrefs.getInt(KEY_UNUSED_INT, 0);
        itemSpacing = SettingsPrefs.getInt(KEY_ITEM_SPACING, 0);
        minWidth = SettingsPrefs.getInt(KEY_MIN_WIDTH, 40);
        cornerRadius = SettingsPrefs.getFloat(KEY_CORNER_RADIUS, 0);
        spanCount = SettingsPrefs.getInt(KEY_SPAN_COUNT, 3);
        orientation = SettingsPrefs.getInt(KEY_ORIENTATION, 0);
        ratio = SettingsPrefs.getFloat(KEY_RATIO, 0.5f);
        animationEnabled = SettingsPrefs.getBoolean(KEY_ANIMATION_ENABLED, false);
        smoothScroll = SettingsPrefs.getBoolean(KEY_SMOOTH_SCROLL, true);
        selectedTab = SettingsPrefs.getInt(KEY_SELECTED_TAB, 0);
        labelEnabled = SettingsPrefs.getBoolean(KEY_LABEL_ENABLED, true);
        dividerEnabled = SettingsPrefs.getBoolean(KEY_DIVIDER_ENABLED, true);
        autoRefresh = SettingsPrefs.getBoolean(KEY_AUTO_REFRESH, false);
        duration = SettingsPrefs.getInt(KEY_DURATION, 1000);
        gridGap = SettingsPrefs.getInt(KEY_GRID_GAP, 1);
        fadeEnabled = SettingsPrefs.getBoolean(KEY_FADE_ENABLED, true);
        linearSample = SettingsPrefs.getBoolean(KEY_LINEAR_SAMPLE, true);
        showGridLine = SettingsPrefs.getBoolean(KEY_SHOW_GRID_LINE, false);
        singleFingersEnabled = SettingsPrefs.getBoolean(KEY_SINGLE_FINGERS, true);
        fastSeekbarMode = SettingsPrefs.getInt(KEY_FAST_SEEKBAR_MODE, 0);
        rotateEnabled = SettingsPrefs.getBoolean(KEY_ROTATE_3D, false);
        playMode = SettingsPrefs.getInt(KEY_PLAY_MODE, 0);
        layerFrameSize = SettingsPrefs.getInt(KEY_LAYER_FRAME_SIZE, 1);
        liquefySharpen = SettingsPrefs.getFloat(KEY_LIQUEFY_SHARPEN, 0f);
        pixelLiquefySharpen = SettingsPrefs.getFloat(KEY_PIXEL_LIQUEFY_SHARPEN, 0f);
        liquefySetting = null;
        defaultColors = loadDefaultColors();
        reloadPalettes();
    }

    public int[] loadDefaultColors() {
        String baseColors = SettingsPrefs.getStringValue(KEY_BASE_COLORS, "");
        int[] colorResults;
        if (TextUtils.isEmpty(baseColors)) {
            colorResults = ResourceUtils.getIntArray(R.array.base_color);
        } else {
            String[] arr = baseColors.split(StringDecryptor.decrypt(""));
            colorResults = new int[arr.length];
            for (int i = 0; i < arr.length; i++) {
                colorResults[i] = Integer.valueOf(arr[i]);
            }
        }
        return colorResults;
    }

    public void reloadPalettes() {
        loadPalettes();
    }

    public boolean getBorderEnabled() {
        return this.borderEnabled;
    }

    public boolean getPreviewEnabled() {
        return this.previewEnabled;
    }

    public boolean getShadowEnabled() {
        return this.shadowEnabled;
    }

    public boolean getAnimationEnabled() {
        return this.animationEnabled;
    }

    public boolean getLabelEnabled() {
        return this.labelEnabled;
    }

    public boolean getHintEnabled() {
        return this.hintEnabled;
    }

    public boolean getClickable() {
        return this.clickable;
    }

    public void reset() {
        this.colorModels = null;
        loadSettings();
    }

    public boolean getDividerEnabled() {
        return this.dividerEnabled;
    }

    public boolean getFadeEnabled() {
        return this.fadeEnabled;
    }

    public boolean getGridEnabled() {
        return this.gridEnabled;
    }

    public boolean getTitleEnabled() {
        return this.titleEnabled;
    }

    public boolean getSmoothScroll() {
        return smoothScroll;
    }

    public boolean getRippleEnabled() {
        return this.rippleEnabled;
    }

    public ArrayList<BaseColorModel> removeColor(String cardID, int colorIndex) {
        if (this.colorModels != null) {
            BaseColorModel targetModel = findModelByCardId(cardID);
            int[] colors = targetModel.getColors();
            colors[colorIndex] = COLOR_BORDER_DISABLED;
            ArrayList<Integer> tempList = new ArrayList<>();
            int[] newColors = new int[20];
            for (int i = 0; i < colors.length; i++) {
                if (colors[i] != COLOR_BORDER_DISABLED)
                    tempList.add(colors[i]);
            }
            //如果添加的颜色少于20，需要在后面补足
            if (tempList.size() < 20) {
                int offset = 20 - tempList.size();
                for (int i = 0; i < offset; i++) {
                    tempList.add(COLOR_BORDER_DISABLED);
                }
            }
            int max = 20 > tempList.size() ? tempList.size() : 20;
            for (int i = 0; i < max; i++) {
                newColors[i] = tempList.get(i);
            }
            if (max < 20) {
                for (int i = 0; i < 20 - max; i++) {
                    newColors[max + i] = COLOR_BORDER_DISABLED;
                }
            }
            targetModel.setColors(newColors);
            int targetIndex = -1;
            for (int k = 0; k < colorModels.size(); k++) {
                if (this.colorModels.get(k).getCardID().equals(targetModel.getCardID())) {
                    colorModels.get(k).setColors(targetModel.getColors());
                    targetIndex = k;
                    break;
                }
            }
            if (targetIndex >= 0) {
                replaceModel(targetModel, targetIndex);
            }
            this.saveModels(this.colorModels);
        }
        return this.colorModels;
    }

    public ArrayList<BaseColorModel> removeModelAt(int pos) {
        if (pos >= 0 && pos < this.colorModels.size()) {
            BaseColorModel model = this.colorModels.get(pos);
            if (model.isDefaultTag()) {
                for (int i = 0; i < this.colorModels.size(); i++) {
                    BaseColorModel curModel = this.colorModels.get(i);
                    if (curModel.isSystemColor()) {
                        curModel.setDefaultTag(true);
                        currentModel = curModel;
                        break;
                    }
                }
            }
            this.colorModels.remove(pos);
            this.saveModels(this.colorModels);
        }
        refreshTitles();
        return this.colorModels;
    }

    public boolean replaceModel(BaseColorModel model, int index) {
        if (model != null && model.getColors() != null && this.colorModels != null && index < this.colorModels.size()) {
            this.colorModels.set(index, model);
            if (model.isDefaultTag() == true) {
                copyToCurrent(model);
                EventBus.getDefault().post(currentModel);
            }
            return true;
        }
        return false;
    }

    public boolean updateModel(BaseColorModel model) {
        boolean ret = false;
        if (this.colorModels != null && colorModels.size() > 0) {
            for (int i = 0; i < this.colorModels.size(); i++) {
                BaseColorModel curModel = colorModels.get(i);
                if (curModel.getCardID().equals(model.getCardID()) && curModel.getCreateTime() == model.getCreateTime()) {
                    this.colorModels.set(i, model);
                    if (model.isDefaultTag() == true) {
                        copyToCurrent(model);
                    }
                    return saveModels(this.colorModels);
                }
            }
        }
        return ret;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        SettingsPrefs.setBoolean(KEY_AUTO_REFRESH, autoRefresh);
    }

    public boolean saveModels(ArrayList<BaseColorModel> models) {
        if(models == null){
            return false;
        }
        String jsonList = JsonUtils.toJson(models);
        return JsonUtils.saveToAppFile(FileHelper.getPaletteFilePath(), jsonList);
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
        SettingsPrefs.setBoolean(KEY_BORDER_ENABLED, borderEnabled);
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
        SettingsPrefs.setBoolean(KEY_SHADOW_ENABLED, shadowEnabled);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        SettingsPrefs.setInt(KEY_ORIENTATION, orientation);
    }

    public BaseColorModel selectModel(int pos) {
        if (pos >= 0 && pos < this.colorModels.size()) {
            for (int i = 0; i < this.colorModels.size(); i++) {
                BaseColorModel colorModel = colorModels.get(i);
                if (i == pos) {
                    colorModel.setDefaultTag(true);
                    currentModel = colorModel;
                } else {
                    colorModel.setDefaultTag(false);
                }
            }
        }
        return currentModel;
    }

    public void setLabelEnabled(boolean labelEnabled) {
        this.labelEnabled = labelEnabled;
        SettingsPrefs.setBoolean(KEY_LABEL_ENABLED, labelEnabled);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        SettingsPrefs.setInt(KEY_COLUMN_COUNT, columnCount);
    }

    public void setDuration(int duration) {
        this.duration = duration;
        SettingsPrefs.setInt(KEY_DURATION, duration);
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        SettingsPrefs.setBoolean(KEY_SMOOTH_SCROLL, smoothScroll);
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        SettingsPrefs.setInt(KEY_SELECTED_TAB, selectedTab);
    }

    public void setHintEnabled(boolean hintEnabled) {
        this.hintEnabled = hintEnabled;
        SettingsPrefs.setBoolean(KEY_HINT_ENABLED, hintEnabled);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        SettingsPrefs.setBoolean(KEY_CLICKABLE, clickable);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        SettingsPrefs.setFloat(KEY_CORNER_RADIUS, cornerRadius);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        SettingsPrefs.setInt(KEY_SPAN_COUNT, spanCount);
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        SettingsPrefs.setInt(KEY_MIN_WIDTH, minWidth);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        SettingsPrefs.setBoolean(KEY_FADE_ENABLED, fadeEnabled);
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        SettingsPrefs.setInt(KEY_ITEM_SPACING, itemSpacing);
    }

    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
        SettingsPrefs.setBoolean(KEY_GRID_ENABLED, gridEnabled);
    }

    public void setTitleEnabled(boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
        SettingsPrefs.setBoolean(KEY_TITLE_ENABLED, titleEnabled);
    }

    public void setDividerEnabled(boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
        SettingsPrefs.setBoolean(KEY_DIVIDER_ENABLED, dividerEnabled);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        SettingsPrefs.setFloat(KEY_RATIO, ratio);
    }

    public void setGridGap(int gridGap) {
        this.gridGap = gridGap;
        SettingsPrefs.setInt(KEY_GRID_GAP, gridGap);
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        SettingsPrefs.setBoolean(KEY_PREVIEW_ENABLED, previewEnabled);
    }

    // The paint screens' views name these settings by what they hold; most are the switches of
    // the settings panel that PaintSettingController binds to the fields above.
    public boolean isUndoToast() {
        return getGridEnabled();
    }

    public void setUndoToast(boolean undoToast) {
        setGridEnabled(undoToast);
    }

    public boolean isCanvasCanRotate() {
        return getShadowEnabled();
    }

    public void setCanvasCanRotate(boolean canRotate) {
        setShadowEnabled(canRotate);
    }

    public boolean isDoubleFingersEnabled() {
        return getLabelEnabled();
    }

    public void setDoubleFingersEnabled(boolean enabled) {
        setLabelEnabled(enabled);
    }

    public boolean isThirdFingersEnabled() {
        return getDividerEnabled();
    }

    public void setThirdFingersEnabled(boolean enabled) {
        setDividerEnabled(enabled);
    }

    public boolean isSingleFingersEnabled() {
        return singleFingersEnabled;
    }

    public void setSingleFingersEnabled(boolean enabled) {
        this.singleFingersEnabled = enabled;
        SettingsPrefs.setBoolean(KEY_SINGLE_FINGERS, enabled);
    }

    // The tool bar side (tool_on_left_switch): the side bar sits left, panels dock right.
    public boolean isLeftHanded() {
        return getSmoothScroll();
    }

    public boolean isRightHandMode() {
        return getSmoothScroll();
    }

    public boolean isRightAligned() {
        return getSmoothScroll();
    }

    public boolean isBottomToolbar() {
        return getSmoothScroll();
    }

    // Saved by PaintActivity through setSelectedTab.
    public int getSidebarBottomMargin() {
        return getSelectedTab();
    }

    // Text tool: FontSettingView stores the size through setMinWidth and the spacing through setCornerRadius.
    public int getFontSize() {
        return getMinWidth();
    }

    public float getLetterSpacing() {
        return getCornerRadius();
    }

    public boolean isLinearSample() {
        return linearSample;
    }

    public void setLinearSample(boolean linearSample) {
        this.linearSample = linearSample;
        SettingsPrefs.setBoolean(KEY_LINEAR_SAMPLE, linearSample);
    }

    public boolean isShowGridLine() {
        return showGridLine;
    }

    public void setShowGridLine(boolean showGridLine) {
        this.showGridLine = showGridLine;
        SettingsPrefs.setBoolean(KEY_SHOW_GRID_LINE, showGridLine);
    }

    // 0: the quick bar sets opacity, 1: flow.
    public int getFastSeekbarMode() {
        return fastSeekbarMode;
    }

    public int getOpacityMode() {
        return fastSeekbarMode;
    }

    public void setFastSeekbarMode(int mode) {
        this.fastSeekbarMode = mode;
        SettingsPrefs.setInt(KEY_FAST_SEEKBAR_MODE, mode);
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
        SettingsPrefs.setBoolean(KEY_ROTATE_3D, rotateEnabled);
    }

    // Animation playback: 0 loop, 1 reverse, 2 once.
    public int getPlayMode() {
        return playMode;
    }

    public int getGifPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        SettingsPrefs.setInt(KEY_PLAY_MODE, playMode);
    }

    public void setOnionLoop(boolean loop) {
        SettingsPrefs.setBoolean(KEY_ONION_LOOP, loop);
    }

    public void setOnionBeforeColor(int color) {
        SettingsPrefs.setInt(KEY_ONION_BEFORE_COLOR, color);
    }

    public void setOnionAfterColor(int color) {
        SettingsPrefs.setInt(KEY_ONION_AFTER_COLOR, color);
    }

    public int getLayerFrameSize() {
        return layerFrameSize;
    }

    // Liquefy sharpening, kept apart for normal and pixel canvases (0 off, 0.75 on).
    public float getLiquefySharpen() {
        return liquefySharpen;
    }

    public float getSharping() {
        return liquefySharpen;
    }

    public void setLiquefySharpen(float value) {
        this.liquefySharpen = value;
        SettingsPrefs.setFloat(KEY_LIQUEFY_SHARPEN, value);
    }

    public void setSharping(float value) {
        setLiquefySharpen(value);
    }

    public float getPixelLiquefySharpen() {
        return pixelLiquefySharpen;
    }

    public float getPixelSharping() {
        return pixelLiquefySharpen;
    }

    public void setPixelLiquefySharpen(float value) {
        this.pixelLiquefySharpen = value;
        SettingsPrefs.setFloat(KEY_PIXEL_LIQUEFY_SHARPEN, value);
    }

    public void setPixelSharping(float value) {
        setPixelLiquefySharpen(value);
    }

    /**
     * The liquefy tool's width and per-mode strengths (modes 0-5), stored as JSON; the views edit
     * the returned object and then call save().
     */
    public LiquefySetting getLiquefySetting() {
        if (liquefySetting == null) {
            String json = SettingsPrefs.getStringValue(KEY_LIQUEFY_SETTING, "");
            if (!TextUtils.isEmpty(json)) {
                liquefySetting = JsonUtils.parseValue(LiquefySetting.class, json);
            }
            if (liquefySetting == null || liquefySetting.getLiquefySettingItems() == null) {
                liquefySetting = new LiquefySetting();
                HashMap<Integer, LiquefySetting.LiquefySettingItem> items = new HashMap<>();
                for (int type = 0; type <= 5; type++) {
                    LiquefySetting.LiquefySettingItem item = new LiquefySetting.LiquefySettingItem();
                    item.setType(type);
                    item.setStrength(0.5f);
                    items.put(type, item);
                }
                liquefySetting.setLiquefySettingItems(items);
                liquefySetting.setWidth(0.5f);
                liquefySetting.setCurType(items.get(0));
            }
        }
        return liquefySetting;
    }

    public void saveLiquefySetting() {
        SettingsPrefs.setString(KEY_LIQUEFY_SETTING, JsonUtils.toJson(getLiquefySetting()));
    }

    public void save() {
        saveLiquefySetting();
    }

    /**
     * The pen pressure curve (0..100 on both axes), kept as its control points "x,y;x,y;...";
     * the straight line when none was saved.
     */
    public ChannelData getPressureCurve() {
        ArrayList<PointF> points = new ArrayList<>();
        String saved = SettingsPrefs.getStringValue(KEY_PRESSURE_CURVE, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String pair : saved.split(";")) {
                String[] xy = pair.split(",");
                points.add(new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
            }
        } else {
            points.add(new PointF(0, 0));
            points.add(new PointF(100, 100));
        }
        ChannelData data = new ChannelData();
        data.setCtrlPts(points);
        return data;
    }

    public void saveCurveData(ChannelData channelData) {
        StringBuilder sb = new StringBuilder();
        for (PointF p : channelData.getCtrlPts()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(p.x).append(',').append(p.y);
        }
        SettingsPrefs.setString(KEY_PRESSURE_CURVE, sb.toString());
    }

    // The pen settings of the UI brush settings panel (UiBrushSettingView). The pen-only switch is the one the
    // app settings' pen_model_switch writes (clickable).
    public boolean isPenModelOn() {
        return getClickable();
    }

    public void setPenModel(boolean penOnly) {
        setClickable(penOnly);
    }

    public boolean isAssistDraw() {
        return SettingsPrefs.getBoolean(KEY_ASSIST_DRAW, false);
    }

    public void setAssistDraw(boolean assistDraw) {
        SettingsPrefs.setBoolean(KEY_ASSIST_DRAW, assistDraw);
    }

    public boolean isHandwritingForecast() {
        return SettingsPrefs.getBoolean(KEY_HANDWRITING_FORECAST, false);
    }

    public void setHandwritingForecast(boolean forecast) {
        SettingsPrefs.setBoolean(KEY_HANDWRITING_FORECAST, forecast);
    }

    // Pen button actions: 0 none, 1 last tool, 2 colour picker, 3 layers, 4 flip canvas, 5 eraser, 6 colour tool.
    public int getClickAction() {
        return SettingsPrefs.getInt(KEY_PEN_CLICK_ACTION, 0);
    }

    public void setClickAction(int action) {
        SettingsPrefs.setInt(KEY_PEN_CLICK_ACTION, action);
    }

    public int getLongClickAction() {
        return SettingsPrefs.getInt(KEY_PEN_LONG_CLICK_ACTION, 0);
    }

    public void setLongClickAction(int action) {
        SettingsPrefs.setInt(KEY_PEN_LONG_CLICK_ACTION, action);
    }

    public int getDoubleClickAction() {
        return SettingsPrefs.getInt(KEY_PEN_DOUBLE_CLICK_ACTION, 0);
    }

    public void setDoubleClickAction(int action) {
        SettingsPrefs.setInt(KEY_PEN_DOUBLE_CLICK_ACTION, action);
    }

    // Cursor modes: 0 hidden, 1 while painting, 2 while hovering, 3 both.
    public int getPenCursorMode() {
        return SettingsPrefs.getInt(KEY_PEN_CURSOR_MODE, 0);
    }

    public void setPenCursorMode(int mode) {
        SettingsPrefs.setInt(KEY_PEN_CURSOR_MODE, mode);
    }

    public int getEraserCursorMode() {
        return SettingsPrefs.getInt(KEY_ERASER_CURSOR_MODE, 0);
    }

    public void setEraserCursorMode(int mode) {
        SettingsPrefs.setInt(KEY_ERASER_CURSOR_MODE, mode);
    }

    // 0 circle, 1 outline, 2 shape colour, 3 the brush's own.
    public int getCursorStyle() {
        return SettingsPrefs.getInt(KEY_CURSOR_STYLE, 0);
    }

    public void setCursorStyle(int style) {
        SettingsPrefs.setInt(KEY_CURSOR_STYLE, style);
    }

    public ChannelData getPressCurveData() {
        return getPressureCurve();
    }

    public void setPressCurve(ChannelData channelData) {
        saveCurveData(channelData);
    }

    public ChannelData getBuiltInCurve(int index) {
        float[] xy = BUILT_IN_CURVES[index];
        ArrayList<PointF> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new PointF(xy[i], xy[i + 1]));
        }
        ChannelData data = new ChannelData();
        data.setCtrlPts(points);
        return data;
    }
}
