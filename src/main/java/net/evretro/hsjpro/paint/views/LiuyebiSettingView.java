/*
 * Shows a small paint-settings panel whose controls depend on the shape type passed to
 * setShapeType: two mutually exclusive choices (fill and eraser, or fill and outline), plus a
 * two-position switch and a pot-settings button for type 0. Child views are looked up and wired in
 * onFinishInflate. setShapeType, clicks and theme changes all redraw through initData, which reads
 * the current choice back from SettingsPrefs instead of keeping it in fields. Clicks write the new
 * choice to SettingsPrefs and then notify the SettingEventListener. The switch writes its position
 * to SettingsPrefs without notifying anyone.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ruffian.library.widget.RRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.ToggleSwitchView;

/**
 * 设置视图：
 * 1、toggle；2、填充或者橡皮擦的切换；
 */
public class LiuyebiSettingView extends RRelativeLayout implements View.OnClickListener, ThemeChangeListener, ToggleSwitchView.SwitchChangeListener {
    /**
     * Optional receiver of mode changes and pot-settings clicks; every call to it is null-checked,
     * so the panel works without one.
     */
    private SettingEventListener eventListener;
    /**
     * Selects which layout initData builds: 0, 1 or 2 have their own branches, and any other value
     * takes the last branch. It is changed only through setShapeType.
     */
    private int shapeType = 0;

    /**
     * Outer container, resized per shape type and given a new background on each theme change.
     */
    private View contentView;
    /**
     * Created once in initView around the host Activity, with the switch registered on it, so
     * onUiModeChange can pass the new mode on to the switch.
     */
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;

    private View fill_view;
    private ImageView fill_iv;
    private TextView fill_tv;

    private View eraser_view;
    private ImageView eraser_iv;
    private TextView eraser_tv;

    private View pot_setting_view;
    private ImageView pot_setting_iv;
    private TextView pot_setting_tv;

    private View border_setting_view;

    private ToggleSwitchView switchView;


    public LiuyebiSettingView(Context context) {
        super(context);
    }

    public LiuyebiSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiuyebiSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Routes the four buttons to onClick and the switch to onSwitchChanged; it must run after
     * initView has filled the view fields.
     */
    private void bindListener() {
        fill_view.setOnClickListener(this);
        eraser_view.setOnClickListener(this);
        border_setting_view.setOnClickListener(this);
        switchView.setChangeListener(this);
        pot_setting_view.setOnClickListener(this);
    }

