/*
 * Shows a floating panel where the user picks a layer filter and tunes its settings while the
 * paint view previews the result. After inflation the panel finds its views, wires its buttons and
 * loads the filter titles and filter order. setPaintView and then setPosition must be called
 * before any controls appear, because setFilterSettingData reads the current layer from the paint
 * view. For the selected position the panel rebuilds its sliders and checkboxes from
 * SeekbarSetting and CheckBoxSetting records. Each control change writes into one shared parameter
 * builder and passes it to paintView.beginSettingFilter. The panel height follows the chosen
 * filter: navigation and grid checkbox changes come back through onChanged and onChange to
 * setWindowSize, which sizes the content view from getDialogHeight.
 */
package net.evretro.hsjpro.paint.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RRelativeLayout;

import java.text.NumberFormat;
import java.util.HashMap;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.paint.listener.BoolChangeListener;
import net.evretro.hsjpro.paint.listener.IntChangeListener;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.CustomSeekbarHorizontal;

/**
 * The class is its own listener for clicks, seekbars, checkboxes, item changes, boolean changes
 * and theme changes. Of these, the item-change and boolean-change callbacks are the ones that
 * resize the panel.
 */
public class FilterSettingView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener, IntChangeListener, BoolChangeListener, ThemeChangeListener {
    /**
     * The header icons. Each one gets this view as its click listener in bindListener and a theme
     * tint in initView.
     */
    private ImageView close, sure, left_iv, right_iv, arrow_iv;

    /**
     * A tappable title area. Its rounded background is redrawn on every theme change because the
     * fill colour depends on night mode.
     */
    private View name_bg_view;
    private TextView filterName;
    /**
     * Holds only the checkboxes added by addCheckBoxView. It is cleared separately from
     * setting_layout when a filter is rebuilt.
     */
    private ViewGroup checkbox_view;
    private PaintView paintView;
    /**
     * The index of the current entry in names. Positions 0 and 1 both map to ColorElements, with
     * different sliders. Any higher position p reads its filter number from posList[p - 1].
     */
    private int position;
    /**
     * The shadowed container whose height setWindowSize sets from getDialogHeight.
     */
    private ShadowLayout contenView;

    /**
     * Holds the slider rows and any custom views for the current filter. removeSettingViews
     * empties it.
     */
    private ViewGroup setting_layout;

    /**
     * Records which views take which theme colours, so onUiModeChange can apply a new ui mode to
     * the same set of views.
     */
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;
    /**
     * The filter titles, indexed directly by position. Its length also bounds navigation with the
     * right arrow.
     */
    private String[] names;
    /**
     * Filter numbers in display order, indexed by position - 1 and resolved with
     * FilterType.forNumber.
     */
    private int[] posList;
    /**
     * The filter type chosen by the last setFilterSettingData call. It is passed to the close and
     * confirm callbacks, and it is null if forNumber found no match.
     */
    private LayerAction.FilterAction.FilterType mFilterType;
    /**
     * Formats slider values for display with at most two decimals, so 6.283185 shows as 6.28.
     */
    private NumberFormat numberFormat;
    /**
     * Maps a setting's paramsTag to the control built for it, so other code can disable or hide
     * that control by tag. Settings without a tag are not stored here.
     */
    private HashMap<String, View> viewHashMap = new HashMap<>();
    private FilterEventListener eventListener;
    /**
     * Told about every arrow navigation. bindListener sets it to this view, whose onChanged
     * resizes the panel; replacing it drops that resize unless the new listener does it too.
     */
    private IntChangeListener itemChangeListener;
    /**
     * Told when the grid-spacing slider is shown or hidden. By default this is this view, which
     * then recomputes the panel height.
     */
    private BoolChangeListener checkboxChangeListener;
    //滤镜网格间距是否显示
    private boolean showGridJianju = true;

