/*
 * A settings bar for perspective guides that keeps the current mode, line color, opacity, assist
 * switch, grid size, thickness and unit. It shows the mode, the assist state and the color in its
 * own icons and swatch. Clicks are forwarded to a SettingChangeListener together with the relevant
 * stored values, and the listener decides what to open. The host pushes new values back through
 * the setters: setPerspPointCount, setAssistOpen and setPerspNewColor redraw at once, while the
 * rest only store values for the next settings click. show() refreshes the display and registers
 * for UI-mode changes, which recolor the background and the views bound in bindViewColors.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ruffian.library.widget.RLinearLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.paintlib.module.PerspectiveModule;

import codec.StringDecoder;

import skin.ThemeRegistry;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class PerspectiveSettingView extends RLinearLayout implements View.OnClickListener,UiModeListener {
    /*
     *  形状类型
     */
    private int shapeType = 0;
    /*
     *  透视类型:
     *      单点
     *      双点
     *      三点
     *      等轴测
     *      网格
     */
    private PerspectiveModule.PerspType pointType = PerspectiveModule.PerspType.OnePoint;
    /*
     *  透视线颜色(默认黑色)
     */
    private int perspColor = 0xff000000;
    /*
     *  不透明度(默认1.0)
     */
    private float perspOpacity = 1.0f;
    /*
     *  辅助开关(默认打开)
     */
    private boolean assistOpen = true;
    /*
     *  网格大小(默认1.0)
     */
    private float gridSize = 1.0f;
    /*
     *  线条宽度(默认0.0)
     */
    private float thickness = 0.0f;
    /*
     *  单位
     */
    private String unit = StringDecoder.decode("GAs=");
    /**
     * Icons and labels here are tinted by bindViewColors; point_tv and point_iv also change
     * content with the mode.
     */
    private ImageView point_iv;
    private ImageView corner_mark_iv;
    private ImageView assist_iv;
    private ImageView setting_iv;
    private ImageView close_iv;
    private ImageView confirm_iv;
    private TextView point_tv;
    private TextView assist_tv;
    private TextView setting_tv;
    private TextView color_tv;
    private TextView close_tv;
    private TextView confirm_tv;
    /**
     * Clickable rows, each bound to this view's onClick.
     */
    private View point_view;
    private View assist_view;
    private View setting_view;
    private View color_view;
    private View close_view;
    private View confirm_view;
    /**
     * Round swatch that shows perspColor; redrawn by setColorView.
     */
    private View colorFill;
    private RLinearLayout content_view;
    //主题颜色构造器
    private ColorfulTheme.Builder colorfulBuilder;
    //接口
    private SettingChangeListener changeListener;
    public PerspectiveSettingView(Context context) {
        super(context);
    }
    private void bindListener() {
        point_view.setOnClickListener(this);
        assist_view.setOnClickListener(this);
        setting_view.setOnClickListener(this);
        color_view.setOnClickListener(this);
        close_view.setOnClickListener(this);
        confirm_view.setOnClickListener(this);
    }

    /**
     * Redraws the mode, the assist icon and the swatch from the stored fields; show() calls it.
     */
    private void initData() {
        setPointView();
        setAssistIv();
        setColorView(perspColor);
    }

    private void initView() {
        point_view = findViewById(R.id.point_view);
        assist_view = findViewById(R.id.assist_view);
        setting_view = findViewById(R.id.setting_view);
        color_view = findViewById(R.id.color_view);
        colorFill = findViewById(R.id.colorFill);
        close_view = findViewById(R.id.close_view);
        confirm_view = findViewById(R.id.confirm_view);
        point_iv = findViewById(R.id.point_iv);
        corner_mark_iv = findViewById(R.id.corner_mark_iv);
        assist_iv = findViewById(R.id.assist_iv);
        setting_iv = findViewById(R.id.setting_iv);
        close_iv = findViewById(R.id.close_iv);
        confirm_iv = findViewById(R.id.confirm_iv);
        point_tv = findViewById(R.id.point_tv);
        assist_tv = findViewById(R.id.assist_tv);
        setting_tv = findViewById(R.id.setting_tv);
        color_tv = findViewById(R.id.color_tv);
        close_tv = findViewById(R.id.close_tv);
        confirm_tv = findViewById(R.id.confirm_tv);
        content_view = findViewById(R.id.content_view);
    }

    /**
     * Sets perspColor and redraws the swatch. The weighted luminance is 0.299R + 0.587G + 0.114B
     * scaled to 0..1, and grayLevel is its inverse. Black gives gray 0 and grayLevel 1.0, which is
     * above 0.65, so the alternate stroke color is used. White gives grayLevel 0 and keeps the
     * default stroke.
     */
    private void setColorView(int c){
        perspColor  = c;
        double _gray = 0.299 * Color.red(perspColor) + 0.587 * Color.green(perspColor)
                + 0.114 * Color.blue(perspColor);
        _gray /= 255.0;
        double grayLevel = 1.0 - _gray;
        //设置背景
        int sColor = Color.parseColor(StringDecoder.decode("S0BTQ0tcIw=="));
        // Only colors darker than the 0.65 threshold get the alternate stroke.
        if(grayLevel > 0.65){
            sColor = Color.parseColor(StringDecoder.decode("SzYvNTcqJA=="));
        }
        // Shape with corner radius half the icon width, filled with perspColor, and a 0.33dp
        // stroke in sColor.
        colorFill.setBackground(DrawableFactory.createShape(UiUtils.ResourceStrings.getDimenPx(R.dimen.paint_icon_width)/2,
                perspColor,
                UiUtils.DensityUtil.dp(0.33f),
                sColor));
    }

    /**
     * The label and image start as one-point values, so OnePoint, a null type or any unlisted type
     * shows one-point.
     */
    private void setPointView(){
        String s = UiUtils.ResourceStrings.getString(R.string.persp_one_point);
        int imgId = R.mipmap.ic_persp_one;
        if(pointType == PerspectiveModule.PerspType.OnePoint){
            imgId = R.mipmap.ic_persp_one;
        }
        else if(pointType == PerspectiveModule.PerspType.TwoPoint){
            s = UiUtils.ResourceStrings.getString(R.string.persp_two_point);
            imgId = R.mipmap.ic_persp_two;
        }
        else if(pointType == PerspectiveModule.PerspType.ThreePoint){
            s = UiUtils.ResourceStrings.getString(R.string.persp_three_point);
            imgId = R.mipmap.ic_persp_three;
        }
        else if(pointType == PerspectiveModule.PerspType.Isometric){
            s = UiUtils.ResourceStrings.getString(R.string.persp_isometric);
            imgId = R.mipmap.ic_persp_isometric;
        }
        else if(pointType == PerspectiveModule.PerspType.Grid){
            s = UiUtils.ResourceStrings.getString(R.string.persp_grid);
            imgId = R.mipmap.ic_persp_grid;
        }
        point_tv.setText(s);
        point_iv.setImageDrawable(getResources().getDrawable(imgId));
    }

    /**
     * The builder is created only once and reused, so later calls add bindings to the same
     * builder; onUiModeChange applies these bindings only after this has run.
     */
    public void bindViewColors(Activity context) {
        if(colorfulBuilder == null)colorfulBuilder = new ColorfulTheme.Builder(context);
        colorfulBuilder
                .bindTextColor(R.attr.paint_setting_item_text_color,assist_tv,setting_tv,color_tv,close_tv,confirm_tv)
                .bindTextColor(R.attr.colorAccent,point_tv)
                .bindTintColor(R.attr.colorAccent,point_iv,corner_mark_iv)
                .bindTintColor(R.attr.paint_setting_item_iv_tint_color,assist_iv,setting_iv,close_iv,confirm_iv)
        ;
    }

    public int getPPI() {
        return 300;
    }

    public float getCmPerInch() {
        return 25.4f;
    }

    public String getUnit(){return unit;}



    /**
     * Each case forwards to the listener if one is set; only the assist case changes local state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assist_view:
                // Toggled and redrawn before notifying, so the icon updates even with no listener.
                assistOpen = !assistOpen;
                setAssistIv();
                if(changeListener!=null){
                    changeListener.onAssistChanged(assistOpen);
                }
                break;
            case R.id.close_view:
                if(changeListener!=null){
                    changeListener.onClose();
                }
                break;
            case R.id.color_view:
                if(changeListener!=null){
                    changeListener.onColorClick(v,perspColor);
                }
                break;
            case R.id.confirm_view:
                if(changeListener!=null){
                    changeListener.onConfirm();
                }
                break;
            case R.id.point_view:
                if(changeListener!=null){
                    changeListener.onPointClick(v,pointType);
                }
                break;
            case R.id.setting_view:
                if(changeListener!=null){
                    // Sends the stored values as they are now, including any set through the plain
                    // setters since the last refresh.
                    changeListener.onSettingClick(v,pointType,perspOpacity,gridSize,unit,thickness);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    /**
     * Fixed lower bound of the pixel range, independent of any stored setting.
     */
    public float getPxMinValue() {
        return 0;
    }

    /**
     * Fixed upper bound of the pixel range (3000), independent of any stored setting.
     */
    public float getPxMaxValue() {
        return 3000;
    }

    /**
     * Picks the open or closed icon from assistOpen; the views must already be inflated.
     */
    public void setAssistIv(){
        assist_iv.setImageDrawable(getResources().getDrawable(assistOpen?R.mipmap.ic_persp_assist_open:R.mipmap.ic_persp_assist_close));
    }

    public void setAssistOpen(boolean assistOpen) {
        this.assistOpen = assistOpen;
        setAssistIv();
    }

    /**
     * Only stores the value; nothing is redrawn and the value first leaves this view in
     * onSettingClick.
     */
    public void setGridSize(float gridSize) {
        this.gridSize = gridSize;
    }

    public void setListener(SettingChangeListener changeListener){
        this.changeListener = changeListener;
    }

    /**
     * Routed through setColorView so the stored color and the swatch change together.
     */
    public void setPerspNewColor(int perspColor){
        setColorView(perspColor);
    }

    public void setPerspOpacity(float opacity){
        perspOpacity = opacity;
    }

    /**
     * Stores the type and relabels the mode row at once, unlike the value-only setters.
     */
    public void setPerspPointCount(PerspectiveModule.PerspType ptc){
        pointType = ptc;
        setPointView();
    }

    public void setSizeUnit(String s){
        unit = s;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    /**
     * The listener's onShow runs before the display refresh, so values it pushes through setters
     * are drawn by initData.
     */
    public void show(){
        if(changeListener!=null){
            changeListener.onShow();
        }
        initData();
        // Registration lets onUiModeChange run on later theme switches.
        ThemeRegistry.getInstance().register(this);
    }

    /**
     * The background is resolved from the current theme attribute on every change. Bound views are
     * recolored only if bindViewColors has created the builder.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
       content_view.getHelper().setBackgroundColorNormal(ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_view_bg_color).data);
       if(colorfulBuilder!=null)colorfulBuilder.build().applyMode(mode);
    }

    /**
     * Every view-carrying callback passes the clicked row, and the values passed are the stored
     * fields at click time.
     */
    public interface SettingChangeListener{
        void onAssistChanged(boolean openAssist);
        void onPointClick(View pointView,PerspectiveModule.PerspType pointCount);
        void onColorClick(View colorView,int color);
        void onSettingClick(View settingView,PerspectiveModule.PerspType pointCount,float opacity,float gridSize,String unit,float thickness);
        void onClose();
        void onConfirm();
        void onShow();
    }

    public PerspectiveSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PerspectiveSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