    /**
     * Rebuilds visibility, icons, labels and highlight colors for the current shapeType. Each call
     * first restores the default visibility (fill and eraser shown, switch and pot button hidden),
     * so moving from type 0 to another type does not leave the type-0 controls on screen.
     * needReSize is true only when called from setShapeType.
     */
    private void initData(boolean needReSize) {
        fill_view.setVisibility(View.VISIBLE);
        eraser_view.setVisibility(View.VISIBLE);
        switchView.setVisibility(GONE);
        pot_setting_view.setVisibility(GONE);


        // Night mode picks the icon variant, and both text colors come from the current theme, so
        // calling this again after a theme change recolors the labels.
        boolean isNightMode = NightModeChecker.getInstance().isNightMode();
        int textColor = ThemeResolver.resolveAttr(getContext(), R.attr.liuyebi_dialog_text_color).data;
        int selectColor = ThemeResolver.resolveAttr(getContext(), R.attr.colorAccent).data;

        // Default panel size of 100×50 dp, used as-is by type 1. Other branches overwrite the
        // width, and type 0 also the height: type 2 ends at 140×50 dp and the last branch at
        // 190×50 dp.
        int w = DensityUtils.dpToPx(100);
        int h = DensityUtils.dpToPx(50);

        // Type 0 shows fill or eraser plus the switch and the pot button, in a taller 150×87 dp
        // panel to fit them.
        if (shapeType == 0) {
            w = DensityUtils.dpToPx(150);
            h = DensityUtils.dpToPx(87);
            border_setting_view.setVisibility(GONE);
            switchView.setVisibility(VISIBLE);
            pot_setting_view.setVisibility(VISIBLE);
            String[] targetNames = getResources().getStringArray(R.array.fill_pot_target);
            ArrayList<String> stringList = new ArrayList<>(Arrays.asList(targetNames));
            switchView.setNames(stringList);

            // Type 0 keeps its fill/eraser choice in the auto-save preference: true highlights
            // fill, false highlights eraser.
            boolean isFill = SettingsPrefs.isAutoSaveEnabled();
            fill_iv.setImageDrawable(getResources().getDrawable(isNightMode ? R.drawable.bg_bucket_night : R.drawable.bg_bucket));
            fill_tv.setText(ResourceUtils.getString(R.string.liuyebi_fill));
            eraser_iv.setImageDrawable(getResources().getDrawable(isNightMode ? R.drawable.bg_eraser_night : R.drawable.bg_eraser));
            eraser_tv.setText(ResourceUtils.getString(R.string.liuyebi_eraser));
            pot_setting_iv.setImageDrawable(getResources().getDrawable(isNightMode ? R.mipmap.pot_setting1 : R.mipmap.pot_seting));
            if (isFill) {
                fill_iv.setSelected(true);
                fill_tv.setTextColor(selectColor);
                eraser_iv.setSelected(false);
                eraser_tv.setTextColor(textColor);
            } else {
                fill_iv.setSelected(false);
                fill_tv.setTextColor(textColor);
                eraser_iv.setSelected(true);
                eraser_tv.setTextColor(selectColor);
            }
            pot_setting_tv.setTextColor(textColor);
            // The switch index mirrors the high-quality preference (true gives index 1, false
            // index 0), matching what onSwitchChanged stores.
            int position = SettingsPrefs.isHighQualityEnabled() ? 1 : 0;
            switchView.setSelectIndex(position);
        } else if (shapeType == 1) {
            border_setting_view.setVisibility(GONE);

            boolean isFill = SettingsPrefs.isVibrateEnabled();
            fill_iv.setImageDrawable(getResources().getDrawable(isNightMode ? R.drawable.bg_bucket_night : R.drawable.bg_bucket));
            fill_tv.setText(ResourceUtils.getString(R.string.liuyebi_fill));
            eraser_iv.setImageDrawable(getResources().getDrawable(isNightMode ? R.drawable.bg_eraser_night : R.drawable.bg_eraser));
            eraser_tv.setText(ResourceUtils.getString(R.string.liuyebi_eraser));
            if (isFill) {
                fill_iv.setSelected(true);
                fill_tv.setTextColor(selectColor);
                eraser_iv.setSelected(false);
                eraser_tv.setTextColor(textColor);
            } else {
                fill_iv.setSelected(false);
                fill_tv.setTextColor(textColor);
                eraser_iv.setSelected(true);
                eraser_tv.setTextColor(selectColor);
            }
        } else if (shapeType == 2) {
            w = DensityUtils.dpToPx(140);
            fill_view.setVisibility(GONE);
            border_setting_view.setVisibility(VISIBLE);
            eraser_iv.setImageDrawable(getResources().getDrawable(R.drawable.bg_miaobian));
            eraser_iv.setSelected(true);
            eraser_tv.setText(ResourceUtils.getString(R.string.miaobian));
            eraser_tv.setTextColor(selectColor);
        } else {
            w = DensityUtils.dpToPx(190);
            border_setting_view.setVisibility(VISIBLE);
            boolean isFill = SettingsPrefs.isDarkModeEnabled();
            fill_iv.setImageDrawable(getResources().getDrawable(R.drawable.bg_fill));
            fill_tv.setText(ResourceUtils.getString(R.string.liuyebi_fill));
            eraser_iv.setImageDrawable(getResources().getDrawable(R.drawable.bg_miaobian));
            eraser_tv.setText(ResourceUtils.getString(R.string.miaobian));
            if (isFill) {
                fill_iv.setSelected(true);
                fill_tv.setTextColor(selectColor);
                eraser_iv.setSelected(false);
                eraser_tv.setTextColor(textColor);
            } else {
                fill_iv.setSelected(false);
                fill_tv.setTextColor(textColor);
                eraser_iv.setSelected(true);
                eraser_tv.setTextColor(selectColor);
            }
        }

        // Only a shape change resizes the panel; clicks and theme changes pass false and keep the
        // current layout params.
        if (needReSize) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            contentView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Looks up the child views once after inflation; every later method dereferences these fields,
     * so none may run before onFinishInflate.
     */
    private void initView() {
        contentView = findViewById(R.id.contentView);

        fill_view = findViewById(R.id.fill_view);
        fill_iv = (ImageView) findViewById(R.id.fill_iv);
        fill_tv = (TextView) findViewById(R.id.fill_tv);

        eraser_view = findViewById(R.id.eraser_view);
        eraser_iv = (ImageView) findViewById(R.id.eraser_iv);
        eraser_tv = (TextView) findViewById(R.id.eraser_tv);

        pot_setting_view = findViewById(R.id.pot_setting_view);
        pot_setting_iv = (ImageView) findViewById(R.id.pot_setting_iv);
        pot_setting_tv = (TextView) findViewById(R.id.pot_setting_tv);

        border_setting_view = findViewById(R.id.border_setting_view);

        switchView = (ToggleSwitchView) findViewById(R.id.switchView);

        // The cast requires the view's context to be an Activity. The null check keeps a single
        // builder, so the switch is registered as a listener only once.
        if (colorfulBuilder == null) {
            colorfulBuilder = new ColorfulTheme.ColorfulBuilder((Activity) getContext());
            colorfulBuilder.addListener(switchView);
        }
    }

    @Override
    public void onClick(View v) {
        // Plays the press animation on whichever view was clicked before handling it.
        ViewAnimator.getInstance().shrink(v);
        int id = v.getId();
        switch (id) {
            // Fill stores true in the preference that matches shapeType: auto-save for 0, vibrate
            // for 1, dark mode for anything else. It then redraws without resizing, so the
            // highlight moves to fill, and reports true to the listener.
            case R.id.fill_view:
                if (shapeType == 0) {
                    SettingsPrefs.setAutoSaveEnabled(true);
                } else if (shapeType == 1) {
                    SettingsPrefs.setVibrateEnabled(true);
                } else {
                    SettingsPrefs.setDarkModeEnabled(true);
                }
                initData(false);
                if (eventListener != null) {
                    eventListener.onEditModeChanged(true, shapeType);
                }
                break;
            // Eraser or outline uses the same preference mapping as fill but stores false; for
            // type 2 this is the only selectable option.
            case R.id.eraser_view:
                if (shapeType == 0) {
                    SettingsPrefs.setAutoSaveEnabled(false);
                } else if (shapeType == 1) {
                    SettingsPrefs.setVibrateEnabled(false);
                } else {
                    SettingsPrefs.setDarkModeEnabled(false);
                }
                initData(false);
                if (eventListener != null) {
                    eventListener.onEditModeChanged(false, shapeType);
                }
                break;
            // Hands the pot-settings icon view to the listener, which decides what to show.
            case R.id.pot_setting_view:
                if (eventListener != null) {
                    eventListener.onPotSettingClicked(pot_setting_iv);
                }
                break;
            // Border settings only shows a toast with a decrypted message.
            case R.id.border_setting_view:
                ToastHelper.showToast(StringDecryptor.decrypt("jvzlmMzWiPD5gdLT"));
                break;
        }
    }

    /**
     * Children exist only after inflation, so lookup and listener binding happen here rather than
     * in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    @Override
    public void onSwitchChanged(int position) {
        if (position == 1) {
            SettingsPrefs.setHighQualityEnabled(true);
        } else {
            SettingsPrefs.setHighQualityEnabled(false);
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int currentMode) {
        if (contentView != null) {
            Drawable drawable = ThemeDrawables.createRoundRectDrawable(DensityUtils.dpToPx(4f), ThemeResolver.resolveAttr(getContext(), R.attr.paint_setting_view_bg_color).data);
            contentView.setBackground(drawable);
        }
        initData(false);
        if (colorfulBuilder != null) {
            colorfulBuilder.build().setTheme(currentMode);
        }
    }

    public void setListener(SettingEventListener listener) {
        this.eventListener = listener;
    }


    public void setShapeType(int shapeType) {
        // The field must be stored before initData runs, because initData branches on it; passing
        // true also applies the per-type panel size.
        this.shapeType = shapeType;
        initData(true);
    }

    /**
     * onEditModeChanged receives true after fill and false after eraser or outline, together with
     * the active shape type. onPotSettingClicked receives the pot-settings icon view.
     */
    public interface SettingEventListener {
        void onEditModeChanged(boolean isEditMode, int shapeType);

        void onPotSettingClicked(View view);
    }

}
