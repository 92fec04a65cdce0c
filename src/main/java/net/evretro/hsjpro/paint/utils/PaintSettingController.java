/*
 * Drives the paint settings panel. bindView looks up the panel's views in a given root and colors
 * them for tablet or phone. It marks the current day or night theme, loads each switch and the
 * color-mode radio group from ColorPaletteManager, and wires listeners that write changes back. A
 * theme choice is saved through SettingsPrefs and announced with a UiModeHolder event, and a
 * color-mode change posts an IntHolder. Text, line, icon and radio colors are registered with a
 * ColorfulBuilder, while applyTheme re-colors the backgrounds and bubble that bindView kept in
 * fields. useItemColor is read whenever bindView or applyTheme runs; bgClickListener is read only
 * when a row is clicked.
 */
package net.evretro.hsjpro.paint.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.vondear.rxtools.RxTool;

import org.greenrobot.eventbus.EventBus;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.DualActionListener;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.common.FeatureFlags;
import net.evretro.hsjpro.holder.IntHolder;
import net.evretro.hsjpro.holder.UiModeHolder;
import net.evretro.hsjpro.theme.ColorfulTheme.ColorfulBuilder;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.views.CustomSeekbarHorizontal;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

public class PaintSettingController {
    private Activity activity;
	/**
	 * These views are found by bindView and kept so applyTheme can re-color them. All stay null
	 * until bindView runs.
	 */
	private BubbleRelativeLayout bubbleLayout;
	private View contentView;
	private View contentBgView;
	private View titleBgView;
	private View scrollView;
	private View rootView;
	/**
	 * Receives clicks on the five bg_ rows once they pass the fast-click check. It may be null, in
	 * which case those clicks do nothing.
	 */
	private View.OnClickListener bgClickListener;
	/**
	 * When true on a tablet, backgrounds use the item_clor attribute instead of
	 * paint_setting_view_bg_color, and bindView hides the close icon.
	 */
	private boolean useItemColor = false;

	/**
	 * Created in the constructor. bindView registers views with it by theme attribute, and
	 * applyTheme uses it to switch the theme.
	 */
	private ColorfulBuilder themeDelegate = null;

	/**
	 * Null until bindView runs. Its visibility follows FeatureFlags.showFactory at bind time.
	 */
	public View getFactoryBgView() {
		return factoryBgView;
	}
	private View factoryBgView;

	public PaintSettingController(Activity activity) {
		this.activity = activity;
        themeDelegate = new ColorfulBuilder(activity);
	}

	/**
	 * Re-colors an already bound panel after a theme switch. Views are only touched if bindView
	 * has run; before that, only the theme changes.
	 */
	public void applyTheme(int uiMode) {
		// The theme is set first so that the attribute lookups below resolve against the new
		// theme.
		themeDelegate.build().setTheme(uiMode);

		// The bubble corner radius is 4dp converted to pixels on tablets and 0 on phones.
		int cornerSize = 0;
		if (DeviceUtils.isTablet())
			cornerSize = DensityUtils.dpToPx(4.0F);

		if (themeDelegate != null) {
			// This is the default panel color. On a tablet with useItemColor it becomes item_clor,
			// and the bubble arrow and fill take whichever color results, including on phones.
			int resId = R.attr.paint_setting_view_bg_color;
			int contentColor = ThemeResolver.resolveAttr(activity, resId).data;
			if (contentView != null) {
				boolean isTablet = DeviceUtils.isTablet();
				// Tablets get rounded drawables; one drawable instance is shared by content, title
				// and scroll views. contentBgView gets a zero-radius drawable in the same color.
				if (isTablet) {
					Drawable drawable;
					if (useItemColor)
						contentColor = ThemeResolver.resolveAttr(activity, R.attr.item_clor).data;

					drawable = ThemeDrawables.createRoundedDrawable(DensityUtils.dpToPx( cornerSize), contentColor);
					contentView.setBackground(drawable);
					titleBgView.setBackground(drawable);
					scrollView.setBackground(drawable);

					drawable = ThemeDrawables.createRoundedDrawable(DensityUtils.dpToPx( 0), contentColor);
					contentBgView.setBackground(drawable);
				} else {
					// Phones use two flat attribute colors for content and title. scrollView and
					// contentBgView are left as they are.
					contentView.setBackgroundColor(ThemeResolver.resolveAttr(activity, R.attr.main_content_bg_color).data);
					titleBgView.setBackgroundColor(ThemeResolver.resolveAttr(activity, R.attr.main_top_bar_bg_color).data);
				}
			}

			// bubbleLayout stays null until bindView runs. requestUpdateBubble is called after the
			// three setters so all of them are applied together.
			if (bubbleLayout != null) {
				bubbleLayout.setArrowColor(contentColor);
				bubbleLayout.setFillColor(contentColor);
				bubbleLayout.setCornerRadius(cornerSize);
				bubbleLayout.requestUpdateBubble();
			}
		}
	}

