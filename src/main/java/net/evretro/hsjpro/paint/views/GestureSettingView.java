package net.evretro.hsjpro.paint.views;

import UiUtils.ResourceStrings;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.R;

import net.evretro.hsjpro.common.ColorPaletteManager;

import listener.CloseListener;

import theme.DrawableFactory;

public class GestureSettingView extends ShadowLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
  private View content_view;
  private SwitchCompat double_fingers_switch;
  private SwitchCompat third_fingers_switch;
  private SwitchCompat single_fingers_switch;
  private ImageView close_iv;
  private ColorPaletteManager mPaintSetting;
  private CloseListener listener;

  public GestureSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public GestureSettingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public GestureSettingView(Context context) {
    super(context);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    initView();
    initData();
    bindListener();
  }

  private void bindListener() {
    setOnClickListener(this);
    close_iv.setOnClickListener(this);
    double_fingers_switch.setOnCheckedChangeListener(this);
    third_fingers_switch.setOnCheckedChangeListener(this);
    single_fingers_switch.setOnCheckedChangeListener(this);


  }

  private void initData() {
    double_fingers_switch.setChecked(mPaintSetting.isDoubleFingersEnabled());
    third_fingers_switch.setChecked(mPaintSetting.isThirdFingersEnabled());
    single_fingers_switch.setChecked(mPaintSetting.isSingleFingersEnabled());
  }

  private void initView() {
    mPaintSetting = ColorPaletteManager.getInstance();
    content_view = findViewById(R.id.content_view);
    double_fingers_switch = (SwitchCompat) findViewById(R.id.double_fingers_switch);
    third_fingers_switch = (SwitchCompat) findViewById(R.id.third_fingers_switch);
    single_fingers_switch = (SwitchCompat) findViewById(R.id.single_fingers_switch);
    close_iv = (ImageView) findViewById(R.id.close_iv);
    content_view .setBackground(DrawableFactory.roundRect(ResourceStrings.getDimen(R.dimen.app_setting_view_corner), Color.TRANSPARENT));

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    int id = buttonView.getId();
    if (id == R.id.double_fingers_switch) {
      mPaintSetting.setDoubleFingersEnabled(isChecked);
    } else if (id == R.id.third_fingers_switch) {
      mPaintSetting.setThirdFingersEnabled(isChecked);
    } else if (id == R.id.single_fingers_switch) {
      mPaintSetting.setSingleFingersEnabled(isChecked);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId()==R.id.close_iv&&listener!=null){
      listener.onClose();
    }

  }

  public void init() {
    initData();
  }

  public void setListener(CloseListener listener) {
    this.listener = listener;
  }
}
