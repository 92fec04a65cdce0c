package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.CanvasPadItemDecoration;
import net.evretro.hsjpro.utils.CanvasPhoneItemDecoration;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;

import pub.devrel.easypermissions.EasyPermissions;

public class CreateCanvasActivity extends BaseActivity implements View.OnClickListener, PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks {

    private TextView titleText;
    private ImageView backButton;
    private View phoneSizeView;
    private View padSizeView;
    private RecyclerView recyclerView;
    private View sizeSettingLayout2;
    private View sizeSettingLayout;
    private View padPreSize;
    private TextView padPreText;
    private View customSizeView;
    private TextView padCustomText;
    private View padCustomSize;
    private View widthLayout;
    private View heightLayout;
    private AppCompatEditText widthInput;
    private AppCompatEditText heightInput;
    private View dpiLayout;
    private AppCompatEditText dpiInput;
    private View layerCount;
    private View widthUnit;
    private Button sureButton;
    private TextView maxLayerText;
    private Spinner unitSpinner;
    private TextView sizeLimitsText;
    private TextWatcher widthWatcher;
    private TextWatcher heightWatcher;
    private Drawable normalBackground;
    private Drawable selectedBackground;
    private int inputTextColor;
    private int errorColor;
    private boolean pixelMode;
    private float minSizeCm;
    private float maxSizeCm;
    private int minDpi = 10;
    private int maxDpi = 600;
    private float millimetersPerInch = 25.4f;
    private int minPixels = 200;
    private int maxPixels = 6000;
    private int defaultWidth = 1080;
    private int defaultHeight = 1920;
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private int screenWidth = AppState.brushSize;
    private int screenHeight = AppState.canvasWidth;
    private static class SizeParseResult {
        int errorCode;
        int widthPx;
        int heightPx;
        float widthCm;
        float heightCm;
        boolean isPixel;

        SizeParseResult() {
            errorCode = 0;
        }
    }

    private boolean isPad;
    private int spanCount;
    ArrayList<CanvasSizeItem> canvasSizes;
    private CanvasSizeAdapter sizeAdapter;
    private CanvasPadItemDecoration itemDecoration;
    private PhotoPicker pictureSelector;

    public CreateCanvasActivity() {
        canvasSizes = new ArrayList<>();
        pictureSelector = new PhotoPicker();
        isPad = DeviceUtils.isTablet();
        spanCount = 3;
    }

    public static void start2(Activity activity, int i) {
        activity.startActivityForResult(new Intent(activity, CreateCanvasActivity.class), i);
    }

    public static class CanvasSizeItem {
        public String label;
        public boolean isPixel;
        public int width;
        public int height;
        public int maxLayers;

        public CanvasSizeItem(String label, int width, int height, int maxLayers, boolean isPixel) {
            this.label = label;
            this.width = width;
            this.height = height;
            this.maxLayers = maxLayers;
            this.isPixel = isPixel;
        }
    }

    /** A preset size of the canvas detail screen (pixel presets, anim presets). */
    public static class PresetSizeItem {
        public String name;
        public int width;
        public int height;
        public int dpi;

        public PresetSizeItem(String name, int width, int height, int dpi) {
            this.name = name;
            this.width = width;
            this.height = height;
            this.dpi = dpi;
        }

        public String getLabel() {
            return name;
        }
    }

