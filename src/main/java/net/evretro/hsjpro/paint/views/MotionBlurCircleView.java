/*
 * A circular angle control with a value label. Turning the RotateCircleView reports the angle to a
 * MotionBlurListener and shows it as a whole number plus a decoded suffix, and taps on the value
 * background go to the same listener. Views are found and wired in onFinishInflate. Theme colors
 * take effect only after bindColors has created the color builder; before that, onUiModeChange
 * does nothing.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ruffian.library.widget.RFrameLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.views.RotateCircleView;

import codec.StringDecoder;

import theme.ThemeAttrResolver;
import theme.UiModeListener;

import UiUtils.DensityUtil;

/**
 * 模糊
 */
public class MotionBlurCircleView extends RelativeLayout implements View.OnClickListener, UiModeListener {

    private TextView tv_value;
    private TextView tv_name;
    private RotateCircleView circle_view;
    private RFrameLayout  bg_value;
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;
    private MotionBlurListener eventListener;

    public MotionBlurCircleView(Context context) {
        super(context);
    }

    public MotionBlurCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MotionBlurCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MotionBlurCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run before bindListener, because the listeners are attached to the views
        // that it looks up.
        initView();
        bindListener();
        initData();
    }

    private void initView(){
        tv_name = findViewById(R.id.tv_name);
        bg_value = findViewById(R.id.bg_value);
        tv_value = findViewById(R.id.tv_value);
        circle_view = findViewById(R.id.circle_view);
        // Fixes the dial at 70dp by 70dp.
        circle_view.initSize(DensityUtil.dp2px(70), DensityUtil.dp2px(70));
    }
    private void initData(){

    }

    private void bindListener(){
        circle_view.setAngleValueChangeListener(new RotateCircleView.AngleChangeListener() {
            @Override
            public void onAngleChanged(float angle) {
                // The listener gets the raw float angle first, while the label shows it cut toward
                // zero, so 45.9 displays as 45.
                if(eventListener != null){
                    eventListener.onValueChanged(angle);
                }
                tv_value.setText((int) angle + StringDecoder.decode("qsM="));
            }
        });
        bg_value.setOnClickListener(this);
    }

    /**
     * Needs the view's context to be an Activity, because the cast throws ClassCastException
     * otherwise. It must be called before theme changes can recolor this view.
     */
    public void bindColors(){
        colorfulBuilder = new ColorfulTheme.ColorfulBuilder((Activity)getContext())
                .addTextColor(R.attr.paint_setting_item_sub_text_color, tv_name, tv_value)
                .addListener(circle_view);
    }

    public void setEventChangeListener(MotionBlurListener listener){
        this.eventListener = listener;
    }

    /**
     * Sets the label first and then the dial; for example, 30.7 shows as 30 followed by the
     * suffix.
     */
    public void setAngle(double angle){
        setTvValue(angle);
        circle_view.setAngle(angle);
    }

    public void setTvValue(double angle){
        String showAngle = (int)angle + StringDecoder.decode("qsM=");
        setTvValue(showAngle);
    }

    /**
     * Replaces the label text exactly as given, without the suffix that the numeric overload adds.
     */
    public void setTvValue(String text){
        tv_value.setText(text);
    }

    @Override
    public void onClick(View view) {
        // Only clicks on bg_value are handled, since this view is registered as the click listener
        // on that child alone.
        switch (view.getId()){
            case R.id.bg_value:
                if(eventListener != null){
                    eventListener.onBgValueClick(view);
                }
                break;
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int i) {
        // Does nothing until bindColors has run; after that it reapplies the text colors for the
        // new mode and resolves the value background color again.
        if(colorfulBuilder != null) {
            colorfulBuilder.build().setTheme(i);
            int value_bg_color = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.brush_seekbar_value_bg_color).data;
            bg_value.getHelper().setBackgroundColorNormal(value_bg_color);
        }
    }

    /**
     * onValueChanged receives the unrounded dial angle, and onBgValueClick receives the tapped
     * value background view.
     */
    public interface MotionBlurListener{
        void onValueChanged(float value);
        void onBgValueClick(View view);
    }
}
