package net.evretro.hsjpro.common;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.model.BaseColorModel;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;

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
                    ArrayList<BaseColorModel> userModels = (ArrayList<BaseColorModel>) JsonUtils.parseList(loadResult, BaseColorModel.class);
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
        previewEnabled = SettingsPrefs.getBoolean2(KEY_PREVIEW_ENABLED, false);
        gridEnabled = SettingsPrefs.getBoolean2(KEY_GRID_ENABLED, true);
        hintEnabled = SettingsPrefs.getBoolean2(KEY_HINT_ENABLED, true);
        shadowEnabled = SettingsPrefs.getBoolean2(KEY_SHADOW_ENABLED, true);
        titleEnabled = SettingsPrefs.getBoolean2(KEY_TITLE_ENABLED, true);
        borderEnabled = SettingsPrefs.getBoolean2(KEY_BORDER_ENABLED, true);
        SettingsPrefs.getBoolean2(KEY_UNUSED_FLAG, false);
        rippleEnabled = SettingsPrefs.getBoolean2(KEY_RIPPLE_ENABLED, true);
        clickable = SettingsPrefs.getBoolean2(KEY_CLICKABLE, false);
        SettingsPrefs.getBoolean2(KEY_UNUSED_FLAG_2, true);
        columnCount = SettingsPrefs.getInt2(KEY_COLUMN_COUNT, 0);
        SettingsPrefs.getBoolean2(KEY_UNUSED_FLAG_3, false);
        rowCount = SettingsPrefs.getInt2(KEY_ROW_COUNT, 1);
        SettingsPrefs.getInt2(KEY_UNUSED_INT, 0);
        itemSpacing = SettingsPrefs.getInt2(KEY_ITEM_SPACING, 0);
        minWidth = SettingsPrefs.getInt2(KEY_MIN_WIDTH, 40);
        cornerRadius = SettingsPrefs.getFloat2(KEY_CORNER_RADIUS, 0);
        spanCount = SettingsPrefs.getInt2(KEY_SPAN_COUNT, 3);
        orientation = SettingsPrefs.getInt2(KEY_ORIENTATION, 0);
        ratio = SettingsPrefs.getFloat2(KEY_RATIO, 0.5f);
        animationEnabled = SettingsPrefs.getBoolean2(KEY_ANIMATION_ENABLED, false);
        smoothScroll = SettingsPrefs.getBoolean2(KEY_SMOOTH_SCROLL, true);
        selectedTab = SettingsPrefs.getInt2(KEY_SELECTED_TAB, 0);
        labelEnabled = SettingsPrefs.getBoolean2(KEY_LABEL_ENABLED, true);
        dividerEnabled = SettingsPrefs.getBoolean2(KEY_DIVIDER_ENABLED, true);
        autoRefresh = SettingsPrefs.getBoolean2(KEY_AUTO_REFRESH, false);
        duration = SettingsPrefs.getInt2(KEY_DURATION, 1000);
        gridGap = SettingsPrefs.getInt2(KEY_GRID_GAP, 1);
        fadeEnabled = SettingsPrefs.getBoolean2(KEY_FADE_ENABLED, true);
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
}