    /**
     * Replaces the navigation listener that bindListener installed.
     */
    public void setItemChangeListener(IntChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public FilterSettingView(Context context) {
        super(context);
    }

    public FilterSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FilterSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after initView because the views it wires must already be found. It also registers this
     * view as both the item and the checkbox listener, which is how navigation and grid toggles
     * reach setWindowSize.
     */
    private void bindListener() {
        close.setOnClickListener(this);
        sure.setOnClickListener(this);
        left_iv.setOnClickListener(this);
        right_iv.setOnClickListener(this);
        name_bg_view.setOnClickListener(this);
        this.setItemChangeListener(this);
        this.setFilterCheckboxChangeListener(this);
    }

    /**
     * Returns null for a null tag or an unknown tag, so callers can simply skip missing controls.
     */
    private View findViewByParamsTag(String params) {
        if (params == null)
            return null;
        return viewHashMap.get(params);
    }

    /**
     * Runs last in onFinishInflate because setNameBgViewBg needs name_bg_view from initView.
     */
    private void initData() {
        setNameBgViewBg();
        // Uses the default locale's number format, with the fraction capped at two digits by the
        // next line.
        numberFormat = java.text.NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        names = PaintLeftItemManager.getInstance().getFilterTypes();
        posList = PaintLeftItemManager.getInstance().getFilterOrder();
    }

    /**
     * Casts the context to Activity for the theme builder, so this view must be inflated with an
     * Activity context.
     */
    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        sure = (ImageView) findViewById(R.id.sure);
        left_iv = (ImageView) findViewById(R.id.left_iv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        filterName = (TextView) findViewById(R.id.name);
        setting_layout = (ViewGroup) findViewById(R.id.setting_layout);
        name_bg_view = findViewById(R.id.name_bg_view);
        checkbox_view = (ViewGroup) findViewById(R.id.checkbox_view);
        arrow_iv = (ImageView) findViewById(R.id.arrow_iv);
        setBackgroundColor(Color.TRANSPARENT);
        contenView = (ShadowLayout) findViewById(R.id.contenView);

        // On phones the panel has no shadow: the shadow limit becomes zero and all four edges are
        // hidden.
        if (!DeviceUtils.isTablet()) {
            contenView.setmShadowLimit(0);
            contenView.setLeftShow(false);
            contenView.setTopShow(false);
            contenView.setRightShow(false);
            contenView.setBottomShow(false);
        }
        TextView filter_func_name = (TextView) findViewById(R.id.filter_func_name);
        // Images are tinted with one theme attribute and the two labels with their own text-colour
        // attributes. The builder is kept for theme switches.
        ColorfulTheme.ColorfulBuilder colorfulBuilder = new ColorfulTheme.ColorfulBuilder((Activity) getContext());
        colorfulBuilder.addImageTint(R.attr.paint_setting_item_iv_tint_color, close, sure, left_iv, right_iv);
        colorfulBuilder.addImageTint(R.attr.paint_setting_item_iv_tint_color, arrow_iv);
        colorfulBuilder.addTextColor(R.attr.liuyebi_dialog_text_color, filterName);
        colorfulBuilder.addTextColor(R.attr.name_text_color, filter_func_name);
        this.colorfulBuilder = colorfulBuilder;
    }

    private void setFilterName(String name) {
        // An empty or null title is shown as an empty label.
        if (!TextUtils.isEmpty(name)) {
            filterName.setText(name);
        } else {
            filterName.setText("");
        }
    }

    /**
     * Both branches draw the same shape with the same border colour; only the light-mode fill
     * differs between tablet and phone. The border colour comes from the hsjpro.color system
     * property, with a decrypted fallback string when that property is not set.
     */
    private void setNameBgViewBg() {
        boolean isNightMode = NightModeChecker.getInstance().isNightMode();
        if (DeviceUtils.isTablet()) {
            name_bg_view.setBackground(ThemeDrawables.createDrawable(
                    3,
                    isNightMode ? ResourceUtils.getColor(R.color.seekbar_bg_night) : ResourceUtils.getColor(R.color._e6e6e6),
                    1,
                    Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("SzAsMzQrUA=="))))
            );
        } else {
            name_bg_view.setBackground(ThemeDrawables.createDrawable(
                    3,
                    isNightMode ? ResourceUtils.getColor(R.color.seekbar_bg_night) : ResourceUtils.getColor(R.color._fefefe),
                    1,
                    Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("SzAsMzQrUA=="))))
            );
        }
    }


    /**
     * Adds one themed checkbox per setting to checkbox_view with fixed margins and item height.
     * The starting state is set before the listener is attached, so building the box does not fire
     * changeListener.
     */
    public void addCheckBoxView(CheckBoxSetting... settings) {
        for (CheckBoxSetting setting : settings) {
            AppCompatCheckBox checkBox = (AppCompatCheckBox) LayoutInflater.from(getContext()).inflate(R.layout.check_box_view_piant, null);
            checkbox_view.addView(checkBox);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_normal);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_normal_half);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_normal_half);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_normal);
            layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.item_left_setting_dialog_height);
            checkBox.setLayoutParams(layoutParams);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            checkBox.setTextColor(ThemeResolver.resolveAttr(getContext(), R.attr.liuyebi_dialog_text_color).data);
            checkBox.setText(setting.title);
            checkBox.setChecked(setting.checked);
            checkBox.setOnCheckedChangeListener(this);
            // onCheckedChanged reads the setting back from this tag to find the listener to call.
            checkBox.setTag(setting);
            if (setting.paramsTag != null) {
                viewHashMap.put(setting.paramsTag, checkBox);
            }
        }
    }

    /**
     * Builds one slider row and maps the setting's float range onto integer progress. For example,
     * saturation with range 0 to 2 and scale 100 gets max 200 and starts at progress 100 from its
     * default of 1. Progress is set before the change listener is attached, so building the row
     * does not fire the setting's listener; setFilterSettingData applies the starting values
     * itself. Returns the inner slider so callers can restyle it or move it.
     */
    @SuppressLint("SetTextI18n")
    public CustomSeekbarHorizontal addSeekbarView(SeekbarSetting setting) {
        LayoutInflater vi = LayoutInflater.from(getContext());
        final BrushSeekbarView brushSettingView = (BrushSeekbarView) vi.inflate(R.layout.view_brush_setting, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_seekbar_height));
        brushSettingView.setLayoutParams(layoutParams);
        setting_layout.addView(brushSettingView);
        TextView setting_name = (TextView) brushSettingView.findViewById(R.id.setting_name);
        setting_name.setText(setting.title);
        final TextView valueTextView = (TextView) brushSettingView.findViewById(R.id.setting_value);
        valueTextView.setText("" + numberFormat.format(setting.value));
        final CustomSeekbarHorizontal seekbarHorizontal = (CustomSeekbarHorizontal) brushSettingView.findViewById(R.id.setting_seekbar);
        // For hue, with range 0 to 2π and scale 100, the cast gives max 628.
        seekbarHorizontal.setMax((int) ((setting.maxValue - setting.minValue) * setting.scale));
        seekbarHorizontal.setProgress((int) ((setting.value - setting.minValue) * setting.scale));
        seekbarHorizontal.setOnSeekBarChangeListener(this);

        // The SeekBar holds the setting as its plain tag and the value label under the setting_add
        // id key. onProgressChanged and onStopTrackingTouch read both back.
        seekbarHorizontal.getSeekBar().setTag(setting);
        seekbarHorizontal.getSeekBar().setTag(R.id.setting_add, valueTextView);
        // Each minus or plus tap moves the bar by one progress step, which is 1 / scale in value
        // units: 0.01 when the scale is 100, or a whole unit when the scale is 1.
        brushSettingView.findViewById(R.id.setting_minus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressValue(seekbarHorizontal, valueTextView, seekbarHorizontal.getProgress() - 1, 1);
            }
        });
        brushSettingView.findViewById(R.id.setting_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressValue(seekbarHorizontal, valueTextView, seekbarHorizontal.getProgress() + 1, 1);
            }
        });
        // Stores the whole row rather than the bar, so hiding or disabling by tag affects the
        // title, value and buttons too.
        if (setting.paramsTag != null) {
            viewHashMap.put(setting.paramsTag, (View) brushSettingView);
        }
        return seekbarHorizontal;
    }

    /**
     * Adds an arbitrary view to the settings area. It gets no tag, so it is not in viewHashMap.
     */
    public void addSelfDefineView(View view) {
        setting_layout.addView(view);
    }

    /**
     * Height is 120dp plus one seekbar-row height per row. Bloom, for example, returns 120dp plus
     * two rows. An unresolved filter type gets 120dp. None and Invert use zero rows. The grid
     * filter uses three rows with its spacing slider shown and two with it hidden.
     */
    protected int getDialogHeight() {
        int default_height = DensityUtils.dpToPx(120);
        // Reads the order again from the manager, not from the posList field. It uses the same
        // position - 1 indexing as setFilterSettingData.
        int[] posList = PaintLeftItemManager.getInstance().getFilterOrder();
        int rowCount = 1;
        LayerAction.FilterAction.FilterType filterType;
        if (position == 0 || position == 1) {
            filterType = LayerAction.FilterAction.FilterType.ColorElements;
        } else {
            filterType = LayerAction.FilterAction.FilterType.forNumber(posList[position - 1]);
        }
        if (filterType == null) {
            return default_height;
        }
        // Positions 0 and 1 both show two sliders, so they get two rows. A ColorElements type
        // reached through posList falls through with one row.
        if (position == 0 || position == 1) {
            rowCount = 2;
        } else {
            switch (filterType) {
                case ColorElements:
                    break;
                case GaussianBlur:
                    return default_height + ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_seekbar_height) * 1;
                case Grid:
                    if (isShowGridJianju()) {
                        rowCount = 3;
                    } else {
                        rowCount = 2;
                    }
                    break;
                case Grain:
                    return default_height + ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_seekbar_height) * 1;
                case Bloom:
                    return default_height + ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_seekbar_height) * 2;
                case Mosaic:
                    return default_height + ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_seekbar_height) * 1;
                case None:

                    rowCount = 0;
                    break;
                case Sharpen:
                    return default_height + ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_seekbar_height) * 1;
                case Invert:

                    rowCount = 0;
                    break;
                case Dispersion:
                    return default_height + ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_seekbar_height) * 1;

                case ChromaticAberration:

                    rowCount = 1;
                    break;
                case SimpleGaussianBlur:

                    rowCount = 1;
                    break;

                case ColorBalance:

                    rowCount = 4;
                    break;
            }
        }
        return default_height + ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_seekbar_height) * rowCount;
    }

    /**
     * False only after the grid's first checkbox has hidden the spacing row. Any navigation or
     * setPosition call resets it to true.
     */
    public boolean isShowGridJianju() {
        return showGridJianju;
    }

    /**
     * Fires from setVisibilityByParamsTag after grid spacing is shown or hidden. It resizes the
     * panel, and the checked value itself is not used.
     */
    @Override
    public void onChange(boolean checked) {
        setWindowSize();
    }

    /**
     * Fires after an arrow press has already rebuilt the controls. It stores the position again
     * and resizes the panel for the new filter.
     */
    @Override
    public void onChanged(int newValue) {
        this.position = newValue;
        setWindowSize();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckBoxSetting setting = (CheckBoxSetting) buttonView.getTag();
        if (setting != null && setting.changeListener != null) {
            setting.changeListener.onChange(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (eventListener != null) {
                    eventListener.onCloseClick(mFilterType);
                }
                break;
            case R.id.sure:
                if (eventListener != null) {
                    eventListener.onSureClick(mFilterType);
                }
                break;
            case R.id.left_iv:
                // The spacing flag is reset before the rebuild so that a newly built grid filter
                // starts with its spacing row counted.
                showGridJianju = true;
                if (position > 0) {
                    position -= 1;
                    setFilterSettingData();
                    if (itemChangeListener != null) {
                        itemChangeListener.onChanged(position);
                    }
                }
                break;
            case R.id.right_iv:
                showGridJianju = true;
                if (position < names.length - 1) {
                    position += 1;
                    setFilterSettingData();
                    if (itemChangeListener != null) {
                        itemChangeListener.onChanged(position);
                    }
                }
                break;
            case R.id.name_bg_view:
                if (eventListener != null) {
                    eventListener.onNameClick(v);
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
        initData();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView viewById = (TextView) seekBar.getTag(R.id.setting_add);
        SeekbarSetting setting = (SeekbarSetting) seekBar.getTag();
        if (viewById != null && setting != null) {
            viewById.setText("" + numberFormat.format(progress / setting.scale + setting.minValue));
        }
        // Changes made in code, such as the minus and plus buttons or a spinner change, have no
        // touch release, so the value is applied here at once. During a drag the value is applied
        // only on release.
        if (!fromUser) {
            onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SeekbarSetting setting = (SeekbarSetting) seekBar.getTag();
        if (setting != null && setting.listener != null) {
            setting.listener.onValueChanged(seekBar.getProgress() / setting.scale + setting.minValue);
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        if (this.colorfulBuilder != null) {
            colorfulBuilder.build().setTheme(uiMode);
        }
        setNameBgViewBg();
        RRelativeLayout content_view = (RRelativeLayout) findViewById(R.id.content_view);
        content_view.getHelper().setBackgroundColorNormal(ThemeResolver.resolveAttr(getContext(), R.attr.paint_setting_view_bg_color).data);
    }


    /**
     * Clearing the map along with the rows stops later tag lookups from reaching controls of the
     * previous filter. That includes checkboxes, although their container is emptied elsewhere.
     */
    public void removeSettingViews() {
        setting_layout.removeAllViews();
        viewHashMap.clear();
    }


    /**
     * Does nothing when no control was registered under that tag.
     */
    public void setEnableByParamsTag(String params, boolean enable) {
        View view = findViewByParamsTag(params);
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    public void setEventListener(FilterEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setFilterCheckboxChangeListener(BoolChangeListener checkboxChangeListener) {
        this.checkboxChangeListener = checkboxChangeListener;
    }

    /**
     * Rebuilds the controls for the current position and applies that filter's starting settings
     * to the current layer at once. The layer is read once, so every control callback made later
     * still targets the layer that was current at rebuild time. Each filter keeps one builder for
     * all its callbacks, so moving one slider keeps the values last set by the others.
     */
    public void setFilterSettingData() {
        final Layer layer = paintView.getLayerManager().getCurLayer(paintView.MINE_KEY);
        removeSettingViews();
        checkbox_view.removeAllViews();
        LayerAction.FilterAction.FilterType filterType;
        if (position == 0 || position == 1) {
            filterType = LayerAction.FilterAction.FilterType.ColorElements;
        } else {
            // posList is indexed one below position because positions 0 and 1 share the
            // ColorElements entry.
            filterType = LayerAction.FilterAction.FilterType.forNumber(posList[position - 1]);
        }
        mFilterType = filterType;
        // An unknown filter number leaves the panel empty and the title unchanged.
        if (filterType == null) {
            return;
        }
        switch (filterType) {
            case ColorElements:
                final LayerAction.FilterAction.ColorElementsParams.Builder builder_cei = LayerAction.FilterAction.ColorElementsParams.newBuilder();
                // Position 0 shows hue and saturation and pins brightness at 0 and contrast at 1.
                // The other ColorElements position shows brightness and contrast and pins hue at 0
                // and saturation at 1.
                if (position == 0) {
                    SeekbarSetting setting = new SeekbarSetting(0, 0, (float) Math.PI * 2, 100, StringDecryptor.decrypt("gPrYl+nX"), new ValueListener() {
                        @Override
                        public void onValueChanged(float value) {
                            paintView.beginSettingFilter(layer, filterType, builder_cei.setHue(value));
                        }
                    });
                    SeekbarSetting setting1 = new SeekbarSetting(1, 0, 2, 100, StringDecryptor.decrypt("gdbbleDjhMrW"), new ValueListener() {
                        @Override
                        public void onValueChanged(float value) {
                            paintView.beginSettingFilter(layer, filterType, builder_cei.setSaturation(value));
                        }
                    });
                    this.addSeekbarView(setting);
                    this.addSeekbarView(setting1);
                    paintView.beginSettingFilter(layer, filterType, builder_cei.setHue(setting.value)
                            .setBrightness(0)
                            .setSaturation(setting1.value)
                            .setContrast(1));
                } else {
                    SeekbarSetting setting = new SeekbarSetting(1, 0, 2, 100, StringDecryptor.decrypt("juvklcjJ"), new ValueListener() {
                        @Override
                        public void onValueChanged(float value) {
                            // The brightness slider spans 0 to 2 but is applied as value - 1, so
                            // its default of 1 means brightness 0 and the full range is -1 to 1.
                            paintView.beginSettingFilter(layer, filterType, builder_cei.setBrightness(value - 1));
                        }
                    });
                    SeekbarSetting setting1 = new SeekbarSetting(1, 0, 2, 100, StringDecryptor.decrypt("jdzTlt37hMrW"), new ValueListener() {
                        @Override
                        public void onValueChanged(float value) {
                            paintView.beginSettingFilter(layer, filterType, builder_cei.setContrast(value));
                        }
                    });
                    this.addSeekbarView(setting);
                    this.addSeekbarView(setting1);
                    paintView.beginSettingFilter(layer, filterType, builder_cei.setHue(0)
                            .setBrightness(setting.value - 1)
                            .setSaturation(1)
                            .setContrast(setting1.value));
                }
                break;
            case GaussianBlur:
                final LayerAction.FilterAction.GaussianBlurParams.Builder builder_gb = LayerAction.FilterAction.GaussianBlurParams.newBuilder();
                // With scale 1 the blur step moves in whole units from 0 to 15. Live values are
                // rounded, while the starting value is truncated.
                SeekbarSetting setting = new SeekbarSetting(0, 0, 15, 1, StringDecryptor.decrypt("jtvLl8HlhMrW"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_gb.setBlurStep(Math.round(value))
                                .setBlurSize(1));
                    }
                });
                this.addSeekbarView(setting);
                paintView.beginSettingFilter(layer, filterType, builder_gb.setBlurStep((int) setting.value)
                        .setBlurSize(1));
                break;
            case SimpleGaussianBlur:
                final LayerAction.FilterAction.SimpleParams.Builder builder_sgb = LayerAction.FilterAction.SimpleParams.newBuilder();
                // Strength runs from 0 to 5 in steps of 0.1, starting at 2.
                SeekbarSetting setting_sgb = new SeekbarSetting(2, 0, 5, 10, StringDecryptor.decrypt("jc/QlcjJ"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_sgb.setStrength(value));
                    }
                });
                this.addSeekbarView(setting_sgb);
                paintView.beginSettingFilter(layer, filterType, builder_sgb.setStrength(setting_sgb.value));
                break;
            case Grid:
                final LayerAction.FilterAction.GridParams.Builder builder_grid = LayerAction.FilterAction.GridParams.newBuilder();
                // Checking this box hides the spacing slider and the second checkbox through their
                // tags. Hiding the spacing slider also updates showGridJianju and resizes the
                // panel.
                CheckBoxSetting setting_cb1 = new CheckBoxSetting(false, StringDecryptor.decrypt("gen6mOXghs3hjtPW"), new BoolChangeListener() {
                    @Override
                    public void onChange(boolean checked) {
                        setVisibilityByParamsTag(StringDecryptor.decrypt("AhoLHhga"), !checked);
                        setVisibilityByParamsTag(StringDecryptor.decrypt("ABYDEhMG"), !checked);
                        paintView.beginSettingFilter(layer, filterType, builder_grid.setGetLine(checked));
                    }
                });
                // Edge width runs from 0.1 to 3 in steps of 0.01.
                SeekbarSetting setting2 = new SeekbarSetting(1, 0.1f, 3, 100, StringDecryptor.decrypt("gM7Elcn8hN7NjcnM"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_grid.setEdgeW(value));
                    }
                });
                // Spacing runs from 5 to 100, starting at 10. Its tag lets the first checkbox hide
                // it.
                SeekbarSetting setting3 = new SeekbarSetting(10, 5, 100, 100, StringDecryptor.decrypt("j877ltLTiOfEgMT3"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_grid.setGridDist(value));
                    }
                });
                setting3.setParamsTag(StringDecryptor.decrypt("AhoLHhga"));
                // The checkbox state is applied inverted, so the default unchecked state sends
                // colour grid as true.
                CheckBoxSetting setting1 = new CheckBoxSetting(false, StringDecryptor.decrypt("gcj7l+vShs3hjtPW"), new BoolChangeListener() {
                    @Override
                    public void onChange(boolean checked) {
                        paintView.beginSettingFilter(layer, filterType, builder_grid.setColorGrid(!checked));
                    }
                });
                setting1.setParamsTag(StringDecryptor.decrypt("ABYDEhMG"));
                // Checkboxes must be added before their tags can be looked up. That happens here,
                // before the sliders and before any toggle.
                this.addCheckBoxView(setting_cb1, setting1);
                this.addSeekbarView(setting2);
                this.addSeekbarView(setting3);
                paintView.beginSettingFilter(layer, filterType, builder_grid.setGetLine(setting_cb1.checked)
                        .setEdgeW(setting2.value)
                        .setGridDist(setting3.value)
                        .setColorGrid(!setting1.checked));
                break;
            case Grain:
                final LayerAction.FilterAction.GrainParams.Builder builder_grain = LayerAction.FilterAction.GrainParams.newBuilder();
                SeekbarSetting setting4 = new SeekbarSetting(15, 0, 60, 100, StringDecryptor.decrypt("jc/QlcjJ"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_grain.setStrength(value));
                    }
                });
                this.addSeekbarView(setting4);
                paintView.beginSettingFilter(layer, filterType, builder_grain.setStrength(setting4.value));
                break;
            case Bloom:
                final LayerAction.FilterAction.BloomParams.Builder builder_bloom = LayerAction.FilterAction.BloomParams.newBuilder();
                // Lighten runs from 0 to 1 and starts at 0.6. Spread runs from 0 to 20, and the
                // builder takes its rounded integer.
                SeekbarSetting setting_bloom1 = new SeekbarSetting(0.6f, 0, 1f, 100, StringDecryptor.decrypt("jfz7lffmhMrW"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_bloom.setLighten(value));
                    }
                });
                SeekbarSetting setting_bloom2 = new SeekbarSetting(5, 0, 20, 100, StringDecryptor.decrypt("jvrDlufMhMrW"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_bloom.setSpreadten(Math.round(value)));
                    }
                });
                this.addSeekbarView(setting_bloom1);
                this.addSeekbarView(setting_bloom2);
                paintView.beginSettingFilter(layer, filterType, builder_bloom.setLighten(setting_bloom1.value)
                        .setSpreadten((int) setting_bloom2.value));
                break;
            case Mosaic:
                final LayerAction.FilterAction.MosaicParams.Builder builder_mosaic = LayerAction.FilterAction.MosaicParams.newBuilder();
                // Mosaic size moves in whole units from 0 to 60.
                SeekbarSetting setting_mosaic = new SeekbarSetting(0, 0, 60, 1, StringDecryptor.decrypt("jdfNlcLg"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_mosaic.setSize(Math.round(value)));
                    }
                });
                this.addSeekbarView(setting_mosaic);
                paintView.beginSettingFilter(layer, filterType, builder_mosaic.setSize((int) setting_mosaic.value));
                break;
            case None:
                // None and Invert have no controls and apply an empty parameter builder.
                paintView.beginSettingFilter(layer, filterType, LayerAction.FilterAction.NoneParams.newBuilder());
                break;
            case Sharpen:
                final LayerAction.FilterAction.SharpenParams.Builder builder_sharpness = LayerAction.FilterAction.SharpenParams.newBuilder();
                SeekbarSetting setting_sharpness = new SeekbarSetting(0, 0, 3, 100, StringDecryptor.decrypt("gef6lf75hMrW"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_sharpness.setSharpness(value));
                    }
                });
                this.addSeekbarView(setting_sharpness);
                paintView.beginSettingFilter(layer, filterType, builder_sharpness.setSharpness((int) setting_sharpness.value));
                break;
            case Invert:
                paintView.beginSettingFilter(layer, filterType, LayerAction.FilterAction.NoneParams.newBuilder());
                break;
            case Dispersion:
                final LayerAction.FilterAction.DispersionParams.Builder builder_dis = LayerAction.FilterAction.DispersionParams.newBuilder();
                // Strength runs from 0 to 20 in steps of 0.1. The centre is fixed at the middle of
                // the image, 0.5 by 0.5.
                SeekbarSetting setting_dis = new SeekbarSetting(5, 0, 20, 10, StringDecryptor.decrypt("jc/QlcjJ"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_dis.setStrength(value));
                    }
                });
                this.addSeekbarView(setting_dis);
                paintView.beginSettingFilter(layer, filterType, builder_dis.setStrength(setting_dis.value)
                        .setCenterx(0.5f)
                        .setCentery(0.5f));
                break;

            case ChromaticAberration:
                final LayerAction.FilterAction.SimpleParams.Builder builder_s = LayerAction.FilterAction.SimpleParams.newBuilder();
                // Strength runs from 0 to 10 in steps of 0.1, starting at 2.5.
                SeekbarSetting setting_s = new SeekbarSetting(2.5f, 0, 10, 10, StringDecryptor.decrypt("jc/QlcjJ"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        paintView.beginSettingFilter(layer, filterType, builder_s.setStrength(value));
                    }
                });
                this.addSeekbarView(setting_s);
                paintView.beginSettingFilter(layer, filterType, builder_s.setStrength(setting_s.value));
                break;

            case ColorBalance:
                final LayerAction.FilterAction.ColorBalanceParams.Builder builder_color_b = LayerAction.FilterAction.ColorBalanceParams.newBuilder();
                // The top row holds a spinner that picks the tone range for the three sliders and
                // a preserve-luminosity checkbox. It starts on entry 1, the midtones.
                ViewGroup topView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.color_balance_filter_topview, null);
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_title_layout1, getContext().getResources().getStringArray(R.array.filter_target));
                adapter.setDropDownViewResource(R.layout.item_maodian);
                final Spinner spinner = (Spinner) topView.findViewById(R.id.spinner_target);
                spinner.setAdapter(adapter);
                spinner.setSelection(1);
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) topView.findViewById(R.id.checkbox);
                checkBox.setChecked(true);
                checkBox.setText(StringDecryptor.decrypt("jMz3l+f2h+j+jcnM"));
                this.addSelfDefineView(topView);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        paintView.beginSettingFilter(layer, filterType, builder_color_b.setPreserveLuminosity(isChecked));
                    }
                });
                // Each of the three sliders runs from -1 to 1 in steps of 0.01, starting at 0,
                // which is progress 100. It writes only the channel for the tone range currently
                // selected in the spinner.
                final SeekbarSetting eightk = new SeekbarSetting(0, -1, 1, 100, StringDecryptor.decrypt("j8nI"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        int selectedItemPosition = spinner.getSelectedItemPosition();
                        if (selectedItemPosition == 0)
                            builder_color_b.setShadowR(value);
                        else if (selectedItemPosition == 1)
                            builder_color_b.setMidtonesR(value);
                        else if (selectedItemPosition == 2)
                            builder_color_b.setHighlightsR(value);
                        paintView.beginSettingFilter(layer, filterType, builder_color_b);
                    }
                });
                final CustomSeekbarHorizontal r_seekbar = this.addSeekbarView(eightk);
                // Each slider is drawn as a gradient from the opposite colour, through grey, to
                // its own channel colour.
                int[] redColors = new int[]{0xff00ffff, 0xffbbbbbb, 0xffff0000};
                r_seekbar.setGradientColors(redColors, false, true);
                final SeekbarSetting eightk2 = new SeekbarSetting(0, -1, 1, 100, StringDecryptor.decrypt("j8jV"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        int selectedItemPosition = spinner.getSelectedItemPosition();
                        if (selectedItemPosition == 0)
                            builder_color_b.setShadowG(value);
                        else if (selectedItemPosition == 1)
                            builder_color_b.setMidtonesG(value);
                        else if (selectedItemPosition == 2)
                            builder_color_b.setHighlightsG(value);
                        paintView.beginSettingFilter(layer, filterType, builder_color_b);
                    }
                });
                final CustomSeekbarHorizontal g_seekbar = this.addSeekbarView(eightk2);
                int[] greenColors = new int[]{0xffff00ff, 0xffbbbbbb, 0xff00ff00};
                g_seekbar.setGradientColors(greenColors, false, true);
                final SeekbarSetting eightk3 = new SeekbarSetting(0, -1, 1, 100, StringDecryptor.decrypt("gOD3"), new ValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        int selectedItemPosition = spinner.getSelectedItemPosition();
                        if (selectedItemPosition == 0)
                            builder_color_b.setShadowB(value);
                        else if (selectedItemPosition == 1)
                            builder_color_b.setMidtonesB(value);
                        else if (selectedItemPosition == 2)
                            builder_color_b.setHighlightsB(value);
                        paintView.beginSettingFilter(layer, filterType, builder_color_b);
                    }
                });
                final CustomSeekbarHorizontal b_seekbar = this.addSeekbarView(eightk3);
                int[] blueColors = new int[]{0xffffff00, 0xffbbbbbb, 0xff0000ff};
                b_seekbar.setGradientColors(blueColors, false, true);
                // Switching the tone range moves the three sliders to the values stored in the
                // builder for that range. Because these setProgress calls come from code, each one
                // goes through onStopTrackingTouch and writes its value back into the newly
                // selected range before the builder is applied again.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            r_seekbar.setProgress((int) ((builder_color_b.getShadowR() - eightk.minValue) * eightk.scale));
                            g_seekbar.setProgress((int) ((builder_color_b.getShadowG() - eightk2.minValue) * eightk2.scale));
                            b_seekbar.setProgress((int) ((builder_color_b.getShadowB() - eightk3.minValue) * eightk3.scale));
                        } else if (position == 1) {
                            r_seekbar.setProgress((int) ((builder_color_b.getMidtonesR() - eightk.minValue) * eightk.scale));
                            g_seekbar.setProgress((int) ((builder_color_b.getMidtonesG() - eightk2.minValue) * eightk2.scale));
                            b_seekbar.setProgress((int) ((builder_color_b.getMidtonesB() - eightk3.minValue) * eightk3.scale));
                        } else if (position == 2) {
                            r_seekbar.setProgress((int) ((builder_color_b.getHighlightsR() - eightk.minValue) * eightk.scale));
                            g_seekbar.setProgress((int) ((builder_color_b.getHighlightsG() - eightk2.minValue) * eightk2.scale));
                            b_seekbar.setProgress((int) ((builder_color_b.getHighlightsB() - eightk3.minValue) * eightk3.scale));
                        }
                        paintView.beginSettingFilter(layer, filterType, builder_color_b);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Starts with luminosity preserved and all nine channel offsets at zero.
                paintView.beginSettingFilter(layer, filterType, builder_color_b
                        .setPreserveLuminosity(true)
                        .setMidtonesR(eightk.value)
                        .setMidtonesG(eightk2.value)
                        .setMidtonesB(eightk3.value)
                        .setHighlightsR(0)
                        .setHighlightsG(0)
                        .setHighlightsB(0)
                        .setShadowR(0)
                        .setShadowG(0)
                        .setShadowB(0));
                break;
        }
        // The title comes from names at the raw position, not from posList.
        setFilterName(names[position]);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Chooses between the full-width layout and the fixed corner box in setRootViewLocation.
     */
    private boolean fullscreen;

    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * Resets the spacing flag, rebuilds the controls and resizes the panel. Unlike an arrow press,
     * it does not notify itemChangeListener.
     */
    public void setPosition(int position) {
        this.position = position;
        showGridJianju = true;
        setFilterSettingData();
        setWindowSize();
    }

    /**
     * Assumes the content view sits in a RelativeLayout, because the cast to this class's
     * LayoutParams needs it.
     */
    private void setWindowSize() {
        LayoutParams layoutParams = (LayoutParams) contenView.getLayoutParams();
        layoutParams.height = getDialogHeight();
        contenView.setLayoutParams(layoutParams);
    }

    /**
     * Clamps the target progress to the range 0 to max before setting it. At max 200, for example,
     * a request for 201 stays at 200. The tv and scale arguments are not read.
     */
    public void setProgressValue(CustomSeekbarHorizontal seekbar, TextView tv, int value, int scale) {
        int max = seekbar.getMax();
        if (value < 0)
            value = 0;
        else if (value > max)
            value = max;
        seekbar.setProgress(value);
    }

    /**
     * Fullscreen gives full width and wrapped height. Otherwise the panel is 350dp wide, takes its
     * height from AppState.canvasWidth minus 20dp and 10px, and is pinned to the bottom-right with
     * 20dp left and top margins. The content height is then recomputed.
     */
    public void setRootViewLocation() {
        int width, height;
        if (fullscreen) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            width = DensityUtils.dpToPx(350);
            height = AppState.canvasWidth - DensityUtils.dpToPx(20) - 10;
        }
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        if (!fullscreen) {
            layoutParams.leftMargin = DensityUtils.dpToPx(20);
            layoutParams.topMargin = DensityUtils.dpToPx(20);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        setLayoutParams(layoutParams);
        setWindowSize();
    }

    /**
     * Receives the panel's close, confirm and title taps. The first two carry the filter type that
     * was active when the button was pressed.
     */
    public interface FilterEventListener {
        void onCloseClick(LayerAction.FilterAction.FilterType filterType);

        void onSureClick(LayerAction.FilterAction.FilterType filterType);

        void onNameClick(View view);
    }


    /**
     * Describes one slider: a float range from minValue to maxValue, shown with integer progress
     * steps of 1 / scale. value is the starting value; slider moves go through listener and are
     * not written back here.
     */
    public static class SeekbarSetting {
        public float maxValue;
        public String title, paramsTag;
        public ValueListener listener;
        public float value, scale, minValue;

        public SeekbarSetting(float defaultValue, float minValue, float maxValue, float scale, String title, ValueListener listener) {
            this.maxValue = maxValue;
            this.title = title;
            this.listener = listener;
            this.value = defaultValue;
            this.scale = scale;
            this.minValue = minValue;
        }

        /**
         * A non-null tag registers the built slider row in viewHashMap.
         */
        public void setParamsTag(String paramsTag) {
            this.paramsTag = paramsTag;
        }
    }

    /**
     * Receives a slider's value already converted from progress to the setting's float range.
     */
    public interface ValueListener {
        void onValueChanged(float value);
    }

    /**
     * Describes one checkbox, with its title, starting state and listener. A non-null paramsTag
     * lets the control be found again by tag.
     */
    public static class CheckBoxSetting {
        public String title, paramsTag;
        public BoolChangeListener changeListener;
        public boolean checked;

        public CheckBoxSetting(boolean defaultValue, String title, BoolChangeListener changeListener) {
            this.title = title;
            this.changeListener = changeListener;
            this.checked = defaultValue;
        }

        public void setParamsTag(String paramsTag) {
            this.paramsTag = paramsTag;
        }
    }

    /**
     * Shows or removes a tagged control without keeping its space. When the tag is the
     * grid-spacing slider's, it also records the new state in showGridJianju and notifies
     * checkboxChangeListener, so the panel height follows the visible row count.
     */
    public void setVisibilityByParamsTag(String params, boolean visibility) {
        View view = findViewByParamsTag(params);
        if (view != null) {
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
            if (StringDecryptor.decrypt("AhoLHhga").equals(params)) {
                showGridJianju = visibility;
                if (checkboxChangeListener != null) {
                    checkboxChangeListener.onChange(visibility);
                }
            }
        }
    }
}
