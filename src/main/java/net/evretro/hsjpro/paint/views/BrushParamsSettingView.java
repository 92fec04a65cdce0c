/*
 * A brush-settings panel: a four-page ViewPager2 whose pages edit one shared
 * BrushModel.Brush.Builder in place, with a ToggleSwitchView choosing the page and a BasePaintView
 * redrawing a sample stroke after edits. The child views are found in onFinishInflate, so the
 * panel has to come from a layout and init has to run after inflation. init hands the builder,
 * listeners and theme builder to BrushParamsAdapter, which keeps one holder per page: shape,
 * spread, pressure and texture. Each holder's bind copies builder values into its controls while
 * an updating flag is set, then asks for one preview, and user edits write straight back into the
 * builder. Width and alpha edits are also reported through ValueChangeListener, and taps on the
 * preview images go to BrushEditListener.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.protobuf.BoolValue;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.BasePaintView;
import net.evretro.hsjpro.paint.manager.TextureManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.LayerImageView;
import net.evretro.hsjpro.views.RoundnessRreviewView;
import net.evretro.hsjpro.views.ToggleSwitchView;

import static net.evretro.hsjpro.StringDecryptor.decrypt;

/**
 * Implements ThemeChangeListener so a theme change reaches the shared ColorfulBuilder that every
 * page registered its views with.
 */
public class BrushParamsSettingView extends LinearLayout implements ThemeChangeListener {

    private BasePaintView brush_setting_base_paint_view;
    /**
     * Its item index is the page index used by the adapter, 0 to 3; user swiping is turned off in
     * init.
     */
    private ViewPager2 brush_setting_viewpager;
    /**
     * Page selector; the position it reports is passed unchanged to the pager.
     */
    private ToggleSwitchView switchView;
    /**
     * Null until the first init; whether it exists decides if init builds a new adapter or
     * retargets the existing one.
     */
    private BrushParamsAdapter brushParamsSettingAdapter;
    /**
     * Created lazily by the first init and kept afterwards, so text views and seekbars registered
     * by earlier holders stay registered.
     */
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;
    private PressureViewHolder pressureViewHolder;
    private ShapeViewHolder shapeViewHolder;
    private TextureViewHolder textureViewHolder;

    /**
     * Fed only by the shape page: type 1 carries the new width and type 2 the new alpha, both as
     * the raw seekbar value.
     */
    public interface ValueChangeListener{
        void onValueChanged(int type, float value);
    }

    /**
     * onPickShapeTexture fires on a tap on the shape image and onPickTexture on a tap on the
     * texture image; the builder passed is the one that page is editing, and refreshBrushData
     * re-reads it into the pages.
     */
    public interface BrushEditListener{
        void onPickShapeTexture(BrushModel.Brush.Builder brushBuilder);
        void onPickTexture(BrushModel.Brush.Builder brushBuilder);
    }

    /**
     * Constructors only delegate to LinearLayout; the child views are looked up in onFinishInflate
     * and the pages are built in init.
     */
    public BrushParamsSettingView(Context context) {
        super(context);
    }