    /** A canvas the user saved as a template (UserCustomCanvases, stored as JSON). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CanvasTempleteItem {
        public String name;
        public int width;
        public int height;
        public int dpi;
        public int maxLayers;
        public boolean pixelUnit;
        public boolean pixelCanvas;
        public String colorSpace;
        public int bgColor;
        public int paperIndex;
        public int unitType;
        public boolean isAnim;
        public int frameRate;
        public float animTimeSecWithFrame;

        public CanvasTempleteItem() {
        }

        public CanvasTempleteItem(String name, int width, int height, int dpi, int maxLayers, boolean pixelUnit,
                                  boolean pixelCanvas, String colorSpace, int bgColor, int paperIndex) {
            this.name = name;
            setParams(width, height, dpi, maxLayers, pixelUnit, pixelCanvas, colorSpace, bgColor, paperIndex);
        }

        public CanvasTempleteItem setParams(int width, int height, int dpi, int maxLayers, boolean pixelUnit,
                                            boolean pixelCanvas, String colorSpace, int bgColor, int paperIndex) {
            this.width = width;
            this.height = height;
            this.dpi = dpi;
            this.maxLayers = maxLayers;
            this.pixelUnit = pixelUnit;
            this.pixelCanvas = pixelCanvas;
            this.colorSpace = colorSpace;
            this.bgColor = bgColor;
            this.paperIndex = paperIndex;
            return this;
        }

        public CanvasTempleteItem setUnitType(int unitType) {
            this.unitType = unitType;
            return this;
        }

        public void setAnim(int frameRate, float animTime) {
            this.isAnim = true;
            this.frameRate = frameRate;
            this.animTimeSecWithFrame = animTime;
        }

        public void setColorSpace(String colorSpace) {
            this.colorSpace = colorSpace;
        }

        public String getColorSpace() {
            return colorSpace;
        }

        public boolean isPixelUnit() {
            return pixelUnit;
        }

        public boolean isPixelCanvas() {
            return pixelCanvas;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getPpi() {
            return dpi;
        }
    }

    private static class SizeViewHolder extends RecyclerView.ViewHolder {
        private View phoneView;
        private TextView nameText;
        private TextView descText;
        private TextView countText;
        private View padView;
        private TextView padNameText;
        private TextView padDescText;
        private TextView padCountText;

        private SizeViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            phoneView = itemView.findViewById(R.id.phone_view);
            nameText = itemView.findViewById(R.id.tv_name);
            descText = itemView.findViewById(R.id.tv_desc);
            countText = itemView.findViewById(R.id.tv_count);
            padView = itemView.findViewById(R.id.pad_view);
            padNameText = itemView.findViewById(R.id.tv_name2);
            padDescText = itemView.findViewById(R.id.tv_desc2);
            padCountText = itemView.findViewById(R.id.tv_count2);
            itemView.setOnClickListener(listener);
        }
    }

    private static class CanvasSizeAdapter extends RecyclerView.Adapter<SizeViewHolder> {
        private Context context;
        private ArrayList<CanvasSizeItem> sizes;
        private boolean isPad;
        private int spanCount;
        private View.OnClickListener itemClickListener;

        public CanvasSizeAdapter(Context context, int i, ArrayList<CanvasSizeItem> arrayList, View.OnClickListener listener) {
            isPad = DeviceUtils.isTablet();
            spanCount = 3;
            this.context = context;
            this.spanCount = i;
            sizes = arrayList;
            itemClickListener = listener;
        }

        @NonNull
        public SizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.canvas_templete_item, parent, false);
            return new SizeViewHolder(itemView, itemClickListener);
        }

        public void onBindViewHolder(@NonNull SizeViewHolder holder, int position) {
            CanvasSizeItem sizeItem = sizes.get(position);
            if (isPad) {
                holder.phoneView.setVisibility(View.GONE);
                holder.padView.setVisibility(View.VISIBLE);
                holder.padNameText.setText(String.format(ResourceUtils.getString(R.string.canvas_size_item_desc), sizeItem.label));
                holder.padDescText.setText(String.format(ResourceUtils.getString(R.string.canvas_size_item_desc1), sizeItem.width, sizeItem.height) + (sizeItem.isPixel ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("")));
                if (sizeItem.isPixel) {
                    holder.padCountText.setText(sizeItem.maxLayers + StringDecryptor.decrypt(""));
                    holder.padCountText.setVisibility(View.VISIBLE);
                } else {
                    holder.padCountText.setText("");
                    holder.padCountText.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(sizeItem.label) || !(sizeItem.label.equals(StringDecryptor.decrypt("")) || sizeItem.label.equals(StringDecryptor.decrypt("")))) {
                    holder.padNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                } else {
                    holder.padNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                }
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (isPad) {
                    int availableWidth = ((AppState.brushSize - DensityUtils.dpToPx(150.0f)) - DensityUtils.dpToPx(20.0f)) - (ResourceUtils.getDimensionPixelSize(R.dimen.create_canvas_recyclerview_margin_left) * 2);
                    int spacing = DensityUtils.dpToPx(12.0f);
                    int columns = spanCount;
                    layoutParams.height = (((availableWidth - (spacing * (columns - 1))) / columns) * 3) / 4;
                }
            } else {
                holder.phoneView.setVisibility(View.VISIBLE);
                holder.padView.setVisibility(View.GONE);
                holder.nameText.setText(String.format(ResourceUtils.getString(R.string.canvas_size_item_desc), sizeItem.label));
                holder.descText.setText(String.format(ResourceUtils.getString(R.string.canvas_size_item_desc1), sizeItem.width, sizeItem.height) + (sizeItem.isPixel ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("")));
                holder.descText.setVisibility(View.VISIBLE);
                if (sizeItem.isPixel) {
                    holder.countText.setText(sizeItem.maxLayers + StringDecryptor.decrypt(""));
                } else {
                    holder.descText.setVisibility(View.GONE);
                    holder.countText.setText(String.format(ResourceUtils.getString(R.string.canvas_size_item_desc1), sizeItem.width, sizeItem.height) + (sizeItem.isPixel ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("")));
                }
                if (TextUtils.isEmpty(sizeItem.label) || !(sizeItem.label.equals(StringDecryptor.decrypt("")) || sizeItem.label.equals(StringDecryptor.decrypt("")))) {
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                } else {
                    holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                }
            }
            holder.itemView.setTag(sizeItem);
        }

        public int getItemCount() {
            return sizes == null ? 0 : sizes.size();
        }

        public void setSpanCount2(int spanCount2) {
            spanCount = spanCount2;
        }
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_create_canvas);
    }

    protected void initView() {
        int savedDpi = SettingsPrefs.getInt(StringDecryptor.decrypt(""), 300);
        int unitType = SettingsPrefs.getInt(StringDecryptor.decrypt(""), 1);
        float savedWidth = SettingsPrefs.getFloat(StringDecryptor.decrypt(""), defaultWidth);
        float savedHeight = SettingsPrefs.getFloat(StringDecryptor.decrypt(""), defaultHeight);
        pixelMode = unitType == 1;
        int i = ThemeResolver.resolveAttribute(mActivity, R.attr.normal_text_color).data;
        inputTextColor = ThemeResolver.resolveAttribute(mActivity, R.attr.create_canvas_input_text_color).data;
        errorColor = getResources().getColor(R.color.orangered);
        normalBackground = ThemeDrawables.createRoundRect(DensityUtils.dpToPx(4.0f), 0);
        selectedBackground = ThemeDrawables.createRoundRect(DensityUtils.dpToPx(4.0f), ThemeResolver.resolveAttribute(this, R.attr.create_canvas_input_bg_color).data);
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        phoneSizeView = findViewById(R.id.phone_size_view);
        padSizeView = findViewById(R.id.pad_size_view);
        if (isPad) {
            phoneSizeView.setVisibility(View.GONE);
            padSizeView.setVisibility(View.VISIBLE);
        } else {
            phoneSizeView.setVisibility(View.VISIBLE);
            padSizeView.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.recyclerview);
        sizeSettingLayout = findViewById(R.id.size_setting_layout);
        sizeSettingLayout2 = findViewById(R.id.size_setting_layout2);
        padPreSize = findViewById(R.id.pad_pre_size);
        padPreText = findViewById(R.id.pad_pre_tv);
        Drawable inputBackground = ThemeDrawables.createRoundRect(DensityUtils.dpToPx(4.0f), ThemeResolver.resolveAttribute(this, R.attr.create_canvas_input_bg_color).data);
        customSizeView = findViewById(R.id.custom_size);
        customSizeView.setBackground(inputBackground);
        padCustomSize = findViewById(R.id.pad_custom_size);
        padCustomText = findViewById(R.id.pad_custom_tv);
        widthLayout = findViewById(R.id.width_layout);
        heightLayout = findViewById(R.id.height_layout);
        widthUnit = findViewById(R.id.width_unit);
        layerCount = findViewById(R.id.layer_count);
        dpiLayout = findViewById(R.id.dpi_layout);
        widthLayout.setBackground(inputBackground);
        heightLayout.setBackground(inputBackground);
        widthUnit.setBackground(inputBackground);
        layerCount.setBackground(inputBackground);
        dpiLayout.setBackground(inputBackground);
        widthInput = findViewById(R.id.width_textinput);
        widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        String format = pixelMode ? "" + ((int) savedWidth) : "" + savedWidth;
        widthInput.setText(format);
        widthInput.setSelection(format.length());
        heightInput = findViewById(R.id.height_textinput);
        heightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        String format2 = pixelMode ? "" + ((int) savedHeight) : "" + savedHeight;
        heightInput.setText(format2);
        heightInput.setSelection(format2.length());
        dpiInput = findViewById(R.id.dpi_textinput);
        dpiInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        String valueOf = "" + savedDpi;
        dpiInput.setText(valueOf);
        dpiInput.setSelection(valueOf.length());
        maxLayerText = findViewById(R.id.max_layer_tv);
        updateMaxLayerCount();
        sureButton = findViewById(R.id.sure_btn);
        sureButton.setBackground(ThemeDrawables.createButtonBackground(mActivity, DensityUtils.dpToPx(4.0f)));
        sizeSettingLayout = findViewById(R.id.size_setting_layout);
        sizeLimitsText = findViewById(R.id.size_limits);
        updateSizeLimitsText();
        ((TextView) findViewById(R.id.dpi_limits)).setText(String.format(getString(R.string.ppi_str), minDpi, maxDpi));
        unitSpinner = findViewById(R.id.unit_spinner);
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_title_layout1, new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt("")});
        arrayAdapter.setDropDownViewResource(R.layout.item_maodian);
        unitSpinner.setAdapter(arrayAdapter);
        if (unitType == 1) {
            unitSpinner.setSelection(0);
            onUnitChanged(0);
        } else {
            unitSpinner.setSelection(1);
            onUnitChanged(1);
        }
        widthUnit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                unitSpinner.performClick();
            }
        });
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                CreateCanvasActivity.this.onUnitChanged(i);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        if (isPad) {
            phoneSizeView.setVisibility(View.GONE);
            padSizeView.setVisibility(View.VISIBLE);
            sizeSettingLayout.setVisibility(View.GONE);
            updateSizeTabs(1);
            ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).leftMargin = DensityUtils.dpToPx(28.0f);
        } else {
            phoneSizeView.setVisibility(View.VISIBLE);
            padSizeView.setVisibility(View.GONE);
            sizeSettingLayout.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        adjustLayout();
    }

    protected void initData(Bundle bundle) {
        spanCount = DeviceUtils.getDeviceLayoutType(this);
        itemDecoration = new CanvasPadItemDecoration(spanCount, DensityUtils.dpToPx(12.0f));
        populateSizeList();
        sizeAdapter = new CanvasSizeAdapter(mActivity, spanCount, canvasSizes, new View.OnClickListener() {
            public void onClick(View view) {
                CanvasSizeItem sizeItem = (CanvasSizeItem) view.getTag();
                if (CreateCanvasActivity.calcMaxLayers(mActivity, sizeItem.width, sizeItem.height) > 0) {
                    Map<String, Object> hashMap = new HashMap<>();
                    String str = "";
                    hashMap.put(StringDecryptor.decrypt(""), TextUtils.isEmpty(sizeItem.label) ? str : sizeItem.label);
                    TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""), !TextUtils.isEmpty(sizeItem.label) ? sizeItem.label : str, hashMap);
                    // Paper sizes are in millimetres and get converted to pixels at 300 dpi
                    int width = sizeItem.isPixel ? sizeItem.width : Math.round((((float) sizeItem.width) / millimetersPerInch) * 300.0f);
                    int height = !sizeItem.isPixel ? Math.round((((float) sizeItem.height) / millimetersPerInch) * 300.0f) : sizeItem.height;
                    finishWithResult(width, height, 300, false, str);
                    return;
                }
                ToastHelper.show(R.string.cant_create_draft_no_enough_memory, ToastHelper.ToastType.WARNING);
            }
        });
        recyclerView.setAdapter(sizeAdapter);
        pictureSelector.prepare(this, FileHelper.getPictureDir(), DeviceUtils.getAppDataDir(), buildPictureConfig());
        pictureSelector.setListener(this);
    }

    protected void bindListener() {
        backButton.setOnClickListener(this);
        padPreSize.setOnClickListener(this);
        customSizeView.setOnClickListener(this);
        padCustomSize.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        widthWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                CreateCanvasActivity.this.truncateText(widthInput, charSequence, 4);
            }

            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    CreateCanvasActivity.this.trimToMaxLength(widthInput, editable, 4);
                    try {
                        String text = editable.toString();
                        if (pixelMode) {
                            int pixels = Integer.valueOf(text).intValue();
                            if (pixels >= minPixels && pixels <= maxPixels) {
                                CreateCanvasActivity.this.updateMaxLayerCount();
                            }
                        } else {
                            float sizeCm = Float.valueOf(text).floatValue();
                            if (sizeCm >= minSizeCm && sizeCm <= maxSizeCm) {
                                CreateCanvasActivity.this.updateMaxLayerCount();
                            }
                        }
                    } catch (NumberFormatException e) {
                    }
                    CreateCanvasActivity.this.validateInput(widthInput, false);
                }
            }
        };
        heightWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                CreateCanvasActivity.this.truncateText(heightInput, charSequence, 4);
            }

            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    CreateCanvasActivity.this.trimToMaxLength(heightInput, editable, 4);
                    try {
                        String text = editable.toString();
                        if (pixelMode) {
                            int pixels = Integer.valueOf(text).intValue();
                            if (pixels >= minPixels && pixels <= maxPixels) {
                                CreateCanvasActivity.this.updateMaxLayerCount();
                            }
                        } else {
                            float sizeCm = Float.valueOf(text).floatValue();
                            if (sizeCm >= minSizeCm && sizeCm <= maxSizeCm) {
                                CreateCanvasActivity.this.updateMaxLayerCount();
                            }
                        }
                    } catch (NumberFormatException e) {
                    }
                    CreateCanvasActivity.this.validateInput(heightInput, false);
                }
            }
        };
        widthInput.addTextChangedListener(widthWatcher);
        heightInput.addTextChangedListener(heightWatcher);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                hideSoftInput();
                if (isPad || sizeSettingLayout.getVisibility() != View.VISIBLE) {
                    finish();
                    return;
                }
                sizeSettingLayout.setVisibility(View.GONE);
                phoneSizeView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                titleText.setText(ResourceUtils.getString(R.string.create_new_canvas));
                return;
            case R.id.custom_size:
            case R.id.pad_custom_size:
                TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""));
                if (isPad) {
                    updateSizeTabs(2);
                } else {
                    phoneSizeView.setVisibility(View.GONE);
                    titleText.setText(ResourceUtils.getString(R.string.custom_size));
                }
                recyclerView.setVisibility(View.GONE);
                sizeSettingLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.sure_btn:
                TCAgent.onEvent(mActivity, StringDecryptor.decrypt(""));
                if (updateMaxLayerCount() > 0) {
                    if (validateInput(widthInput, false) && validateInput(heightInput, false) && validateInput(dpiInput, true)) {
                        int dpi = Integer.valueOf(dpiInput.getText().toString()).intValue();
                        if (pixelMode) {
                            try {
                                int width = Integer.valueOf(widthInput.getText().toString()).intValue();
                                int height = Integer.valueOf(heightInput.getText().toString()).intValue();
                                saveSizePrefs(width, height, dpi, 1);
                                finishWithResult(width, height, dpi, false, "");
                                return;
                            } catch (NumberFormatException e) {
                                return;
                            }
                        } else {
                            SizeParseResult parseSize = parseSize(true);
                            if (parseSize.errorCode == 0) {
                                saveSizePrefs(parseSize.widthCm, parseSize.heightCm, dpi, 2);
                                finishWithResult(parseSize.widthPx, parseSize.heightPx, dpi, false, "");
                                return;
                            }
                            return;
                        }
                    } else {
                        return;
                    }
                }
                ToastHelper.showMessage(StringDecryptor.decrypt(""));
                return;
            case R.id.pad_pre_size:
                updateSizeTabs(1);
                recyclerView.setVisibility(View.VISIBLE);
                sizeSettingLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    private void updateSizeTabs(int i) {
        padPreSize.setBackground(normalBackground);
        padCustomSize.setBackground(normalBackground);
        if (i == 1) {
            padPreSize.setBackground(selectedBackground);
            padPreText.setTextColor(ThemeResolver.resolveAttribute(this, R.attr.create_draft_item_textColor).data);
            padCustomText.setTextColor(ThemeResolver.resolveAttribute(this, R.attr.create_draft_item_notSel_textColor).data);
            ThemeResolver.applyTextColor(padPreText, ThemeResolver.resolveAttribute(this, R.attr.create_draft_item_textColor).data);
            ThemeResolver.applyTextColor(padCustomText, ThemeResolver.resolveAttribute(this, R.attr.create_draft_item_notSel_textColor).data);
        } else if (i == 2) {
            padCustomSize.setBackground(selectedBackground);
            padPreText.setTextColor(ThemeResolver.resolveAttribute(this, R.attr.create_draft_item_notSel_textColor).data);
            padCustomText.setTextColor(ThemeResolver.resolveAttribute(this, R.attr.create_draft_item_textColor).data);
            ThemeResolver.applyTextColor(padPreText, ThemeResolver.resolveAttribute(this, R.attr.create_draft_item_notSel_textColor).data);
            ThemeResolver.applyTextColor(padCustomText, ThemeResolver.resolveAttribute(this, R.attr.create_draft_item_textColor).data);
        }
    }

    private void onUnitChanged(int i) {
        SizeParseResult parseSize = null;
        if (pixelMode && i == 1) {
            pixelMode = false;
            widthInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            heightInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            parseSize = parseSize(false);
            updateSizeLimitsText();
        } else if (!pixelMode && i == 0) {
            pixelMode = true;
            widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            heightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            parseSize = parseSize(true);
            updateSizeLimitsText();
        }
        if (parseSize != null && parseSize.errorCode == 0) {
            widthInput.removeTextChangedListener(widthWatcher);
            heightInput.removeTextChangedListener(heightWatcher);
            if (parseSize.isPixel) {
                widthInput.setText("" + parseSize.widthPx);
                heightInput.setText("" + parseSize.heightPx);
            } else {
                widthInput.setText("" + parseSize.widthCm);
                heightInput.setText("" + parseSize.heightCm);
            }
            validateInput(widthInput, false);
            validateInput(heightInput, false);
            widthInput.addTextChangedListener(widthWatcher);
            heightInput.addTextChangedListener(heightWatcher);
        }
    }

    private void finishWithResult(int width, int height, int dpi, boolean fromPicture, String imagePath) {
        Intent intent = new Intent();
        intent.putExtra(StringDecryptor.decrypt(""), width);
        intent.putExtra(StringDecryptor.decrypt(""), height);
        intent.putExtra(StringDecryptor.decrypt(""), dpi);
        intent.putExtra(StringDecryptor.decrypt(""), fromPicture);
        intent.putExtra(StringDecryptor.decrypt(""), imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGetPicture(String imagePath) {
        finishWithResult(0, 0, 0, true, imagePath);
    }

    @Override
    public void onGetTakePicture(File sourceFile) {
        finishWithResult(0, 0, 0, true, sourceFile.getPath());
    }

    private int updateMaxLayerCount() {
        int maxLayers;
        String widthText = widthInput.getText().toString();
        String heightText = heightInput.getText().toString();
        if (TextUtils.isEmpty(widthText) || TextUtils.isEmpty(heightText)) {
            return 0;
        }
        if (pixelMode) {
            try {
                int width = Integer.valueOf(widthText).intValue();
                int height = Integer.valueOf(heightText).intValue();
                if (width < minPixels || width > maxPixels || height < minPixels || height > maxPixels) {
                    return 0;
                }
                maxLayers = Math.max(calcMaxLayers(mActivity, width, height), 0);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            SizeParseResult parseSize = parseSize(true);
            if (parseSize.errorCode != 0 || parseSize.widthPx < minPixels || parseSize.widthPx > maxPixels || parseSize.heightPx < minPixels || parseSize.heightPx > maxPixels) {
                return 0;
            }
            maxLayers = Math.max(calcMaxLayers(mActivity, parseSize.widthPx, parseSize.heightPx), 0);
        }
        maxLayerText.setText("" + maxLayers);
        if (maxLayers == 0) {
            maxLayerText.setTextColor(errorColor);
        } else {
            maxLayerText.setTextColor(inputTextColor);
        }
        return maxLayers;
    }

    private void trimToMaxLength(EditText editText, Editable editable, int i) {
        if (pixelMode && editable.length() > i) {
            editable.delete(i, editable.length());
            editText.setText(editable);
            editText.setSelection(editable.length());
        }
    }

    private void truncateText(EditText editText, CharSequence charSequence, int i) {
        if (pixelMode && charSequence.length() > i) {
            editText.setText(charSequence.subSequence(0, i));
        }
    }

    private boolean validateInput(EditText editText, boolean z) {
        float min;
        float max;
        float value;
        String obj = editText.getText().toString();
        if (TextUtils.isEmpty(obj)) {
            return false;
        }
        try {
            if (z) {
                min = (float) minDpi;
                max = (float) maxDpi;
                value = (float) Integer.valueOf(obj).intValue();
            } else if (!pixelMode) {
                min = minSizeCm;
                max = maxSizeCm;
                value = Float.valueOf(obj).floatValue();
            } else {
                min = (float) minPixels;
                max = (float) maxPixels;
                value = (float) Integer.valueOf(obj).intValue();
            }
            if (value < min || value > max) {
                editText.setTextColor(errorColor);
                return false;
            }
            editText.setTextColor(inputTextColor);
            return true;
        } catch (NumberFormatException e) {
            editText.setTextColor(errorColor);
            return false;
        }
    }

    private SizeParseResult parseSize(boolean z) {
        SizeParseResult sizeParseResult = new SizeParseResult();
        sizeParseResult.isPixel = z;
        String obj = dpiInput.getText().toString();
        if (obj.isEmpty()) {
            sizeParseResult.errorCode = 1;
            return sizeParseResult;
        }
        try {
            int intValue = Integer.valueOf(obj).intValue();
            if (z) {
                try {
                    sizeParseResult.widthCm = Float.valueOf(widthInput.getText().toString()).floatValue();
                    sizeParseResult.widthPx = Math.round(((sizeParseResult.widthCm * 1.0f) / millimetersPerInch) * ((float) intValue));
                } catch (NumberFormatException e) {
                    sizeParseResult.errorCode = 2;
                }
                try {
                    sizeParseResult.heightCm = Float.valueOf(heightInput.getText().toString()).floatValue();
                    sizeParseResult.heightPx = Math.round(((sizeParseResult.heightCm * 1.0f) / millimetersPerInch) * ((float) intValue));
                } catch (NumberFormatException e) {
                    sizeParseResult.errorCode = 2;
                }
            } else {
                try {
                    sizeParseResult.widthPx = Integer.valueOf(widthInput.getText().toString()).intValue();
                    sizeParseResult.widthCm = Math.round(((((float) sizeParseResult.widthPx) * 1.0f) * millimetersPerInch) / ((float) intValue) * 1000.0f) / 1000.0f;
                } catch (NumberFormatException e) {
                    sizeParseResult.errorCode = 2;
                }
                try {
                    sizeParseResult.heightPx = Integer.valueOf(heightInput.getText().toString()).intValue();
                    sizeParseResult.heightCm = Math.round(((((float) sizeParseResult.heightPx) * 1.0f) * millimetersPerInch) / ((float) intValue) * 1000.0f) / 1000.0f;
                } catch (NumberFormatException e) {
                    sizeParseResult.errorCode = 2;
                }
            }
            return sizeParseResult;
        } catch (NumberFormatException e) {
            sizeParseResult.errorCode = 1;
            return sizeParseResult;
        }
    }

    private void updateSizeLimitsText() {
        String obj = dpiInput.getText().toString();
        if (!obj.isEmpty()) {
            try {
                int intValue = Integer.valueOf(obj).intValue();
                String format = numberFormat.format((((float) minPixels) * 1.0f) / ((float) intValue) * millimetersPerInch);
                String format2 = numberFormat.format((((float) maxPixels) * 1.0f) / ((float) intValue) * millimetersPerInch);
                minSizeCm = Math.round((((float) minPixels) * 1.0f) / ((float) intValue) * millimetersPerInch * 1000.0f) / 1000.0f;
                maxSizeCm = Math.round((((float) maxPixels) * 1.0f) / ((float) intValue) * millimetersPerInch * 1000.0f) / 1000.0f;
                if (pixelMode) {
                    sizeLimitsText.setText(String.format(getString(R.string.size_str), minPixels, maxPixels));
                } else {
                    sizeLimitsText.setText(String.format(getString(R.string.cm_size_str), format, format2));
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    private PhotoPicker.CropConfig buildPictureConfig() {
        PhotoPicker.CropConfig cropConfig = new PhotoPicker.CropConfig();
        cropConfig.fileName = StringDecryptor.decrypt("");
        cropConfig.cropEnabled = false;
        cropConfig.maxWidth = 1920;
        return cropConfig;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        pictureSelector.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        EasyPermissions.onRequestPermissionsResult(i, strArr, iArr, this);
    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        if (i == 20000) {
            pictureSelector.openGallery();
        } else if (i == 20001) {
            pictureSelector.openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        String str = null;
        if (i == 20000) {
            str = ResourceUtils.getString(R.string.add_album_cover_permission_ratinal);
        } else if (i == 20001) {
            str = ResourceUtils.getString(R.string.take_photo_permission_ratinal);
        }
        if (str != null) {
            DialogHelper.checkPermission(this, list, str);
        }
    }

    private void populateSizeList() {
        canvasSizes.clear();
        ArrayList arrayList = new ArrayList();
        if (isPad) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(itemDecoration);
            int max = Math.max(screenWidth, defaultWidth);
            arrayList.clear();
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), 210, 297, 0, false));
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), 148, 210, 0, false));
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), 105, 148, 0, false));
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), 182, 257, 0, false));
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), 105, 148, 0, false));
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), 100, 148, 0, false));
            float baseWidth = max;
            int heightFor9x16 = (int) (baseWidth / 9.0f * 16.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max, heightFor9x16, calcMaxLayers(mActivity, max, heightFor9x16), true));
            int heightFor3x4 = (int) (baseWidth / 3.0f * 4.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max, heightFor3x4, calcMaxLayers(mActivity, max, heightFor3x4), true));
            int heightFor1x1 = (int) (baseWidth / 1.0f * 1.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max, heightFor1x1, calcMaxLayers(mActivity, max, heightFor1x1), true));
            int heightFor16x9 = (int) (baseWidth / 16.0f * 9.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max, heightFor16x9, calcMaxLayers(mActivity, max, heightFor16x9), true));
            int heightFor4x3 = (int) (baseWidth / 4.0f * 3.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max, heightFor4x3, calcMaxLayers(mActivity, max, heightFor4x3), true));
            arrayList.add(new CanvasSizeItem(ResourceUtils.getString(R.string.pingmu), screenWidth, screenHeight, calcMaxLayers(mActivity, screenWidth, screenHeight), true));
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new CanvasPhoneItemDecoration());
            int max2 = Math.max(screenWidth, defaultWidth);
            arrayList.clear();
            float baseWidth = max2;
            int heightFor9x16 = (int) (baseWidth / 9.0f * 16.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max2, heightFor9x16, calcMaxLayers(mActivity, max2, heightFor9x16), true));
            int heightFor3x4 = (int) (baseWidth / 3.0f * 4.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max2, heightFor3x4, calcMaxLayers(mActivity, max2, heightFor3x4), true));
            int heightFor1x1 = (int) (baseWidth / 1.0f * 1.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max2, heightFor1x1, calcMaxLayers(mActivity, max2, heightFor1x1), true));
            int heightFor16x9 = (int) (baseWidth / 16.0f * 9.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max2, heightFor16x9, calcMaxLayers(mActivity, max2, heightFor16x9), true));
            int heightFor4x3 = (int) (baseWidth / 4.0f * 3.0f);
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), max2, heightFor4x3, calcMaxLayers(mActivity, max2, heightFor4x3), true));
            arrayList.add(new CanvasSizeItem(ResourceUtils.getString(R.string.pingmu), screenWidth, screenHeight, calcMaxLayers(mActivity, screenWidth, screenHeight), true));
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), 210, 297, 0, false));
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), 148, 210, 0, false));
            arrayList.add(new CanvasSizeItem(StringDecryptor.decrypt(""), 100, 148, 0, false));
        }
        for (int i = 0; i < arrayList.size(); i++) {
            if (((CanvasSizeItem) arrayList.get(i)).width <= maxPixels && ((CanvasSizeItem) arrayList.get(i)).height <= maxPixels) {
                canvasSizes.add((CanvasSizeItem) arrayList.get(i));
            }
        }
    }

    private void adjustLayout() {
        if (DeviceUtils.isTablet()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.item_left_setting_dialog_height);
            layoutParams.topMargin = DensityUtils.dpToPx(26.0f);
            if (com.vondear.rxtools.RxDeviceTool.isTablet(this)) {
                sizeSettingLayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                layoutParams.gravity = Gravity.LEFT;
                int i = ((AppState.brushSize - DensityUtils.dpToPx(150.0f)) - DensityUtils.dpToPx(20.0f)) - (ResourceUtils.getDimensionPixelSize(R.dimen.create_canvas_recyclerview_margin_left) * 2);
                if (i > ((AppState.brushSize * 1) / 2)) {
                    sizeSettingLayout2.getLayoutParams().width = (AppState.brushSize * 1) / 2;
                }
                if (i > DensityUtils.dpToPx(280.0f)) {
                    layoutParams.width = DensityUtils.dpToPx(280.0f);
                }
            }
            sureButton.setLayoutParams(layoutParams);
        }
    }

    // Layers that fit into the memory budget at 4 bytes per pixel, minus the initial layers
    public static int calcMaxLayers(Context context, int width, int height) {
        return (int) (getMemoryBudget(context) / (width * height * 4) - PaintView.INIT_LAYER_NUM);
    }

    // A quarter of the device's total memory
    public static long getMemoryBudget(Context context) {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        double d = (double) memoryInfo.totalMem;
        Double.isNaN(d);
        return (long) (d * 0.25d);
    }

    private void saveSizePrefs(float width, float height, int dpi, int unitType) {
        SettingsPrefs.setFloat(StringDecryptor.decrypt(""), width);
        SettingsPrefs.setFloat(StringDecryptor.decrypt(""), height);
        SettingsPrefs.setInt(StringDecryptor.decrypt(""), dpi);
        SettingsPrefs.setInt(StringDecryptor.decrypt(""), unitType);
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        spanCount = DeviceUtils.getDeviceLayoutType(this);
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
            if (sizeAdapter != null) {
                if (itemDecoration != null) {
                    recyclerView.removeItemDecoration(itemDecoration);
                }
                itemDecoration = new CanvasPadItemDecoration(spanCount, DensityUtils.dpToPx(12.0f));
                recyclerView.addItemDecoration(itemDecoration);
                sizeAdapter.setSpanCount2(spanCount);
                sizeAdapter.notifyDataSetChanged();
            }
        }
        adjustLayout();
    }
}
