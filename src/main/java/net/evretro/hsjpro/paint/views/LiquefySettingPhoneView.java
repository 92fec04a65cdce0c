/*
 * Shows a phone-sized toolbar for the liquefy tool: brush size and strength seekbars, a tool-type
 * picker, a sharpening toggle, and recreate, reset, cancel and confirm buttons. Settings are read
 * from and saved to the shared ColorPaletteManager singleton, and user actions go out through the
 * LiquidEventListener. The layout must be inflated first, because onFinishInflate looks up the
 * child views; init(...) comes after that to load the stored values and the pixel-canvas flag. The
 * type picker and the recreate slider open in bubble popups, which share one popup field, so only
 * one of them is shown at a time.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RLinearLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.views.NumberKeyBoardNew;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.model.LiquefySetting;

import codec.StringDecoder;

import UiUtils.DensityUtil;

import net.evretro.hsjpro.common.ColorPaletteManager;

import keyboard.NumberInputListener;

import liquefy.LiquidEventListener;

import theme.UiModeListener;
import theme.ThemeAttrResolver;

public class LiquefySettingPhoneView extends LinearLayout implements View.OnClickListener, BrushSeekbarView.SeekbarListener, UiModeListener {
  /**
   * One anchor position is shared by both bubble popups. showRecreateSettingView sets it back to
   * (0, 1) before use, so both popups anchor the same way.
   */
  private final RelativePosition mRelativePos = new RelativePosition(0, 1);
  private RLinearLayout liquid_recreate;
  private BrushSeekbarView liquid_size;
  private BrushSeekbarView liquid_strength;
  private TextView liquefy_type_tv;
  private ImageView liquefy_type_iv;
  private RLinearLayout liquefy_type_layout;
  private RLinearLayout liquid_sharping;
  private ImageView liquid_sharping_iv;
  private TextView liquid_sharping_tv;
  private RLinearLayout liquid_cancel;
  private RLinearLayout liquid_reset;
  private RLinearLayout liquid_sure;

  public LiquefySettingPhoneView(Context context) {
    super(context);
  }

  public LiquefySettingPhoneView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public LiquefySettingPhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public LiquefySettingPhoneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Set only by init. The number keyboard in the recreate popup needs it for its fragment manager
   * and for theme colours, so that keyboard can't open before init has run.
   */
  private BaseActivity mActivity;
  private BubblePopup bubblePopupWindow;

  public LiquidEventListener liquidListener;

  /**
   * Chooses which stored sharpening value is read and written: the pixel-canvas value when true,
   * the normal-canvas value otherwise. It stays false until init sets it.
   */
  private boolean pixelCanvas;

  /**
   * Fills the controls from the stored settings and tells the listener the current type. It needs
   * the seekbars from onFinishInflate. The size comes from the LiquefySetting itself, while the
   * strength comes from the current type's item, so each type keeps its own strength. It runs
   * again after every type change to refresh the icon, title and strength.
   */
  public void init(BaseActivity activity, boolean pixelCanvas) {
    mActivity = activity;
    this.pixelCanvas = pixelCanvas;
    // Runs again here because pixelCanvas has only just been set. The call from onFinishInflate
    // read the normal-canvas value.
    setLiquefySharpingUIState();
    LiquefySetting liquefySetting = ColorPaletteManager.getInstance().getLiquefySetting();
    LiquefySetting.LiquefySettingItem currentLiquifySettingItem = liquefySetting.getCurType();
    liquid_size.setProgressFromBrushValue(liquefySetting.getWidth());
    liquid_strength.setProgressFromBrushValue(currentLiquifySettingItem.getStrength());
    // Push (type 0) is the fallback for any other type
    String liquidTitle = StringDecoder.decode("jv3C");
    int drawable = R.mipmap.liquid_push;
    // The type numbers here must match the selection marks in showSelectItemDialog and the
    // ids-to-types mapping in its click listener, or the picker and this label will disagree.
    switch (currentLiquifySettingItem.getType()) {
      case 1:
        drawable = R.mipmap.liquid_inflate;
        liquidTitle = StringDecoder.decode("jvrDlcP6");
        break;
      case 2:
        drawable = R.mipmap.liquid_shrink;
        liquidTitle = StringDecoder.decode("jv7lleLn");
        break;
      case 3:
        drawable = R.mipmap.liquid_rotate_right;
        liquidTitle = StringDecoder.decode("jfzZluXkic3c");
        break;
      case 4:
        drawable = R.mipmap.liquid_rotate_left;
        liquidTitle = StringDecoder.decode("jcTMluXkic3c");
        break;
      case 5:
        drawable = R.mipmap.liquid_smooth;
        liquidTitle = StringDecoder.decode("jvLIldbi");
        break;
    }

    // The listener is told even when the type hasn't changed, so calling init always re-sends the
    // current type.
    if (liquidListener != null) {
      liquidListener.onLiquefyTypeChange(currentLiquifySettingItem.getType());
    }

    liquefy_type_iv.setImageResource(drawable);
    liquefy_type_tv.setText(liquidTitle);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Child views are found by id from the inflated layout. Any method that touches these fields
    // before this point would hit null.
    liquid_recreate = findViewById(R.id.liquid_recreate_phone);
    liquid_reset = findViewById(R.id.liquid_reset_phone);
    liquefy_type_iv = findViewById(R.id.liquefy_type_iv);
    liquefy_type_tv = findViewById(R.id.liquefy_type_tv);
    liquefy_type_layout = findViewById(R.id.liquefy_type_layout);
    liquid_sharping = findViewById(R.id.liquid_sharping_phone);
    liquid_cancel = findViewById(R.id.liquid_cancel_phone);
    liquid_sure = findViewById(R.id.liquid_sure_phone);
    liquid_sharping_iv = findViewById(R.id.liquid_sharping_iv_phone);
    liquid_sharping_tv = findViewById(R.id.liquid_sharping_tv_phone);
    // Runs before init, while pixelCanvas is still false, so at first the toggle shows the
    // normal-canvas sharpening value.
    setLiquefySharpingUIState();

    liquid_recreate.setOnClickListener(this);
    liquid_reset.setOnClickListener(this);
    liquefy_type_layout.setOnClickListener(this);
    liquid_sharping.setOnClickListener(this);
    liquid_cancel.setOnClickListener(this);
    liquid_sure.setOnClickListener(this);
    liquid_size = findViewById(R.id.liquid_size_phone);
    liquid_strength = findViewById(R.id.liquid_strength_phone);

    // The number keyboard is turned off for both seekbars. Both pass this view as their listener,
    // so drag events arrive in onValueChangeListener and the track start and stop callbacks.
    liquid_size.setNumberKeyboardEnable(false);
    liquid_size.setupInfo(null, StringDecoder.decode("jcPQld3X"), 0.01f, 1.0f, 0.01f, 0, BrushSeekbarView.SettingType.SettingType_Persent, 0.01f, this);
    liquid_strength.setNumberKeyboardEnable(false);
    // Strength is set up like size except that its lower values are 0 instead of 0.01, so strength
    // can reach zero while size cannot.
    liquid_strength.setupInfo(null, StringDecoder.decode("jc/QlcjJ"), 0.0f, 1.0f, 0.0f, 0,
        BrushSeekbarView.SettingType.SettingType_Persent, 0.01f, this);
  }

  /**
   * Clears the field only when the popup was showing, so a popup that is already hidden stays
   * referenced until the next one replaces it.
   */
  private void dismissPopWindow() {
    if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
      bubblePopupWindow.dismiss();
      bubblePopupWindow = null;
    }
  }

  /**
   * Returns early until onFinishInflate has found the icon and label. Above 0.1 the toggle counts
   * as on and gets the selected icon and tint. For example, 0.75 shows as on, and 0 or 0.05 shows
   * as off.
   */
  private void setLiquefySharpingUIState() {
    if (liquid_sharping_iv == null || liquid_sharping_tv == null) {
      return;
    }

    Drawable resImg = null;
    int iv_tint_color = 0;
    ColorPaletteManager appSettings = ColorPaletteManager.getInstance();
    float sharpening = pixelCanvas ? appSettings.getPixelLiquefySharpen() : appSettings.getLiquefySharpen();
    if (sharpening > 0.1f) {
      iv_tint_color = ThemeAttrResolver.resolveAttr(this.getContext(), R.attr.xuanqu_taosuo_tint_color).data;
      resImg = ContextCompat.getDrawable(getContext(), R.mipmap.ic_create_canvas_select);
    } else {
      iv_tint_color = ThemeAttrResolver.resolveAttr(this.getContext(), R.attr.paint_setting_item_iv_tint_color).data;
      resImg = ContextCompat.getDrawable(getContext(), R.mipmap.ic_create_canvas);
    }

    if (resImg != null) {
      resImg.setBounds(0, 0, resImg.getMinimumWidth(), resImg.getMinimumHeight());
      liquid_sharping_iv.setImageDrawable(resImg);
    }

    // The same tint goes on both the icon and the label, so they always match.
    ThemeAttrResolver.setImageTint(liquid_sharping_iv, iv_tint_color);
    liquid_sharping_tv.setTextColor(iv_tint_color);
  }

  /**
   * Any open popup is closed first so the two popups never stack. The popup is rebuilt from the
   * layout on every call, so it always shows the current type.
   */
  private void showSelectItemDialog(View anchorView) {
    dismissPopWindow();
    ShadowLayout contentView = (ShadowLayout) LayoutInflater.from(getContext())
        .inflate(R.layout.liquefy_setting_phone_dialog, null);
    BubbleLinearLayout bubbleView = contentView.findViewById(R.id.bubbleView);
    View liquid_push = contentView.findViewById(R.id.liquid_push);
    View liquid_smooth = contentView.findViewById(R.id.liquid_smooth);
    View liquid_right_rotate = contentView.findViewById(R.id.liquid_right_rotate);
    View liquid_left_rotate = contentView.findViewById(R.id.liquid_left_rotate);
    View liquid_shrink = contentView.findViewById(R.id.liquid_shrink);
    View liquid_inflate = contentView.findViewById(R.id.liquid_inflate);

    View liquid_push_sel_iv = contentView.findViewById(R.id.liquid_push_sel_iv);
    View liquid_smooth_sel_iv = contentView.findViewById(R.id.liquid_smooth_sel_iv);
    View liquid_right_rotate_sel_iv = contentView.findViewById(R.id.liquid_right_rotate_sel_iv);
    View liquid_left_rotate_sel_iv = contentView.findViewById(R.id.liquid_left_rotate_sel_iv);
    View liquid_shrink_sel_iv = contentView.findViewById(R.id.liquid_shrink_sel_iv);
    View liquid_inflate_sel_iv = contentView.findViewById(R.id.liquid_inflate_sel_iv);

    int currentLiquifyType = ColorPaletteManager.getInstance().getLiquefySetting().getCurType().getType();
    // Any type outside 1 to 5 marks push, which matches the push fallback in init.
    switch (currentLiquifyType) {
      default:
        liquid_push_sel_iv.setVisibility(View.VISIBLE);
        break;
      case 1:
        liquid_inflate_sel_iv.setVisibility(View.VISIBLE);
        break;
      case 2:
        liquid_shrink_sel_iv.setVisibility(View.VISIBLE);
        break;
      case 3:
        liquid_right_rotate_sel_iv.setVisibility(View.VISIBLE);
        break;
      case 4:
        liquid_left_rotate_sel_iv.setVisibility(View.VISIBLE);
        break;
      case 5:
        liquid_smooth_sel_iv.setVisibility(View.VISIBLE);
        break;
    }

    View.OnClickListener l = new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Maps the clicked item to its liquefy type index
        int liquidType = -1;
        if (v.getId() == R.id.liquid_push) {
          liquidType = 0;
        } else if (v.getId() == R.id.liquid_smooth) {
          liquidType = 5;
        } else if (v.getId() == R.id.liquid_right_rotate) {
          liquidType = 3;
        } else if (v.getId() == R.id.liquid_left_rotate) {
          liquidType = 4;
        } else if (v.getId() == R.id.liquid_shrink) {
          liquidType = 2;
        } else if (v.getId() == R.id.liquid_inflate) {
          liquidType = 1;
        }

        // Clicks on views that match none of the six ids produce -1 and are ignored.
        if (liquidType != -1) {
          liquidTypeChoose(liquidType);
        }
      }
    };
    liquid_push.setOnClickListener(l);
    liquid_smooth.setOnClickListener(l);
    liquid_right_rotate.setOnClickListener(l);
    liquid_left_rotate.setOnClickListener(l);
    liquid_shrink.setOnClickListener(l);
    liquid_inflate.setOnClickListener(l);

    bubblePopupWindow = new BubblePopup(contentView, bubbleView);
    // The size is given in dp and converted to pixels, so the popup is the same physical size on
    // any screen density.
    int width = DensityUtil.dp2px(185);
    int height = DensityUtil.dp2px(250);
    bubblePopupWindow.setPopupSize(width, height);
    bubblePopupWindow.showArrowTo(anchorView, mRelativePos, 0, 0);
  }

  /**
   * Opens a slider that starts at 1.0. Moving it sends each value to onRecreateValueChange
   * straight away. When the popup closes with the value below 1.0, onRecreate(true, value) runs.
   * For example, leaving it at 0.4 calls onRecreate(true, 0.4), while leaving it at 1.0 sends
   * nothing on dismiss.
   */
  private void showRecreateSettingView(View anchorView) {

    Context context = getContext();
    if (context == null)
      return;

    // Unlike dismissPopWindow, this only dismisses and doesn't clear the field, because the field
    // is reassigned below.
    if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
      bubblePopupWindow.dismiss();
    }
    ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext())
        .inflate(R.layout.liquid_recreate_setting_layout, null);
    BubbleRelativeLayout bubbleView = (BubbleRelativeLayout) contentView.findViewById(R.id.bubbleView);

    final GifSettingSeekbarView seekbar = contentView.findViewById(R.id.liquid_recreate_seekbar);

    float minValue = 0.0f;
    float maxValue = 1.0f;
    float valueStep = 0.01f;
    float defaultValue = 1.0f;

    String valueTitle = StringDecoder.decode("jubamfXg");
    GifSettingSeekbarView.SettingType settingType = GifSettingSeekbarView.SettingType.SettingType_Normal;

    seekbar.setupInfo(null, valueTitle, minValue, maxValue, defaultValue, 0, settingType, valueStep, new GifSettingSeekbarView.SettingChangeListener() {
      @Override
      public void onValueChangeListener(GifSettingSeekbarView seekBar, float value) {
        if (seekBar == seekbar) {
          liquidListener.onRecreateValueChange(value);
        }

      }

      @Override
      public void onStartTrackListener(GifSettingSeekbarView gifSettingSeekbarView) {

      }

      @Override
      public void onStopTrackListener(GifSettingSeekbarView seekBar, float progressFetched) {

      }

      @Override
      public void onRequestGetPreview(boolean isPreview) {
      }
    });
    seekbar.setClickListner(new GifSettingSeekbarView.ViewClickListener() {
      @Override
      public void showNumberKeyBoard(final GifSettingSeekbarView seekbarView, View seekbarBaseView) {
        // NumberKeyBoardNew takes a BrushSeekbarView setting type, so the slider's own type is
        // mapped across. This slider uses SettingType_Normal, so it falls to the default and stays
        // Normal.
        BrushSeekbarView.SettingType type = BrushSeekbarView.SettingType.SettingType_Normal;
        switch (seekbarView.getSettingType()) {
          case SettingType_Persent:
            type = BrushSeekbarView.SettingType.SettingType_Persent;
            break;
          case SettingType_Degree:
            type = BrushSeekbarView.SettingType.SettingType_Degree;
            break;
          case SettingType_FramePerSecond:
            type = BrushSeekbarView.SettingType.SettingType_FramePerSecond;
            break;
          default:
            break;
        }
        NumberKeyBoardNew mNumKeyboard = new NumberKeyBoardNew();
        mNumKeyboard.setValueChangeListener(new NumberInputListener() {

          @Override
          public void onInputText(String valueStr) {
            // Typed text and values are shown on the slider as they come in. The slider's progress
            // only changes on dismiss, or on onProgressChange.
            seekbarView.setValueStr(valueStr);
          }

          @Override
          public void onDismiss(double value) {
            TextView valueTv = seekbarView.getValueTv();
            if (valueTv != null) {
              // The value text goes back to the normal colour on dismiss, undoing the highlight
              // from onShow.
              int color = ThemeAttrResolver.resolveAttr(mActivity, R.attr.paint_setting_item_sub_text_color).data;
              valueTv.setTextColor(color);
            }
            // The double is turned into text and parsed back as a float before it is applied.
            seekbarView.setProgressFromBrushValue(Float.parseFloat(String.valueOf(value)));
          }

          @Override
          public void onInputValue(float value) {
            seekbarView.setValueStr(value);
          }

          @Override
          public void onProgressChange(float value, boolean forceInsert) {
            // A forced insert moves the slider and fires its listener, which sends the new value
            // to onRecreateValueChange. Otherwise only the position moves and no value is sent.
            if (forceInsert) {
              seekbarView.setProgressFromBrushValue(value);
            } else {
              seekbarView.setProgressFromBrushValueWithoutListener(value);
            }
          }

          @Override
          public void onShow() {
            TextView valueTv = seekbarView.getValueTv();
            if (valueTv != null) {
              int color = ThemeAttrResolver.resolveAttr(mActivity, R.attr.brush_seekbar_value_text_select_color).data;
              valueTv.setTextColor(color);
            }
          }
        });
        mNumKeyboard.showInFragment(mActivity.getSupportFragmentManager(), seekbarView.getProgressValue(),
            seekbarView.getMinValue(), seekbarView.getMaxValue(), seekbarView.getDefaultValue(),
            seekbarView.getDecimalCount(), seekbarView.getToBrushValueTimes(), type, seekbarBaseView);
      }
    });
    seekbar.setProgressFromBrushValue(1.0f);
    bubblePopupWindow = new BubblePopup(contentView, bubbleView);
    // Touching inside the popup doesn't close it, so the slider can be dragged. Touching outside
    // closes it, and that triggers the dismiss listener below.
    bubblePopupWindow.setCancelOnTouch(false);
    bubblePopupWindow.setCancelOnTouchOutside(true);

    int width = DensityUtil.dp2px(240);
    int height = DensityUtil.dp2px(120);
    mRelativePos.setHorizontalPos(0);
    mRelativePos.setVerticalPos(1);
    bubblePopupWindow.setPopupSize(width, height);
    // The popup has 43 dp of left padding, and the arrow sits 6 dp below the anchor's vertical
    // position.
    bubblePopupWindow.setPadding(DensityUtil.dp2px(43), 0, 0, 0);
    bubblePopupWindow.showArrowTo(anchorView, mRelativePos, 0, DensityUtil.dp2px(6));
    bubblePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        if (liquidListener != null) {
          float progressValue = seekbar.getValue();
          if (progressValue < 1.0f)
            liquidListener.onRecreate(true, progressValue);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    // With no listener set, every button does nothing, including the ones that only open popups.
    if (liquidListener == null) {
      return;
    }

    // Sharpening works as an on/off toggle with fixed values: anything below 0.1 becomes 0.75, and
    // anything else becomes 0. Only the setting for the current canvas kind changes. The listener
    // is told the new value before the icon is redrawn.
    if (v == liquid_sharping) {
      ColorPaletteManager appSettings = ColorPaletteManager.getInstance();
      float value = pixelCanvas ? appSettings.getPixelLiquefySharpen() : appSettings.getLiquefySharpen();
      if (value < 0.1f) {// 打开锐化
        value = 0.75f;
      } else {// 关闭锐化
        value = 0.0f;
      }
      if (pixelCanvas) {
        appSettings.setPixelLiquefySharpen(value);
      } else {
        appSettings.setLiquefySharpen(value);
      }
      liquidListener.onSharpenChange(value);
      setLiquefySharpingUIState();
    } else if (v == liquid_cancel) {
      liquidListener.cancel();
    } else if (v == liquid_sure) {
      liquidListener.onConfirm();
    } else if (v == liquefy_type_layout) {
      showSelectItemDialog(liquefy_type_layout);
    } else if (v == liquid_recreate) {
      showRecreateSettingView(liquid_recreate);
    } else if (v == liquid_reset) {
      liquidListener.reset();
    }
  }

  /**
   * The type number is also used as the index into the item list, so that list must be ordered by
   * type (0 push up to 5 smooth). Settings are saved only when the type actually changes, or when
   * there was no current type before.
   */
  private void liquidTypeChoose(int liquidType) {
    if (liquidListener == null) {
      return;
    }
    LiquefySetting liquefySetting = ColorPaletteManager.getInstance().getLiquefySetting();
    LiquefySetting.LiquefySettingItem formerItem = liquefySetting.getCurType();
    LiquefySetting.LiquefySettingItem currentItem = liquefySetting.getLiquefySettingItems().get(liquidType);
    liquefySetting.setCurType(currentItem);
    if (formerItem == null || formerItem.getType() != liquidType) {
      ColorPaletteManager.getInstance().saveLiquefySetting();
    }
    // init reloads the icon, title and the new type's own strength, then tells the listener the
    // type. After that the picker popup is closed.
    init(mActivity, pixelCanvas);
    dismissPopWindow();
  }

  public void setLiquidListener(LiquidEventListener liquidListener) {
    this.liquidListener = liquidListener;
  }

  /**
   * Fires on every drag step and passes values on without saving them. Saving happens in
   * onStopTrackListener.
   */
  @Override
  public void onValueChangeListener(BrushSeekbarView seekBar, float value) {
    if (liquidListener == null) {
      return;
    }
    if (seekBar == liquid_size) {
      liquidListener.onSizeChange(value);
    } else if (seekBar == liquid_strength) {
      liquidListener.onStrengthChange(value);
    }
  }

  @Override
  public void onStartTrackListener(BrushSeekbarView brushSeekbarView) {
    // Only the size seekbar reports a drag start. A drag on the strength seekbar starts with no
    // callback.
    if (brushSeekbarView == liquid_size) {
      if (liquidListener != null) {
        liquidListener.onSizeTrackStart();
      }
    }
  }

  /**
   * Saves the finished value: size goes on the LiquefySetting and strength on the current type's
   * item. Nothing is saved when there is no current type. Only the size seekbar sends
   * onSizeTrackStop.
   */
  @Override
  public void onStopTrackListener(BrushSeekbarView seekBar, float progressFetched) {
    LiquefySetting liquefySetting = ColorPaletteManager.getInstance().getLiquefySetting();
    LiquefySetting.LiquefySettingItem currentItem = liquefySetting.getCurType();
    if (currentItem != null) {
      if (seekBar == liquid_size) {
        liquefySetting.setWidth(progressFetched);
        if (liquidListener != null) {
          liquidListener.onSizeTrackStop();
        }
      } else if (seekBar == liquid_strength) {
        currentItem.setStrength(progressFetched);
      }
      ColorPaletteManager.getInstance().saveLiquefySetting();
    }
  }

  public void onSwitchCheckListener(BrushSeekbarView seekBar, boolean isOpen) {

  }

  @Override
  public void onRequestGetPreview(boolean isPreview) {
  }

  public void onClickEditValueView(BrushSeekbarView seekbar) {

  }

  @Override
  public void onUiModeChange(Resources.Theme theme, int mode) {
    // This assumes the view's context is an Activity, because the cast fails otherwise. The button
    // labels and icons are retinted, and both seekbars are handed to the theme builder.
    ColorfulTheme.Builder builder = new ColorfulTheme.Builder((Activity) getContext());
    builder.textColor(R.attr.paint_setting_item_iv_tint_color, R.id.liquid_recreate_tv_phone, R.id.liquid_reset_tv_phone,
            R.id.liquid_sharping_tv_phone, R.id.liquid_cancel_tv_phone, R.id.liquid_sure_tv_phone)

    .imageTint(R.attr.paint_setting_item_iv_tint_color, R.id.liquid_recreate_iv_phone, R.id.liquid_reset_iv_phone,
            R.id.liquid_sharping_iv_phone, R.id.liquid_cancel_iv_phone, R.id.liquid_sure_iv_phone);

    builder.addThemeView(liquid_size);
    builder.addThemeView(liquid_strength);
    //详情查看ColorfulTheme
    builder.build().applyUiMode(mode);
    // Must come after the theme is applied, because the generic tint also covers the sharpening
    // icon and label and would hide the "on" highlight.
    setLiquefySharpingUIState();
  }


  /**
   * Does nothing before inflation. Otherwise it stores the size on the LiquefySetting, shows the
   * value read back from that setting, and saves. The listener isn't told, because setting the
   * progress here isn't a drag.
   */
  public void restoreBrushSize(float brushSize) {
    if (liquid_size != null) {
      LiquefySetting liquefySetting = ColorPaletteManager.getInstance().getLiquefySetting();
      liquefySetting.setWidth(brushSize);
      liquid_size.setProgressFromBrushValue(liquefySetting.getWidth());
      ColorPaletteManager.getInstance().saveLiquefySetting();
    }
  }

  /**
   * Works like restoreBrushSize, but for the current type's strength. When no type is selected,
   * nothing is stored or shown.
   */
  public void restoreBrushStrength(float brushStrength) {
    if (liquid_strength != null) {
      LiquefySetting liquefySetting = ColorPaletteManager.getInstance().getLiquefySetting();
      LiquefySetting.LiquefySettingItem currentItem = liquefySetting.getCurType();
      if (currentItem != null) {
        currentItem.setStrength(brushStrength);
        liquid_strength.setProgressFromBrushValue(currentItem.getStrength());
        ColorPaletteManager.getInstance().saveLiquefySetting();
      }
    }
  }

}