	public void setBgClickListener(View.OnClickListener bgClickListener) {
            this.bgClickListener = bgClickListener;
	}

	public void setUseItemColor(boolean useItemColor) {
            this.useItemColor = useItemColor;
	}

	/**
	 * Stores the views applyTheme needs, applies the first colors and attaches every listener, so
	 * it must run once per inflated panel. The ids looked up below must exist in rootView, because
	 * most results are used without null checks. listener receives close-icon clicks.
	 */
	public void bindView(View rootView, final DualActionListener listener) {
        final ColorPaletteManager notifierManager = ColorPaletteManager.getInstance();
		
        this.rootView = rootView;
		scrollView = rootView.findViewById(R.id.scroll_view);
		bubbleLayout = (BubbleRelativeLayout) rootView.findViewById(R.id.bubbleView);
		contentView = rootView.findViewById(R.id.contentView);
		contentBgView = rootView.findViewById(R.id.content_bg_view);
		View normalTheme = rootView.findViewById(R.id.normal_theme);
		View normalThemeBg = rootView.findViewById(R.id.normal_theme_bg);
		View night_theme = rootView.findViewById(R.id.night_theme);
		View night_theme_bg = rootView.findViewById(R.id.night_theme_bg);
		ImageView close_iv = (ImageView) rootView.findViewById(R.id.close_iv1);
		titleBgView = rootView.findViewById(R.id.title_bg_view);
		final TextView pressure_num = (TextView) rootView.findViewById(R.id.pressure_num);
		CustomSeekbarHorizontal seekBar = (CustomSeekbarHorizontal) rootView.findViewById(R.id.seek_bar);
		SwitchCompat switch1 = (SwitchCompat) rootView.findViewById(R.id.undo_toast_switch);
		SwitchCompat switch2 = (SwitchCompat) rootView.findViewById(R.id.tool_on_left_switch);
		SwitchCompat switch3 = (SwitchCompat) rootView.findViewById(R.id.canvas_can_rotate_switch);
		SwitchCompat switch4 = (SwitchCompat) rootView.findViewById(R.id.double_fingers_switch);
		SwitchCompat switch5 = (SwitchCompat) rootView.findViewById(R.id.third_fingers_switch);
		SwitchCompat switch6 = (SwitchCompat) rootView.findViewById(R.id.pen_model_switch);
		SwitchCompat switch7 = (SwitchCompat) rootView.findViewById(R.id.auto_dialog_newdraft_switch);
		View line_bottom = rootView.findViewById(R.id.line_bottom);
		RadioGroup radiobtn_color_mode = (RadioGroup) rootView.findViewById(R.id.radiobtn_color_mode);
		RadioButton checkbox_color_mode_hsv = (RadioButton) rootView.findViewById(R.id.checkbox_color_mode_hsv);
		RadioButton checkbox_color_mode_rgb = (RadioButton) rootView.findViewById(R.id.checkbox_color_mode_rgb);
		View bg_quse_setting = rootView.findViewById(R.id.bg_quse_setting);
		TextView tv_quse_setting = (TextView) rootView.findViewById(R.id.tv_quse_setting);
		ImageView iv_quse_setting = (ImageView) rootView.findViewById(R.id.iv_quse_setting);
		View bg_key_setting = rootView.findViewById(R.id.bg_key_setting);
		TextView tv_key_setting = (TextView) rootView.findViewById(R.id.tv_key_setting);
		ImageView iv_key_setting = (ImageView) rootView.findViewById(R.id.iv_key_setting);
		View bg_qusetion = rootView.findViewById(R.id.bg_qusetion);
		View bg_about = rootView.findViewById(R.id.bg_about);
		factoryBgView = rootView.findViewById(R.id.bg_factory);
		TextView tv_factory = (TextView) rootView.findViewById(R.id.tv_factory);
		ImageView iv_factory = (ImageView) rootView.findViewById(R.id.iv_factory);

		// Captured by the click listener, so the close action follows the device type seen at bind
		// time.
		final boolean isTablet = DeviceUtils.isTablet();

		// Tablet styling mirrors the tablet branch of applyTheme, except that contentBgView and
		// the bubble arrow are set here only when useItemColor is true.
		if (isTablet) {
			int cornerSize = DensityUtils.dpToPx(4.0F);
			int resId = R.attr.paint_setting_view_bg_color;
			int contentColor = ThemeResolver.resolveAttr(activity, resId).data;
            if (useItemColor)
                contentColor = ThemeResolver.resolveAttr(activity, R.attr.item_clor).data;

			Drawable drawable = ThemeDrawables.createRoundedDrawable(
                    DensityUtils.dpToPx(cornerSize), contentColor);
			contentView.setBackground(drawable);
			titleBgView.setBackground(drawable);
			scrollView.setBackground(drawable);

			if (useItemColor) {
                drawable = ThemeDrawables.createRoundedDrawable(DensityUtils.dpToPx( 0), ThemeResolver.resolveAttr(activity, R.attr.item_clor).data);
                contentBgView.setBackground(drawable);
                bubbleLayout.setArrowColor(ThemeResolver.resolveAttr(activity, R.attr.item_clor).data);
                bubbleLayout.requestUpdateBubble();
                // With item colors the close icon is hidden, so the close case below cannot be
                // reached from this view.
                close_iv.setVisibility(View.GONE);
			}
		} else {
			contentView.setBackgroundColor(ThemeResolver.resolveAttr(activity, R.attr.main_content_bg_color).data);
			titleBgView.setBackgroundColor(ThemeResolver.resolveAttr(activity, R.attr.main_top_bar_bg_color).data);
		}

		// Phones show a bottom divider and a close icon; tablets hide the divider and use a
		// left-arrow icon instead.
		line_bottom.setVisibility(isTablet ? View.GONE : View.VISIBLE);
		close_iv.setImageDrawable(activity.getResources().getDrawable(isTablet ? R.mipmap.ic_left_arrow : R.mipmap.ic_close));

		// The current theme's tile gets an accent-colored stroke and the other tile a plain fill.
		// The same pairs are set again when a tile is clicked.
		if (NightModeChecker.getInstance().isNightMode()) {
			normalTheme.setBackground(ThemeDrawables.createRoundedDrawable( 0, Color.WHITE));
			night_theme.setBackground(ThemeDrawables.createStrokedDrawable( 0, ResourceUtils.getColor(R.color._404040), 2, ResourceUtils.getColor(R.color.colorAccent)));
		} else {
			normalTheme.setBackground(ThemeDrawables.createStrokedDrawable( 0, Color.WHITE, 2, ResourceUtils.getColor(R.color.colorAccent)));
			night_theme.setBackground(ThemeDrawables.createRoundedDrawable( 0, ResourceUtils.getColor(R.color._404040)));
		}

		// The label shows the progress after every change, including programmatic ones. This
		// listener only updates the label.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				pressure_num.setText(progress + "");
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		// Switch states are loaded before the listener is attached. As a result, these setChecked
		// calls neither write back to ColorPaletteManager nor open the dialog.
		switch1.setChecked(notifierManager.getGridEnabled());
		switch2.setChecked(notifierManager.getSmoothScroll());
		switch3.setChecked(notifierManager.getShadowEnabled());
		switch4.setChecked(notifierManager.getLabelEnabled());
		switch5.setChecked(notifierManager.getDividerEnabled());
		switch6.setChecked(notifierManager.getClickable());
		switch7.setChecked(notifierManager.getAutoRefresh());

		// One listener serves all seven switches and dispatches on view id. Each case passes the
		// new state to the matching ColorPaletteManager setter; the mapping is by id, not by the
		// switch variable names.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
					case R.id.undo_toast_switch:
						notifierManager.setGridEnabled(isChecked);
						break;
					case R.id.tool_on_left_switch:
						notifierManager.setSmoothScroll(isChecked);
						break;
					case R.id.canvas_can_rotate_switch:
						notifierManager.setShadowEnabled(isChecked);
						break;
					case R.id.double_fingers_switch:
						notifierManager.setLabelEnabled(isChecked);
						break;
					case R.id.third_fingers_switch:
						notifierManager.setDividerEnabled(isChecked);
						break;
					case R.id.pen_model_switch:
						notifierManager.setClickable(isChecked);
						// The dialog opens only when the switch is turned on and the stored flag,
						// defaulting to true, is still set. setClickable has already saved the new
						// state before the dialog shows.
						if (SettingsPrefs.getBoolean(StringDecryptor.decrypt("GwQDBBEHPh8eBAo1ABcBAhkcNwcDAA=="), true) && isChecked) {
							AlertDialog dialog = new AlertDialog.Builder(activity)
									.setTitle(R.string.hint)
									.setCancelable(true)
									.setMessage(R.string.only_pencil_confirm)
									.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// This only repeats the true value that was already
											// saved.
											notifierManager.setClickable(true);
										}
									})
									.setNeutralButton(R.string.no_more_hint, (dialogInterface, which) -> SettingsPrefs.setBoolean(StringDecryptor.decrypt("GwQDBBEHPh8eBAo1ABcBAhkcNwcDAA=="), false))
									.setNegativeButton(R.string.cancel, (dialogInterface, which) -> switch6.setChecked(false))
									.create();

							dialog.show();

						}
						break;
					case R.id.auto_dialog_newdraft_switch:
						notifierManager.setAutoRefresh(isChecked);
						break;
				}
			}
		};
		switch1.setOnCheckedChangeListener(onCheckedChangeListener);
		switch2.setOnCheckedChangeListener(onCheckedChangeListener);
		switch3.setOnCheckedChangeListener(onCheckedChangeListener);
		switch4.setOnCheckedChangeListener(onCheckedChangeListener);
		switch5.setOnCheckedChangeListener(onCheckedChangeListener);
		switch6.setOnCheckedChangeListener(onCheckedChangeListener);
		switch7.setOnCheckedChangeListener(onCheckedChangeListener);

		// One click listener serves the close icon, the five bg_ rows and the two theme tiles,
		// dispatching on view id.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.close_iv1:
						if (listener != null) {
							// On tablets the close icon triggers onSecondaryAction; on phones it
							// triggers onPrimaryAction.
							if (isTablet)
								listener.onSecondaryAction();
							else
								listener.onPrimaryAction();
						}
						break;
					case R.id.bg_quse_setting:
					case R.id.bg_key_setting:
					case R.id.bg_qusetion:
					case R.id.bg_about:
					case R.id.bg_factory:
						// Clicks rejected by RxTool.isFastClick(2000) are dropped before reaching
						// bgClickListener.
						if (RxTool.isFastClick(2000)) {
							return;
						}
						if (bgClickListener != null)
							bgClickListener.onClick(view);
						break;
					// The mode is saved before the event is posted, so anything reading
					// SettingsPrefs, such as NightModeChecker, already sees it when UiModeHolder
					// arrives.
					case R.id.normal_theme_bg:
						SettingsPrefs.setUiMode(UiMode.NORMAL);
						normalTheme.setBackground(ThemeDrawables.createStrokedDrawable( 0, Color.WHITE, 2, ResourceUtils.getColor(R.color.colorAccent)));
						night_theme.setBackground(ThemeDrawables.createRoundedDrawable( 0, ResourceUtils.getColor(R.color._404040)));
						EventBus.getDefault().post(new UiModeHolder(UiMode.NORMAL));
						break;
					case R.id.night_theme_bg:
						SettingsPrefs.setUiMode(UiMode.NIGHT);
						normalTheme.setBackground(ThemeDrawables.createRoundedDrawable( 0, Color.WHITE));
						night_theme.setBackground(ThemeDrawables.createStrokedDrawable( 0, ResourceUtils.getColor(R.color._404040), 2, ResourceUtils.getColor(R.color.colorAccent)));
						EventBus.getDefault().post(new UiModeHolder(UiMode.NIGHT));
						break;
				}
			}
		};
		normalThemeBg.setOnClickListener(onClickListener);
		night_theme_bg.setOnClickListener(onClickListener);
		close_iv.setOnClickListener(onClickListener);
		bg_quse_setting.setOnClickListener(onClickListener);
		bg_key_setting.setOnClickListener(onClickListener);
		bg_qusetion.setOnClickListener(onClickListener);
		bg_about.setOnClickListener(onClickListener);
		factoryBgView.setOnClickListener(onClickListener);
		// Hiding the row does not remove its listener; only FeatureFlags.showFactory at bind time
		// decides visibility.
		factoryBgView.setVisibility(FeatureFlags.showFactory ? View.VISIBLE : View.GONE);

		// An item spacing of 0 selects the HSV button and any other value selects RGB. check runs
		// before the listener is set, so the first selection posts no event.
		radiobtn_color_mode.check(notifierManager.getItemSpacing() == 0 ? checkbox_color_mode_hsv.getId() : checkbox_color_mode_rgb.getId());
		radiobtn_color_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == checkbox_color_mode_hsv.getId())
					notifierManager.setItemSpacing(0);
				else
					notifierManager.setItemSpacing(1);
				// Posts the value read back from the manager, 0 for HSV or 1 for RGB.
				EventBus.getDefault().post(new IntHolder(notifierManager.getItemSpacing()));
			}
		});

		// The lines and labels below are fetched only so they can be registered with the theme
		// builder.
		View line1 = rootView.findViewById(R.id.line1);
		View line2 = rootView.findViewById(R.id.line2);
		View line3 = rootView.findViewById(R.id.line3);
		View line4 = rootView.findViewById(R.id.line4);
		View line6 = rootView.findViewById(R.id.line6);

		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		TextView tv_jiemian = (TextView) rootView.findViewById(R.id.tv_jiemian);
		TextView tv_gesture = (TextView) rootView.findViewById(R.id.tv_gesture);
		TextView tv_draw = (TextView) rootView.findViewById(R.id.tv_draw);
		TextView tv_jiemian_sub = (TextView) rootView.findViewById(R.id.tv_jiemian_sub);
		TextView tv_redo_title = (TextView) rootView.findViewById(R.id.tv_redo_title);
		TextView tv_left_setting = (TextView) rootView.findViewById(R.id.tv_left_setting);
		// pressure_num is registered under the sub-text color along with the other labels.
		TextView tv_right_setting = pressure_num;
		TextView tv_canvas_can_rotate = (TextView) rootView.findViewById(R.id.tv_canvas_can_rotate);
		TextView tv_double_singers_undo = (TextView) rootView.findViewById(R.id.tv_double_singers_undo);
		TextView tv_three_fingers_redo = (TextView) rootView.findViewById(R.id.tv_three_fingers_redo);
		TextView pressure_sensitivity = (TextView) rootView.findViewById(R.id.pressure_sensitivity);
		TextView tv_pen_model = (TextView) rootView.findViewById(R.id.tv_pen_model);
		TextView tv_auto_create_canvas_dialog = (TextView) rootView.findViewById(R.id.tv_auto_create_canvas_dialog);
		TextView tv_color_mode = (TextView) rootView.findViewById(R.id.tv_color_mode);
		TextView tv_qusetion = (TextView) rootView.findViewById(R.id.tv_qusetion);
		TextView tv_about = (TextView) rootView.findViewById(R.id.tv_about);
		ImageView iv_qusetion = (ImageView) rootView.findViewById(R.id.iv_qusetion);
		ImageView iv_about = (ImageView) rootView.findViewById(R.id.iv_about);

		// Each call pairs a theme attribute with the views that take it. The seek bar is added as
		// a listener rather than by attribute.
		if (themeDelegate != null) {
			themeDelegate.addBackgroundColor(R.attr.line_color, line1, line2, line3, line4, line6, line_bottom);
			themeDelegate.addImageTint(R.attr.paint_setting_item_iv_tint_color, close_iv, iv_quse_setting, iv_key_setting, iv_qusetion, iv_about, iv_factory);
			themeDelegate.addTextColor(R.attr.paint_setting_item_text_color, tv_title, tv_jiemian, tv_gesture, tv_draw);
			themeDelegate.addTextColor(R.attr.paint_setting_item_sub_text_color,
					tv_jiemian_sub, tv_redo_title, tv_left_setting, tv_canvas_can_rotate,
					tv_double_singers_undo, tv_three_fingers_redo, pressure_sensitivity, tv_right_setting,
					tv_pen_model, tv_auto_create_canvas_dialog, tv_color_mode, tv_quse_setting, tv_key_setting,
					tv_qusetion, tv_about, tv_factory);
			themeDelegate.addRadioButtonTint(R.attr.paint_setting_item_sub_text_color, checkbox_color_mode_hsv, checkbox_color_mode_rgb);
			themeDelegate.addListener(seekBar);
		}
	}
}