    public BrushParamsSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushParamsSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * LinearLayout's four-argument constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BrushParamsSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Binds the panel to a brush and can be called again for another brush. scale is passed to the
     * preview view's init; texWidth and texHeight matter only when isSquare is true. The first
     * call builds the adapter, and later calls retarget it.
     */
    public void init(Activity activity, int texWidth, int texHeight, boolean isSquare,
                     int scale, BrushModel.Brush.Builder brushBuilder, BrushEditListener editListener, ValueChangeListener valueListener)
    {
        // A repeated init reuses this builder instead of creating a new one.
        if(colorfulBuilder == null) {
            colorfulBuilder = new ColorfulTheme.ColorfulBuilder(activity);
        }
        // Registers the page selector for theme updates; skipped when the layout had no
        // switchView.
        if(switchView != null) colorfulBuilder.addListener(switchView);

        // The preview must be set up before the adapter binds any page, because every bind ends
        // with drawSampleLine on this view.
        brush_setting_base_paint_view.init(scale, true);

        if(isSquare) {
            ViewGroup.LayoutParams lp = brush_setting_base_paint_view.getLayoutParams();
            // The height follows the texture's aspect ratio applied to brushSize minus 20dp on
            // each side. Example: brushSize 600 px with 20dp = 60 px and a 512x256 texture gives
            // (600 - 120) * (256 / 512) = 240 px.
            lp.height = (int)((AppState.brushSize - com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(20.0f) * 2)
                    * (texHeight * 1.0f / texWidth));
            // Setting the params again is what makes the view lay out at the new height.
            brush_setting_base_paint_view.setLayoutParams(lp);
        }

        if(brushParamsSettingAdapter == null) {
            brushParamsSettingAdapter = new BrushParamsAdapter(activity, brushBuilder, brush_setting_base_paint_view,
                    editListener, valueListener, colorfulBuilder);
            // With swiping off, a page changes only through the switch listener set up in
            // onFinishInflate.
            brush_setting_viewpager.setAdapter(brushParamsSettingAdapter);
            //禁止左右滑动
            brush_setting_viewpager.setUserInputEnabled(false);

        }else {
            // Existing holders are pointed at the new builder and preview; notifyDataSetChanged
            // then rebinds them so their controls show the new brush's values.
            brushParamsSettingAdapter.updateBrush(activity, brushBuilder, brush_setting_base_paint_view, editListener, colorfulBuilder);
            brushParamsSettingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups need the XML children, which exist only once inflation has finished; init
        // depends on the fields filled here.
        brush_setting_base_paint_view = findViewById(R.id.brush_setting_base_paint_view);
        brush_setting_viewpager = findViewById(R.id.brush_setting_viewpager);
        switchView = findViewById(R.id.switchView);

        // One label per pager page; a label's index in this list is the position the switch
        // reports and the page index passed to setCurrentItem.
        ArrayList<String> mStateStrings = new ArrayList<>();
        mStateStrings.add(decrypt("j9/+lcL5"));
        mStateStrings.add(decrypt("jsvYlu38"));
        mStateStrings.add(decrypt("jf3hlvbw"));
        mStateStrings.add(decrypt("j8nTl+Lp"));

        switchView.setNames(mStateStrings);
        // Starts on position 0, which matches the pager's initial item, so the switch and the
        // pager agree before any tap.
        switchView.changeOpenState(0);
        switchView.setChangeListener(new ToggleSwitchView.SwitchChangeListener() {
            @Override
            public void onSwitchChanged(int position) {
                // Only path that changes the page, because user input on the pager is disabled.
                brush_setting_viewpager.setCurrentItem(position);
            }
        });

    }

    @Override
    public void onUiModeChange(Resources.Theme baseTheme, int oldTheme) {
        // Before the first init there is no theme builder and the call does nothing; afterwards
        // the int argument is applied through it to all registered views.
        if(colorfulBuilder != null) {
            colorfulBuilder.build().setTheme(oldTheme);
        }
    }

    //刷新界面参数
    public void refreshBrushData() {
        // Rebinds the pages, which reloads their controls from the builder and redraws the
        // preview; needed after the builder was changed elsewhere, such as after a texture pick.
        if(brushParamsSettingAdapter != null) {
            brushParamsSettingAdapter.notifyDataSetChanged();
        }
    }

    //刷新画板绘制得预览图片，可以预览修改的效果
    public void refreshPreviewImg() {
        // Null before onFinishInflate has run.
        if(brush_setting_base_paint_view != null) {
            brush_setting_base_paint_view.drawSampleLine();
        }
    }

    /**
     * Common base so the adapter can call bind on any page without knowing its type; bind must
     * reload the controls from the builder currently held.
     */
    abstract static class SettingViewHolder extends RecyclerView.ViewHolder {
        public SettingViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind();
    }

    /**
     * Page 0. A single instance handles all of its switches and seekbars, telling them apart by
     * view id, and each change goes straight into brushBuilder.
     */
    static class ShapeViewHolder extends SettingViewHolder
            implements CompoundButton.OnCheckedChangeListener, BrushSeekbarView.SeekbarListener {

        BrushModel.Brush.Builder brushBuilder;
        BasePaintView paintView;
        /**
         * True while refreshControls loads builder values into the switches; setChecked invokes
         * onCheckedChanged as well, and this flag stops each of those calls from redrawing the
         * preview.
         */
        boolean updating = false;
        /**
         * Set once by the adapter right after construction; while it is null, width and alpha
         * edits are not reported.
         */
        private ValueChangeListener valueListener;

        /**
         * Shown only while the brush uses a shape; see setShapeVisible.
         */
        View shapeLayout;

        LayerImageView shapeImage;
        BrushSeekbarView widthMaxSeekbar;
        BrushSeekbarView opacityMaxSeekbar;
        BrushSeekbarView liuliangMaxSeekbar;
        BrushSeekbarView spacingSeekbar;
        BrushSeekbarView dynamicSpacingSeekbar;
        BrushSeekbarView angleSeekbar;
        BrushSeekbarView dynamicAngleSeekbar;
        BrushSeekbarView roundnessSeekbar;
        RoundnessRreviewView roundnessPreview;
        SwitchCompat horiYuanduSwitch;
        BrushSeekbarView hardnessSeekbar;
        BrushSeekbarView hollowSeekbar;
        BrushSeekbarView smearStrengthSeekbar;

        SwitchCompat useShapeSwitch;
        SwitchCompat squareBrushSwitch;
        SwitchCompat useTouchAngleSwitch;
        SwitchCompat reverseShapeSwitch;
        SwitchCompat shapeColorSwitch;
        SwitchCompat shapeColorAlphaSwitch;


        /**
         * Finds the controls, fixes the ranges of the seekbars whose limits do not depend on the
         * brush, and wires listeners and theme colours; setBrush then stores the builder and sets
         * up the width seekbar, whose range does depend on it.
         */
        public ShapeViewHolder(@NonNull View itemView, BrushModel.Brush.Builder brushBuilder, BasePaintView paintView,
                               BrushEditListener editListener, ColorfulTheme.ColorfulBuilder colorfulBuilder) {
            super(itemView);
            shapeLayout = itemView.findViewById(R.id.shape_setting_layout);
            shapeImage = itemView.findViewById(R.id.brush_shape_img);
            widthMaxSeekbar = itemView.findViewById(R.id.width_max);
            opacityMaxSeekbar = itemView.findViewById(R.id.opacity_max);
            liuliangMaxSeekbar = itemView.findViewById(R.id.liuliang_max);
            spacingSeekbar = itemView.findViewById(R.id.spacing);
            dynamicSpacingSeekbar = itemView.findViewById(R.id.dynamic_spacing);
            angleSeekbar = itemView.findViewById(R.id.angle);
            dynamicAngleSeekbar = itemView.findViewById(R.id.dynamic_angle);
            roundnessSeekbar = itemView.findViewById(R.id.yuandu);
            roundnessPreview = itemView.findViewById(R.id.roundness_preview_view);
            horiYuanduSwitch = itemView.findViewById(R.id.hori_yuandu);
            hardnessSeekbar = itemView.findViewById(R.id.hardness);
            hollowSeekbar = itemView.findViewById(R.id.hollowVal);
            smearStrengthSeekbar = itemView.findViewById(R.id.smearStrength);
            useShapeSwitch = itemView.findViewById(R.id.useShapeSwitch);
            squareBrushSwitch = itemView.findViewById(R.id.square_brush);
            useTouchAngleSwitch = itemView.findViewById(R.id.use_touch_angle);
            reverseShapeSwitch = itemView.findViewById(R.id.reverseShapeSwitch);
            shapeColorSwitch = itemView.findViewById(R.id.shapeColorSwitch);
            shapeColorAlphaSwitch = itemView.findViewById(R.id.shapeColorAlphaSwitch);

            //初始化seekbars
            opacityMaxSeekbar.setupInfo(null, decrypt("jMvnmfLgh+j+jcnM"),
                    0, 1, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            liuliangMaxSeekbar.setupInfo(null, decrypt("jsbrmfXg"),
                    0, 1, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            // Spacing starts at 0.02 rather than 0, while dynamic spacing below may be 0; both go
            // up to 2.5.
            spacingSeekbar.setupInfo(decrypt("geTemMXy"), decrypt("geTemMXy"),
                    0.02f, 2.5f, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            dynamicSpacingSeekbar.setupInfo(null, decrypt("geTemMXyiOr/ju/Q"),
                    0, 2.5f, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            // Angle covers a full turn in whole degrees; dynamic angle below allows up to 180.
            angleSeekbar.setupInfo(decrypt("juThmM/D"), decrypt("juThmM/D"),
                    0, 360, 0, BrushSeekbarView.SettingType.ANGLE, 1.0f, this);
            dynamicAngleSeekbar.setupInfo(null, decrypt("juThmM/DiOr/ju/Q"),
                    0, 180, 0, BrushSeekbarView.SettingType.ANGLE, 1.0f, this);
            // Roundness runs from 0.02 to 1.
            roundnessSeekbar.setupInfo(decrypt("je/slcjJ"), decrypt("je/slcjJ"),
                    0.02f, 1.0f, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            hardnessSeekbar.setupInfo(decrypt("j9LGlcjJ"), decrypt("j9LGlcjJ"),
                    0, 1, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            hollowSeekbar.setupInfo(decrypt("jMvHl9vVhMrW"), decrypt("jMvHl9vVhMrW"),
                    0, 0.5f, 0, BrushSeekbarView.SettingType.INT, 0.01f, this);
            // Smear strength is shown on 0 to 1 but stored in the builder on -1 to 1;
            // refreshControls and onValueChangeListener convert between the two.
            smearStrengthSeekbar.setupInfo(decrypt("jsXolvjW"), decrypt("jc/QlcjJ"),
                    0, 1.0f, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);

            // All seven switches share onCheckedChanged, which tells them apart by id.
            useShapeSwitch.setOnCheckedChangeListener(this);
            squareBrushSwitch.setOnCheckedChangeListener(this);
            useTouchAngleSwitch.setOnCheckedChangeListener(this);
            reverseShapeSwitch.setOnCheckedChangeListener(this);
            shapeColorSwitch.setOnCheckedChangeListener(this);
            shapeColorAlphaSwitch.setOnCheckedChangeListener(this);
            horiYuanduSwitch.setOnCheckedChangeListener(this);

            TextView tvShapeSetting = itemView.findViewById(R.id.tv_shape_setting);
            TextView tvPenSetting = itemView.findViewById(R.id.tv_pen_setting);
            TextView tvRectPenSetting = itemView.findViewById(R.id.tv_rect_pen_setting);
            TextView tvRandomSetting = itemView.findViewById(R.id.tv_random_setting);
            TextView tvPenRotate = itemView.findViewById(R.id.tv_pen_rotate);
            TextView tvColor = itemView.findViewById(R.id.tv_color);
            TextView tvRotate = itemView.findViewById(R.id.tv_rotate);
            TextView tvRgbToOpacity = itemView.findViewById(R.id.tv_rgb_to_opacity);
            TextView tvRoundnessHorizontal = itemView.findViewById(R.id.roundness_hori);
            // With a null theme builder nothing is registered and the views keep the colours from
            // the layout.
            if(colorfulBuilder != null) {
                colorfulBuilder.addTextColor(R.attr.name_text_color, tvShapeSetting, tvPenSetting,
                        tvRectPenSetting, tvRandomSetting, tvPenRotate);
                colorfulBuilder.addTextColor(R.attr.paint_setting_item_sub_text_color,
                        tvColor, tvRotate, tvRgbToOpacity, tvRoundnessHorizontal);
                colorfulBuilder.addListeners(widthMaxSeekbar, opacityMaxSeekbar, liuliangMaxSeekbar, angleSeekbar,
                        spacingSeekbar, hardnessSeekbar, hollowSeekbar, smearStrengthSeekbar, dynamicSpacingSeekbar,
                        dynamicAngleSeekbar, roundnessSeekbar, roundnessPreview);
            }

            // Done last, because setBrush sets up widthMaxSeekbar and the click listener on
            // shapeImage, both found above.
            setBrush(brushBuilder, paintView, editListener);
        }

        /**
         * Turning shape colour on disables the reverse-shape and colour-to-alpha switches, and
         * turning it off enables them again; their checked state is left unchanged.
         */
        private void setShapeColorEnabled(boolean enable) {
            reverseShapeSwitch.setEnabled(!enable);
            shapeColorAlphaSwitch.setEnabled(!enable);
        }

        /**
         * Copies every shape-page value from the builder into the controls. bind draws a single
         * preview after this returns, instead of one per switch.
         */
        private void refreshControls() {
            updating = true;
            // The listeners on width and opacity are removed while loading, so any callback raised
            // by setting their progress does not reach the builder or valueListener as if the user
            // had made the edit.
            widthMaxSeekbar.setEventListner(null);
            opacityMaxSeekbar.setEventListner(null);
            float smallWidth = brushBuilder.getMinWidth();
            float bigWidth = brushBuilder.getMaxWidth();
            // The width range is applied before the progress, so that a brush with different
            // minimum and maximum widths places its value on the right scale.
            widthMaxSeekbar.setMinMaxValue(smallWidth, bigWidth);
            widthMaxSeekbar.setProgressFromBrushValue(brushBuilder.getWidth());
            opacityMaxSeekbar.setProgressFromBrushValue(brushBuilder.getAlpha());
            spacingSeekbar.setProgressFromBrushValue(brushBuilder.getSpacing());
            dynamicSpacingSeekbar.setProgressFromBrushValue(brushBuilder.getDynamicSpa());
            angleSeekbar.setProgressFromBrushValue(brushBuilder.getRotation());
            dynamicAngleSeekbar.setProgressFromBrushValue(brushBuilder.getDynamicRot());
            roundnessSeekbar.setProgressFromBrushValue(brushBuilder.getRoundness());
            // The switch and the roundness preview below are both loaded from the same field,
            // keeping them in step.
            horiYuanduSwitch.setChecked(brushBuilder.getRoundNessHori());
            hardnessSeekbar.setProgressFromBrushValue(brushBuilder.getHardness());
            hollowSeekbar.setProgressFromBrushValue(brushBuilder.getHollowVal());
            // Maps the builder's -1 to 1 onto the seekbar's 0 to 1: a stored -0.5 becomes (-0.5 +
            // 1) / 2 = 0.25.
            smearStrengthSeekbar.setProgressFromBrushValue((brushBuilder.getSmearStrength() + 1.0f) / 2);
            liuliangMaxSeekbar.setProgressFromBrushValue(brushBuilder.getBrushFlow());
            roundnessPreview.setRoundness(brushBuilder.getRoundness());
            roundnessPreview.setRoundnessHori(brushBuilder.getRoundNessHori());

            useShapeSwitch.setChecked(brushBuilder.getUseShape());
            // Called directly because setChecked notifies only when the state actually changes, so
            // the switch callback cannot be relied on to set the visibility.
            setShapeVisible(brushBuilder.getUseShape());
            useTouchAngleSwitch.setChecked(brushBuilder.getRotFlowFinger());
            reverseShapeSwitch.setChecked(brushBuilder.getReverseShape());
            shapeColorSwitch.setChecked(brushBuilder.getShapeColor());
            // Same reason as setShapeVisible above: the enabled state has to follow the builder
            // even when the switch does not fire.
            setShapeColorEnabled(brushBuilder.getShapeColor());
            // The field is a protobuf BoolValue wrapper; an unset wrapper reads as false.
            shapeColorAlphaSwitch.setChecked(brushBuilder.getRgbToAlpha().getValue());
            squareBrushSwitch.setChecked(brushBuilder.getSquare());

            // Cleared and the listeners restored only after every value is in place.
            updating = false;
            widthMaxSeekbar.setEventListner(this);
            opacityMaxSeekbar.setEventListner(this);

        }

        /**
         * Shows the builder's mask path as a bitmap. A path with the first prefix produces no
         * bitmap, so the image is cleared with null. The two other prefixes go through
         * TextureManager's scaled loader, and any other path is decoded from its file at full
         * size, where a decode failure also yields null. An exception is printed and leaves the
         * previous image in place.
         */
        private void loadMaskPreview() {
            try {
                Bitmap bitmapMask = null;
                TextureManager texMgr = TextureManager.getInstanceC();
                String name = brushBuilder.getMaskTexPath();
                if (name.startsWith(decrypt("HBYSBAcdBAM="))) {
                    // no preview bitmap for this kind of path
                } else if (name.startsWith(decrypt("GAA=")) || name.startsWith(decrypt("GAc="))) {
                    bitmapMask = texMgr.loadScaledBitmap(TextureManager.resolvePath(null, name));
                } else {
                    bitmapMask = BitmapFactory.decodeFile(TextureManager.resolvePath(null, name));
                }
                shapeImage.setImageBitmap(bitmapMask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void setShapeVisible(boolean useShape) {
            shapeLayout.setVisibility(useShape ? VISIBLE : GONE);
        }

        @Override
        public void bind() {
            refreshControls();
            loadMaskPreview();
            onRequestGetPreview();
        }

        /**
         * Runs from the constructor and again from the adapter when another brush is shown. It
         * replaces the builder that all listeners write to and rebuilds the width seekbar from the
         * new brush's minimum and maximum width. The click listener captures this call's builder
         * and editListener, so a later call replaces it.
         */
        public void setBrush(BrushModel.Brush.Builder brushBuilder, BasePaintView paintView, BrushEditListener editListener) {
            this.brushBuilder = brushBuilder;
            this.paintView = paintView;

            widthMaxSeekbar.setupInfo(decrypt("jezQlu7D"), decrypt("j+fRl977hNTXjcPl"),
                    brushBuilder.getMinWidth(), brushBuilder.getMaxWidth(), 0, BrushSeekbarView.SettingType.INT, 1.0f, this);

            shapeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(editListener != null) {
                        editListener.onPickShapeTexture(brushBuilder);
                    }
                }
            });

        }

        public void setValueListener(ValueChangeListener listener) {
            this.valueListener = listener;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()){
                case R.id.useShapeSwitch :
                    brushBuilder.setUseShape(b);
                    // Hides or shows the shape section at once, without waiting for a rebind.
                    setShapeVisible(b);
                    break;
                case R.id.square_brush :
                    brushBuilder.setSquare(b);
                    break;
                case R.id.use_touch_angle :
                    brushBuilder.setRotFlowFinger(b);
                    break;
                case R.id.reverseShapeSwitch :
                    brushBuilder.setReverseShape(b);
                    break;
                case R.id.shapeColorSwitch :
                    brushBuilder.setShapeColor(b);
                    // Keeps the reverse-shape and colour-to-alpha switches disabled whenever shape
                    // colour is on.
                    setShapeColorEnabled(b);
                    break;
                case R.id.shapeColorAlphaSwitch :
                    // The field is a protobuf wrapper message, so a BoolValue builder carries the
                    // flag instead of a plain boolean.
                    brushBuilder.setRgbToAlpha(BoolValue.newBuilder().setValue(b));
                    break;
                case R.id.hori_yuandu :
                    brushBuilder.setRoundNessHori(b);
                    // Updates the roundness preview together with the builder.
                    roundnessPreview.setRoundnessHori(b);
                    break;
            }

            if(!updating) {
                onRequestGetPreview();
            }
        }

        @Override
        public void onRequestGetPreview() {
            paintView.drawSampleLine();
        }

        @Override
        public void onStartTrackListener(BrushSeekbarView seekbarView) {

        }

        @Override
        public void onStopTrackListener(BrushSeekbarView seekbarView, float value) {

        }

        @Override
        public void onValueChangeListener(BrushSeekbarView seekbarView, float value) {
            switch (seekbarView.getId()) {
                case R.id.width_max :
                    brushBuilder.setWidth(value);
                    if(valueListener != null) {
                        valueListener.onValueChanged(1, value);
                    }
                    break;
                case R.id.opacity_max :
                    brushBuilder.setAlpha(value);
                    if(valueListener != null) {
                        valueListener.onValueChanged(2, value);
                    }
                    break;
                case R.id.liuliang_max :
                    brushBuilder.setBrushFlow(value);
                    break;
                case R.id.spacing :
                    brushBuilder.setSpacing(value);
                    break;
                case R.id.dynamic_spacing :
                    brushBuilder.setDynamicSpa(value);
                    break;
                case R.id.angle :
                    brushBuilder.setRotation(value);
                    break;
                case R.id.dynamic_angle :
                    brushBuilder.setDynamicRot(value);
                    break;
                case R.id.yuandu :
                    brushBuilder.setRoundness(value);
                    // The roundness preview follows the slider while it moves.
                    roundnessPreview.setRoundness(value);
                    break;
                case R.id.hardness :
                    brushBuilder.setHardness(value);
                    break;
                case R.id.hollowVal :
                    brushBuilder.setHollowVal(value);
                    break;
                case R.id.smearStrength :
                    // Inverse of the mapping in refreshControls: a seekbar value of 0.25 stores
                    // 0.25 * 2 - 1 = -0.5.
                    brushBuilder.setSmearStrength(value * 2.0f - 1.0f);
                    break;
            }
        }
    }


    /**
     * Page 2. The width minimum and the flow minimum each have two seekbars, an absolute one and a
     * percent one, and only one of each pair is visible, chosen by the builder's pressUsePercent
     * flag.
     */
    static class PressureViewHolder extends SettingViewHolder
            implements CompoundButton.OnCheckedChangeListener, BrushSeekbarView.SeekbarListener{

        BrushModel.Brush.Builder brushBuilder;
        BasePaintView paintView;
        /**
         * Kept for the PopupMenu, which needs a Context.
         */
        Context context;
        boolean updating = false;

        BrushSeekbarView widthMinSeekbar;
        BrushSeekbarView widthMinPercentSeekbar;
        BrushSeekbarView widthRandomSeekbar;
        BrushSeekbarView liuliangMinSeekbar;
        BrushSeekbarView liuliangMinPercentSeekbar;
        BrushSeekbarView liuliangRandomSeekbar;
        BrushSeekbarView minOpacitySeekbar;

        SwitchCompat useSupportSwitch;
        SwitchCompat speedPressSwitch;
        SwitchCompat transmitSwitch;
        SwitchCompat flowSmoothSwitch;

        /**
         * Tappable row that opens the percent/absolute menu; pressCalTypeNameTv shows the current
         * choice.
         */
        View pressCalTypeLayout;
        TextView pressCalTypeNameTv;

        public PressureViewHolder(@NonNull View itemView, BrushModel.Brush.Builder brushBuilder, BasePaintView paintView,
                                  ColorfulTheme.ColorfulBuilder colorfulBuilder) {
            super(itemView);

            context = itemView.getContext();
            widthMinSeekbar = itemView.findViewById(R.id.width_min);
            widthMinPercentSeekbar = itemView.findViewById(R.id.width_min_percent);
            widthRandomSeekbar = itemView.findViewById(R.id.width_random);
            liuliangMinSeekbar = itemView.findViewById(R.id.liuliang_min);
            liuliangMinPercentSeekbar =itemView.findViewById(R.id.liuliang_min_percent);
            liuliangRandomSeekbar = itemView.findViewById(R.id.liuliang_random);
            minOpacitySeekbar = itemView.findViewById(R.id.min_opacity_setting);

            useSupportSwitch = itemView.findViewById(R.id.useSupportSwitch);
            speedPressSwitch = itemView.findViewById(R.id.speedPressSwitch);
            transmitSwitch = itemView.findViewById(R.id.transmit);
            flowSmoothSwitch = itemView.findViewById(R.id.switchView_flow_smooth);

            pressCalTypeLayout = itemView.findViewById(R.id.press_cal_type_layout);
            // The row's background is built in code from a dp-converted radius, the bg_color and
            // small_divider colours and a width of 1.
            pressCalTypeLayout.setBackground(ThemeDrawables.createStrokedRoundRect(
                    com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(4.0f),
                    ResourceUtils.getColor(R.color.bg_color), 1,
                    ResourceUtils.getColor(R.color.small_divider)
            ));
            pressCalTypeNameTv = itemView.findViewById(R.id.press_cal_type_name_tv);

            //初始化seekbars
            widthMinPercentSeekbar.setupInfo(decrypt("jdfNlcLghP77jvf1"), decrypt("ju/qlcLghuvEjc3u"),
                    0, 1, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this, false, true);
            widthRandomSeekbar.setupInfo(null, decrypt("genllu7V"),
                    0, 1, 0, BrushSeekbarView.SettingType.FLOAT,0.01f, this);

            // The absolute and percent flow seekbars share their labels and the 0 to 1 range; they
            // differ only in the builder field they write.
            liuliangMinSeekbar.setupInfo(decrypt("jsbrmfXghP77jvf1"), decrypt("ju/qlcLghPDM"),
                    0, 1, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            liuliangMinPercentSeekbar.setupInfo(decrypt("jsbrmfXghP77jvf1"), decrypt("ju/qlcLghPDM"),
                    0, 1, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            liuliangRandomSeekbar.setupInfo(null, decrypt("genllu7V"),
                    0, 1, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            minOpacitySeekbar.setupInfo(null, decrypt("ju/qlcLghcj9gfPllurhhMrW"),
                    0, 1, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            // Its label text size is set to 11sp after setup.
            minOpacitySeekbar.getSettingNameTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            useSupportSwitch.setOnCheckedChangeListener(this);
            speedPressSwitch.setOnCheckedChangeListener(this);
            transmitSwitch.setOnCheckedChangeListener(this);
            flowSmoothSwitch.setOnCheckedChangeListener(this);

            TextView tvWidthSetting = itemView.findViewById(R.id.tv_max_min_pressure);
            TextView tvLiuLiangSetting = itemView.findViewById(R.id.tv_liuliang_pressure);
            TextView tvTransmitSetting = itemView.findViewById(R.id.tv_chuandi);
            TextView tvSpeedPressSetting = itemView.findViewById(R.id.tv_speed_to_pressure);
            TextView tvMethodSetting = itemView.findViewById(R.id.tv_pressure_method);
            TextView tvFlowSmooth = itemView.findViewById(R.id.flow_smooth_tv);
            if(colorfulBuilder != null) {
                colorfulBuilder.addTextColor(R.attr.name_text_color,
                        tvWidthSetting, tvLiuLiangSetting, tvTransmitSetting, tvSpeedPressSetting);
                colorfulBuilder.addTextColor(R.attr.paint_setting_item_sub_text_color,
                        tvMethodSetting, tvFlowSmooth);
                colorfulBuilder.addListeners(widthMinPercentSeekbar, widthRandomSeekbar, liuliangMinSeekbar,
                        liuliangMinPercentSeekbar, liuliangRandomSeekbar, minOpacitySeekbar);
            }

            setBrush(brushBuilder, paintView);
        }

        /**
         * With pressure support off, all three width controls are hidden. With it on, the random
         * seekbar is shown and pressUsePercent picks between the percent and absolute minimum. The
         * flow seekbars are not touched here.
         */
        private void setPressureVisible(boolean useSupport) {
            if(useSupport) {
                if(brushBuilder.getPressUsePercent()) {
                    widthMinSeekbar.setVisibility(GONE);
                    widthMinPercentSeekbar.setVisibility(VISIBLE);
                }else {
                    widthMinSeekbar.setVisibility(VISIBLE);
                    widthMinPercentSeekbar.setVisibility(GONE);
                }
                widthRandomSeekbar.setVisibility(VISIBLE);
            }else {
                widthMinSeekbar.setVisibility(GONE);
                widthMinPercentSeekbar.setVisibility(GONE);
                widthRandomSeekbar.setVisibility(GONE);
            }
        }

        @Override
        public void bind() {
            // Same pattern as the other pages: updating keeps the switch callbacks from redrawing,
            // and one preview is drawn at the end.
            updating = true;
            widthMinSeekbar.setProgressFromBrushValue(brushBuilder.getSmallWidth());
            widthMinPercentSeekbar.setProgressFromBrushValue(brushBuilder.getSmallWidthPercent());
            widthRandomSeekbar.setProgressFromBrushValue(brushBuilder.getDynamicWidth());
            speedPressSwitch.setChecked(brushBuilder.getSpeedPress());
            useSupportSwitch.setChecked(brushBuilder.getSupportPressure());
            // Called directly because setChecked does not notify when the state is unchanged.
            setPressureVisible(brushBuilder.getSupportPressure());
            flowSmoothSwitch.setChecked(brushBuilder.getBrushFlowSmooth());
            transmitSwitch.setChecked(brushBuilder.getTransmit());
            // The minimum-opacity seekbar is visible only while transmit is on.
            minOpacitySeekbar.setVisibility(brushBuilder.getTransmit() ? VISIBLE : GONE);
            liuliangMinSeekbar.setProgressFromBrushValue(brushBuilder.getSmallBrushFlow());
            liuliangMinPercentSeekbar.setProgressFromBrushValue(brushBuilder.getSmallBrushFlowPercent());
            liuliangRandomSeekbar.setProgressFromBrushValue(brushBuilder.getDynamicBrushFlow());
            minOpacitySeekbar.setProgressFromBrushValue(brushBuilder.getSmallAlpha());

            // Repeats the width choice from setPressureVisible and also sets the flow pair and the
            // menu row label, which depend on pressUsePercent alone.
            if(brushBuilder.getPressUsePercent()) {
                pressCalTypeNameTv.setText(decrypt("j+rUlfrph9/k"));
                if(brushBuilder.getSupportPressure()) {
                    widthMinSeekbar.setVisibility(GONE);
                    widthMinPercentSeekbar.setVisibility(VISIBLE);
                }
                liuliangMinSeekbar.setVisibility(GONE);
                liuliangMinPercentSeekbar.setVisibility(VISIBLE);
            }else {
                pressCalTypeNameTv.setText(decrypt("j8j3ld3WhPDM"));
                if(brushBuilder.getSupportPressure()) {
                    widthMinSeekbar.setVisibility(VISIBLE);
                    widthMinPercentSeekbar.setVisibility(GONE);
                }
                liuliangMinSeekbar.setVisibility(VISIBLE);
                liuliangMinPercentSeekbar.setVisibility(GONE);
            }

            updating = false;
            onRequestGetPreview();
        }

        /**
         * Stores the builder, rebuilds the absolute width-minimum seekbar with this brush's width
         * range, and replaces the menu row's click listener so that it edits this builder.
         */
        public void setBrush(BrushModel.Brush.Builder brushBuilder, BasePaintView paintView) {
            this.brushBuilder = brushBuilder;
            this.paintView = paintView;
            widthMinSeekbar.setupInfo(decrypt("jdfNlcLghP77jvf1"), decrypt("ju/qlcLghuvEjc3u"),
                    brushBuilder.getMinWidth(), brushBuilder.getMaxWidth(), 0, BrushSeekbarView.SettingType.INT, 1.0f, this, false, true);
            pressCalTypeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh menu on every tap, anchored under the row, with its items taken from
                    // brush_press_cal_type.
                    PopupMenu popupMenu = new PopupMenu(context, pressCalTypeLayout, Gravity.BOTTOM);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            int id = menuItem.getItemId();
                            // Both branches mirror bind: the width pair switches only while
                            // pressure support is on, the flow pair always.
                            if(id == R.id.type_percent) {
                                //改变画笔预览区显示
                                brushBuilder.setPressUsePercent(true);

                                if(brushBuilder.getSupportPressure()) {
                                    widthMinSeekbar.setVisibility(GONE);
                                    widthMinPercentSeekbar.setVisibility(VISIBLE);
                                }

                                liuliangMinSeekbar.setVisibility(GONE);
                                liuliangMinPercentSeekbar.setVisibility(VISIBLE);
                            }else if(id == R.id.type_absolute) {
                                brushBuilder.setPressUsePercent(false);
                                if(brushBuilder.getSupportPressure()) {
                                    widthMinSeekbar.setVisibility(VISIBLE);
                                    widthMinPercentSeekbar.setVisibility(GONE);
                                }
                                liuliangMinSeekbar.setVisibility(VISIBLE);
                                liuliangMinPercentSeekbar.setVisibility(GONE);
                            }

                            // The row label shows the chosen item's title.
                            pressCalTypeNameTv.setText(menuItem.getTitle());

                            if(!updating) {
                                onRequestGetPreview();
                            }
                            return false;
                        }
                    });
                    popupMenu.inflate(R.menu.brush_press_cal_type);
                    popupMenu.getMenu();
                    popupMenu.show();
                }
            });

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()){
                case R.id.speedPressSwitch :
                    brushBuilder.setSpeedPress(b);
                    break;
                case R.id.useSupportSwitch :
                    brushBuilder.setSupportPressure(b);
                    // The width controls appear or disappear together with pressure support.
                    setPressureVisible(b);
                    break;
                case R.id.transmit :
                    brushBuilder.setTransmit(b);
                    // Transmit also controls whether the minimum-opacity seekbar is shown.
                    minOpacitySeekbar.setVisibility(b ? VISIBLE : GONE);
                    break;
                case R.id.switchView_flow_smooth :
                    brushBuilder.setBrushFlowSmooth(b);
                    break;
            }

            if(!updating) {
                onRequestGetPreview();
            }
        }


        @Override
        public void onStartTrackListener(BrushSeekbarView seekbarView) {

        }

        @Override
        public void onStopTrackListener(BrushSeekbarView seekbarView, float value) {

        }

        @Override
        public void onValueChangeListener(BrushSeekbarView seekbarView, float value) {
            switch (seekbarView.getId()) {
                case R.id.width_min :
                    brushBuilder.setSmallWidth(value);
                    break;
                case R.id.width_min_percent :
                    brushBuilder.setSmallWidthPercent(value);
                    break;
                case R.id.width_random :
                    brushBuilder.setDynamicWidth(value);
                    break;
                case R.id.liuliang_min :
                    brushBuilder.setSmallBrushFlow(value);
                    break;
                case R.id.liuliang_min_percent :
                    brushBuilder.setSmallBrushFlowPercent(value);
                    break;
                case R.id.liuliang_random :
                    brushBuilder.setDynamicBrushFlow(value);
                    break;
                case R.id.min_opacity_setting :
                    brushBuilder.setSmallAlpha(value);
                    break;
            }
        }

        @Override
        public void onRequestGetPreview() {
            paintView.drawSampleLine();
        }
    }

    /**
     * Page 1: spread settings and the colour-random H, S and V amounts; each group's detail views
     * are hidden while its switch is off.
     */
    static class SpreadViewHolder extends SettingViewHolder
        implements CompoundButton.OnCheckedChangeListener, BrushSeekbarView.SeekbarListener{

        BrushModel.Brush.Builder brushBuilder;
        BasePaintView paintView;
        boolean updating = false;

        View spreadContentView;
        SwitchCompat spreadSwitch;
        SwitchCompat twoAxleSwitch;
        BrushSeekbarView spreadSeekbar;
        BrushSeekbarView spreadNumSeekbar;
        BrushSeekbarView spreadNumRandomSeekbar;

        View colorRandContentView;
        View everyBrushRectView;
        SwitchCompat colorRandSwitch;
        SwitchCompat everyBrushRectSwitch;
        BrushSeekbarView colorRandHSeekbar;
        BrushSeekbarView colorRandSSeekbar;
        BrushSeekbarView colorRandVSeekbar;

        public SpreadViewHolder(@NonNull View itemView, BrushModel.Brush.Builder brushBuilder, BasePaintView paintView,
                                ColorfulTheme.ColorfulBuilder colorfulBuilder) {
            super(itemView);
            itemView.getContext();

            spreadContentView = itemView.findViewById(R.id.spread_content_view);
            spreadSwitch = itemView.findViewById(R.id.switchView_spread);
            twoAxleSwitch = itemView.findViewById(R.id.switchView_two_axle);
            spreadSeekbar = itemView.findViewById(R.id.spread_seekbar);
            spreadNumSeekbar = itemView.findViewById(R.id.spread_num_seekbar);
            spreadNumRandomSeekbar = itemView.findViewById(R.id.spread_num_random_seekbar);
            colorRandContentView = itemView.findViewById(R.id.color_rand_content_view);
            everyBrushRectView = itemView.findViewById(R.id.every_brushRect_view);
            colorRandSwitch = itemView.findViewById(R.id.switchView_color_rand);
            everyBrushRectSwitch = itemView.findViewById(R.id.switchView_every_brushRect);
            colorRandHSeekbar = itemView.findViewById(R.id.color_randH_seekbar);
            colorRandSSeekbar = itemView.findViewById(R.id.color_randS_seekbar);
            colorRandVSeekbar = itemView.findViewById(R.id.color_randV_seekbar);

            //seekbars
            spreadSeekbar.setupInfo(decrypt("jubJlcrs"), decrypt("jubJlcrs"),
                    0, 10.0f, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            spreadNumSeekbar.setupInfo(decrypt("jubJlcrs"), decrypt("jubamfXg"),
                    1, 16.0f, 0, BrushSeekbarView.SettingType.INT, 1.0f, this);
            spreadNumRandomSeekbar.setupInfo(decrypt("jubJlcrs"), decrypt("jubamfXgiOr/ju/Q"),
                    0, 1.0f, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            colorRandHSeekbar.setupInfo(decrypt("gdH2mPvdhPrYjvPr"), decrypt("gPrYl+nX"),
                    0, 1.0f, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            colorRandSSeekbar.setupInfo(decrypt("gdH2mPvdhPrYjvPr"), decrypt("gdbbleDjhMrW"),
                    0, 1.0f, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            colorRandVSeekbar.setupInfo(decrypt("gdH2mPvdhPrYjvPr"), decrypt("juvklcjJ"),
                    0, 1.0f, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);

            spreadSwitch.setOnCheckedChangeListener(this);
            twoAxleSwitch.setOnCheckedChangeListener(this);
            colorRandSwitch.setOnCheckedChangeListener(this);
            everyBrushRectSwitch.setOnCheckedChangeListener(this);

            if(colorfulBuilder != null) {
                TextView tvSpreadSetting = itemView.findViewById(R.id.tv_spread);
                TextView tvTwoAxleSetting = itemView.findViewById(R.id.tv_two_axle);
                TextView tvColorRandSetting = itemView.findViewById(R.id.tv_color_rand);
                TextView tvBrushRectSetting = itemView.findViewById(R.id.tv_every_brushRect);
                colorfulBuilder.addTextColor(R.attr.name_text_color, tvSpreadSetting, tvColorRandSetting);
                colorfulBuilder.addTextColor(R.attr.paint_setting_item_sub_text_color, tvTwoAxleSetting, tvBrushRectSetting);
                colorfulBuilder.addListeners(spreadSeekbar, spreadNumSeekbar, spreadNumRandomSeekbar, colorRandHSeekbar,
                        colorRandSSeekbar, colorRandVSeekbar);
            }

            // Here setBrush sets up nothing that depends on the brush and only stores the
            // references.
            setBrush(brushBuilder, paintView);
        }

        @Override
        public void bind() {
            // updating keeps the four switch callbacks from redrawing while values load; one
            // preview follows at the end.
            updating = true;
            spreadSeekbar.setProgressFromBrushValue(brushBuilder.getSpreadVal());
            // The count seekbar's minimum is 1, so a stored count of 0 is shown as 1.
            spreadNumSeekbar.setProgressFromBrushValue(Math.max(1, brushBuilder.getSpreadPoints()));
            spreadNumRandomSeekbar.setProgressFromBrushValue(brushBuilder.getDynamicSpreadPoints());
            spreadSwitch.setChecked(brushBuilder.getSpread());
            twoAxleSwitch.setChecked(brushBuilder.getSpreadXY());
            // Visibility is set from the builder directly, since setChecked does not fire for an
            // unchanged state.
            spreadContentView.setVisibility(brushBuilder.getSpread() ? VISIBLE : GONE);
            colorRandSwitch.setChecked(brushBuilder.getOpenColorRand());
            everyBrushRectSwitch.setChecked(brushBuilder.getAllBrushRect());
            colorRandContentView.setVisibility(brushBuilder.getOpenColorRand() ? VISIBLE : GONE);
            // The every-brush-rect row is shown and hidden together with the H, S and V group.
            everyBrushRectView.setVisibility(brushBuilder.getOpenColorRand() ? VISIBLE : GONE);
            colorRandHSeekbar.setProgressFromBrushValue(brushBuilder.getColorRandH());
            colorRandSSeekbar.setProgressFromBrushValue(brushBuilder.getColorRandS());
            colorRandVSeekbar.setProgressFromBrushValue(brushBuilder.getColorRandV());
            updating = false;
            onRequestGetPreview();
        }

        public void setBrush(BrushModel.Brush.Builder brushBuilder, BasePaintView paintView) {
            this.brushBuilder = brushBuilder;
            this.paintView = paintView;

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.switchView_spread :
                    // The view is updated before the builder; the order has no effect here, since
                    // neither step reads the other.
                    spreadContentView.setVisibility(b ? VISIBLE : GONE);
                    brushBuilder.setSpread(b);
                    break;
                case R.id.switchView_two_axle :
                    brushBuilder.setSpreadXY(b);
                    break;
                case R.id.switchView_color_rand :
                    colorRandContentView.setVisibility(b ? VISIBLE : GONE);
                    // Same grouping as in bind: the every-brush-rect row goes with the
                    // colour-random switch.
                    everyBrushRectView.setVisibility(b ? VISIBLE : GONE);
                    brushBuilder.setOpenColorRand(b);
                    break;
                case R.id.switchView_every_brushRect :
                    brushBuilder.setAllBrushRect(b);
                    break;
            }
            // No redraw while bind is loading; bind draws once itself.
            if(!updating) {
                onRequestGetPreview();
            }
        }

        @Override
        public void onStartTrackListener(BrushSeekbarView seekbarView) {

        }

        @Override
        public void onStopTrackListener(BrushSeekbarView seekbarView, float value) {

        }

        @Override
        public void onValueChangeListener(BrushSeekbarView seekbarView, float value) {
            switch (seekbarView.getId()) {
                case R.id.spread_seekbar :
                    brushBuilder.setSpreadVal(value);
                    break;
                case R.id.spread_num_seekbar :
                    // Truncated to int; the seekbar moves in whole steps of 1, so 7.0 stores 7.
                    brushBuilder.setSpreadPoints((int)value);
                    break;
                case R.id.spread_num_random_seekbar :
                    brushBuilder.setDynamicSpreadPoints(value);
                    break;
                case R.id.color_randH_seekbar :
                    brushBuilder.setColorRandH(value);
                    break;
                case R.id.color_randS_seekbar :
                    brushBuilder.setColorRandS(value);
                    break;
                case R.id.color_randV_seekbar :
                    brushBuilder.setColorRandV(value);
                    break;
            }
        }

        @Override
        public void onRequestGetPreview() {
            paintView.drawSampleLine();
        }
    }


    /**
     * Page 3: texture image, scale, contrast and depth, plus on/off, reverse and offset switches.
     */
    static class TextureViewHolder extends SettingViewHolder
        implements CompoundButton.OnCheckedChangeListener, BrushSeekbarView.SeekbarListener{

        BrushModel.Brush.Builder brushBuilder;
        BasePaintView paintView;
        boolean updating = false;

        View textureLayout;

        LayerImageView textureImage;
        BrushSeekbarView texScaleSeekbar;
        BrushSeekbarView texContrastSeekbar ;
        BrushSeekbarView texDepthSeekbar;
        SwitchCompat reverseTexSwitch;
        SwitchCompat useTexOffsetSwitch;
        SwitchCompat useTexSwitch;

        public TextureViewHolder(@NonNull View itemView, BrushModel.Brush.Builder brushBuilder, BasePaintView paintView,
                                 BrushEditListener editListener, ColorfulTheme.ColorfulBuilder colorfulBuilder) {
            super(itemView);

            textureLayout = itemView.findViewById(R.id.tex_setting_layout);
            textureImage = itemView.findViewById(R.id.brush_tex_img);
            useTexOffsetSwitch = itemView.findViewById(R.id.useTexOffsetSwitch);
            reverseTexSwitch = itemView.findViewById(R.id.reverseTexSwitch);
            useTexSwitch = itemView.findViewById(R.id.useTexSwitch);
            texScaleSeekbar = itemView.findViewById(R.id.tex_scale);
            texContrastSeekbar = itemView.findViewById(R.id.tex_contrast);
            texDepthSeekbar = itemView.findViewById(R.id.tex_depth);

            //初始化seekbar
            texScaleSeekbar.setupInfo(null, decrypt("j8/DlubR"),
                    0, 10, 0, BrushSeekbarView.SettingType.FLOAT, 0.01f, this);
            texContrastSeekbar.setupInfo(null, decrypt("jdzTlt37hMrW"),
                    -100, 100, 0, BrushSeekbarView.SettingType.INT, 1.0f, this);
            texDepthSeekbar.setupInfo(null, decrypt("jsTblcjJ"),
                    0, 100, 0, BrushSeekbarView.SettingType.INT, 1.0f, this);

            useTexOffsetSwitch.setOnCheckedChangeListener(this);
            reverseTexSwitch.setOnCheckedChangeListener(this);
            useTexSwitch.setOnCheckedChangeListener(this);

            TextView tvTextureSetting = itemView.findViewById(R.id.tv_texture_setting);
            TextView tvRandomSetting = itemView.findViewById(R.id.tv_random_off);
            TextView tvTexFanZhuan = itemView.findViewById(R.id.tv_pic_fanzhuan);
            if(colorfulBuilder != null) {
                colorfulBuilder.addTextColor(R.attr.name_text_color, tvTextureSetting);
                colorfulBuilder.addTextColor(R.attr.paint_setting_item_sub_text_color, tvRandomSetting, tvTexFanZhuan);
                colorfulBuilder.addListeners(texScaleSeekbar, texContrastSeekbar, texDepthSeekbar);
            }

            setBrush(brushBuilder, paintView, editListener);
        }

        /**
         * The texture layout and its three seekbars are hidden while the texture is off.
         */
        private void setTextureVisible(boolean useTex) {
            textureLayout.setVisibility(useTex ? VISIBLE : GONE);
            texScaleSeekbar.setVisibility(useTex ? VISIBLE : GONE);
            texContrastSeekbar.setVisibility(useTex ? VISIBLE : GONE);
            texDepthSeekbar.setVisibility(useTex ? VISIBLE : GONE);
        }

        /**
         * Visibility is applied directly after the switches because setChecked does not notify
         * when a switch already has the state being set.
         */
        private void refreshControls() {
            updating = true;
            texScaleSeekbar.setProgressFromBrushValue(brushBuilder.getTexScale());
            texContrastSeekbar.setProgressFromBrushValue(brushBuilder.getContrast());
            texDepthSeekbar.setProgressFromBrushValue(brushBuilder.getDepth());
            reverseTexSwitch.setChecked(brushBuilder.getReverseTex());
            useTexOffsetSwitch.setChecked(brushBuilder.getUseTexOffset());
            useTexSwitch.setChecked(brushBuilder.getUseTex());

            setTextureVisible(brushBuilder.getUseTex());
            updating = false;
        }

        /**
         * Same three-way path handling as loadMaskPreview, applied to the texture path: no bitmap
         * for the first prefix, the scaled loader for the other two, a full-size file decode for
         * anything else.
         */
        private void loadTexturePreview() {
            try {
                TextureManager texMgr = TextureManager.getInstanceC();
                String texname =brushBuilder.getTexPath();
                Bitmap bitmapTex = null;
                if (texname.startsWith(decrypt("HBYSBAcdBAM="))) {
                    // no preview bitmap for this kind of path
                } else if (texname.startsWith(decrypt("GAA=")) || texname.startsWith(decrypt("GAc="))) {
                    bitmapTex = texMgr.loadScaledBitmap(TextureManager.resolvePath(null, texname));
                } else {
                    bitmapTex = BitmapFactory.decodeFile(TextureManager.resolvePath(null, texname));
                }
                textureImage.setImageBitmap(bitmapTex);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void bind() {
            refreshControls();
            loadTexturePreview();
            onRequestGetPreview();
        }

        /**
         * The click listener captures this call's builder and editListener, so each setBrush
         * replaces it to edit the new brush.
         */
        public void setBrush(BrushModel.Brush.Builder brushBuilder, BasePaintView paintView, BrushEditListener editListener) {
            this.brushBuilder = brushBuilder;
            this.paintView = paintView;

            textureImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(editListener != null) {
                        editListener.onPickTexture(brushBuilder);
                    }
                }
            });
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.useTexOffsetSwitch :
                    brushBuilder.setUseTexOffset(b);
                    break;
                case R.id.reverseTexSwitch :
                    brushBuilder.setReverseTex(b);
                    break;
                case R.id.useTexSwitch :
                    brushBuilder.setUseTex(b);
                    // Shows or hides the texture controls at once, without waiting for a rebind.
                    setTextureVisible(b);
                    break;
            }
            // No redraw while refreshControls is loading; bind draws once afterwards.
            if(!updating) {
                onRequestGetPreview();
            }
        }

        @Override
        public void onStartTrackListener(BrushSeekbarView seekbarView) {

        }

        @Override
        public void onStopTrackListener(BrushSeekbarView seekbarView, float value) {

        }

        @Override
        public void onValueChangeListener(BrushSeekbarView seekbarView, float value) {
            switch (seekbarView.getId()) {
                case R.id.tex_contrast :
                    brushBuilder.setContrast((int)value);
                    break;
                case R.id.tex_scale :
                    brushBuilder.setTexScale(value);
                    break;
                case R.id.tex_depth :
                    brushBuilder.setDepth((int)value);
                    break;
            }
        }

        @Override
        public void onRequestGetPreview() {
            paintView.drawSampleLine();
        }
    }


    /**
     * A fixed four-page adapter. getItemViewType returns the position, so each page has its own
     * view type, and the most recently created holder of each type is kept so updateBrush can
     * retarget it.
     */
    static class BrushParamsAdapter extends RecyclerView.Adapter<SettingViewHolder> {

        private BasePaintView paintView;
        private Activity activity;
        private BrushModel.Brush.Builder brushBuilder;
        private BrushEditListener editListener;
        private ColorfulTheme.ColorfulBuilder colorfulBuilder;

        private ShapeViewHolder shapeHolder;
        private SpreadViewHolder spreadHolder;
        private PressureViewHolder pressureHolder;
        private TextureViewHolder textureHolder;
        /**
         * Set only by the constructor and given to the shape holder when that holder is created.
         */
        private ValueChangeListener valueListener;

        public BrushParamsAdapter(Activity activity, BrushModel.Brush.Builder brushBuilder, BasePaintView paintView,
                                  BrushEditListener editListener, ValueChangeListener valueListener,
                                  ColorfulTheme.ColorfulBuilder colorfulBuilder)
        {
            this.valueListener = valueListener;
            // Stores the shared references that onCreateViewHolder will use; no holders exist yet
            // at this point.
            updateBrush(activity, brushBuilder, paintView, editListener, colorfulBuilder);
        }

        /**
         * Stores the new references for holders not yet created and retargets the ones that exist.
         * It does not rebind them, so a notifyDataSetChanged has to follow, as init does.
         */
        public void updateBrush(Activity activity, BrushModel.Brush.Builder brushBuilder, BasePaintView paintView,
                                BrushEditListener editListener, ColorfulTheme.ColorfulBuilder colorfulBuilder) {
            this.colorfulBuilder = colorfulBuilder;
            this.activity = activity;
            this.brushBuilder = brushBuilder;
            this.paintView = paintView;
            this.editListener = editListener;
            if(shapeHolder != null) shapeHolder.setBrush(brushBuilder, paintView, editListener);
            if(spreadHolder != null) spreadHolder.setBrush(brushBuilder, paintView);
            if(pressureHolder != null) pressureHolder.setBrush(brushBuilder, paintView);
            if(textureHolder != null) textureHolder.setBrush(brushBuilder, paintView, editListener);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == 0) {
                shapeHolder = new ShapeViewHolder(LayoutInflater.from(activity).inflate(R.layout.brush_shape_params_setting_view, parent, false),
                        brushBuilder, paintView, editListener, colorfulBuilder);
                // The shape page is the only page that reports values outward.
                shapeHolder.setValueListener(valueListener);

                return shapeHolder;
            }else if(viewType == 1) {
                spreadHolder = new SpreadViewHolder(LayoutInflater.from(activity).inflate(R.layout.brush_dynamic_params_setting_view, parent, false),
                        brushBuilder, paintView, colorfulBuilder);
                return spreadHolder;
            }else if(viewType == 2) {
                pressureHolder = new PressureViewHolder(LayoutInflater.from(activity).inflate(R.layout.brush_pressure_params_setting_view, parent, false),
                        brushBuilder, paintView, colorfulBuilder);
                return pressureHolder;
            }else {
                textureHolder = new TextureViewHolder(LayoutInflater.from(activity).inflate(R.layout.brush_texture_params_setting_view, parent, false),
                        brushBuilder, paintView, editListener, colorfulBuilder);
                return textureHolder;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BrushParamsSettingView.SettingViewHolder holder, int position) {
            holder.bind();
        }

        @Override
        public int getItemCount() {
            // Has to match the branches in onCreateViewHolder and the four labels on the page
            // switch.
            return 4;
        }
    }
}
