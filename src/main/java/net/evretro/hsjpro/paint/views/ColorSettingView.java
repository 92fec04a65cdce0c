/*
 * Colour-choosing panel that keeps one working colour, newColor, in step across a ColorPickerView,
 * a group of three bars in hsv_view (H/S/V or R/G/B, depending on mColorMode), a second group of
 * R/G/B bars in rgb_view, a grid of swatches and a list of palettes kept by ColorPaletteManager.
 * Each input (picker drag, swatch tap, bar move) stores newColor, repaints new_color_panel and,
 * when set, calls ColorChangeListener. Bar listeners are detached while the other bars are
 * written, so those writes do not re-enter onValueChanged. onFinishInflate runs initData, then
 * initView, then bindListener, and most public setters need the views that initView binds. When
 * canMove is set, a drag that starts on the drag handle switches heightType to a moving layout and
 * moves the view inside the given margins.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.BaseColorSettingItemAdapter;
import net.evretro.hsjpro.adapter.CustomColorSettingItemAdapter;
import net.evretro.hsjpro.callback2.ViewItemListener;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.common.FeatureFlags;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.holder.IntArrayHolder;
import net.evretro.hsjpro.model.BaseColorModel;
import net.evretro.hsjpro.model.HiddenInputModel;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.IdGenerator;
import net.evretro.hsjpro.utils.PaintLayoutMetrics;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.CompatibalTextInputLayut;
import net.evretro.hsjpro.views.MorePopupDialog;
import net.evretro.hsjpro.views.ToggleSwitchView;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements six listener interfaces so the view is itself the callback target for the picker, all
 * six bars, its own buttons, both adapters and theme changes.
 */
public class ColorSettingView extends LinearLayout implements
		ColorPickerView.OnColorPickListener, HSVSeekbarView.ValueChangeListener, View.OnClickListener, BaseColorSettingItemAdapter.ColorSelectListener, CustomColorSettingItemAdapter.ColorActionListener,ThemeChangeListener {

	/**
	 * Created in setActivity only, so onUiModeChange skips the theme rebuild until setActivity has
	 * been called.
	 */
	private ColorfulTheme.ColorfulBuilder colorfulBuilder;
	private TextView tv_title;
	private View hsv_view;
	private ToggleSwitchView toggleView;
	private ImageView iv_circle;
	private ImageView iv_right_close;
	private ImageView iv_rect;
	private ImageView iv_setting;
	private ImageView iv_seekbars;
	private ColorPickerView mColorPicker;
	private View seka_setting_view;
	private View create_new_seka;
	private View color_panel;
	private View old_color_panel;
	private View new_color_panel;
	private HSVSeekbarView h_setting;
	private HSVSeekbarView s_setting;
	private HSVSeekbarView v_setting;
	private CustomColorSettingItemAdapter mAdapter;
	private RecyclerView custom_seka_recyclerview;
	private CommonDialog.Builder mDialogBuilder;
	private CommonDialog commonDialog;
	/**
	 * Palette list shown by mAdapter; it is reloaded from ColorPaletteManager after add, delete,
	 * rename and select, while realCreateBaseColor inserts into it directly and saveCustomColors
	 * passes it back to the manager.
	 */
	private ArrayList<BaseColorModel> colorModels;
	private ImageView addColorIV;
	private View addColor2;
	private BubbleRelativeLayout bubbleView;
	/**
	 * Top-left position last written by layoutView, in the parent's coordinates; readable and
	 * writable through the getters and setters below.
	 */
	private int currentRawX = 0;
	private int currentRawY = 0;
	private RecyclerView recyclerView;

	private BaseColorSettingItemAdapter colorItemAdapter;
	/**
	 * Selection shared with both adapters; (-1,-1) means nothing is selected, and deleteBaseColor
	 * resets it when x equals the deleted palette index.
	 */
	Point selectPoint = new Point(-1,-1);
	/**
	 * Scratch rectangle reused by inContentViewRect, inDragRect and layoutView, so its contents
	 * only hold until the next of those calls.
	 */
	private Rect mRect = new Rect();
	private View contentView;
	private View dragBgView;
	private Activity activity;
	private View rgb_view;
	private HSVSeekbarView r_setting;
	private HSVSeekbarView g_setting;
	private HSVSeekbarView b_setting;
	/**
	 * Gap of 0.67dp in pixels, used both as the grid spacing and as the palette adapter stroke
	 * width.
	 */
	private int space = DensityUtils.dpToPx(0.67f);
	/**
	 * Working colour; every picker, swatch and bar path writes it, and hasChangeColor compares it
	 * with originColor.
	 */
	private int newColor;
	/**
	 * Baseline colour from setOriginColor; initPickColor restores the picker and both panels to
	 * it.
	 */
	private int originColor;
	private ColorChangeListener onColorChangeListener;
	private View.OnClickListener finishListener;
	private boolean showRightClose = true;
	/**
	 * Starts true; while true, bar changes in onValueChanged also move the picker.
	 */
	private boolean shouldSetColorOnProgressChange = true;
	/**
	 * 0 makes the hsv_view bars hue, saturation and value; any other value makes them red, green
	 * and blue. initData and refreshCustomColors load it from ColorPaletteManager.getItemSpacing.
	 */
	private int mColorMode = 0;
	private HeightChangeListener heightChangeListener;
	private int heightType = 1;//默认1，取值1-7，对应setView中的布局
	private boolean cancelable = true;
	/**
	 * Gates ACTION_MOVE handling; while false the view never starts dragging.
	 */
	private boolean canMove = false;
	/**
	 * Recent colours, most recent first after setMemoryColors; deleting the last one in the popup
	 * leaves it null.
	 */
	private int[] memoryColors;
	private int marginLeft = 0;//移动的边距限制
	private int marginTop = 0;
	private int marginBottom = 0;
	private int marginRight = 0;
	/**
	 * Twenty slots that initDefaultColors fills with one fixed value; realCreateBaseColor copies
	 * them as the colours of each new palette.
	 */
	private int [] defaultColors = new int[20];
	/**
	 * Kept across add-colour dialogs, so the palette picked last time is preselected next time.
	 */
	private int spinnerSelection = 0;
	/**
	 * True only between an ACTION_DOWN on the drag handle and the following ACTION_UP.
	 */
	private boolean isMoving = false;
	/**
	 * Set once a drag passes the 10dp threshold; only setStartMoving clears it again.
	 */
	private boolean startMoving = false;
	/**
	 * Raw screen position at ACTION_DOWN, used by moveDistance; layoutView overwrites it with
	 * parent coordinates.
	 */
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * Touch offset inside the view that layoutView subtracts to get its top-left; the "2" copies
	 * keep the ACTION_DOWN values for the first layout after the drag starts.
	 */
	private float lastOffX = 0;
	private float lastOffY = 0;
	private float lastOffX2 = 0;
	private float lastOffY2 = 0;
	/**
	 * Size the view is laid out at while moving, also used to keep its far edges inside the
	 * bounds.
	 */
	private int viewWidth = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_width);
	private int viewHeight = ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_height);

	/**
	 * Set when ACTION_DOWN lands in the content but off the drag handle, so later ACTION_MOVE
	 * events do not move the view.
	 */
	private boolean disableEvent = false;

	
	/**
	 * Adds the colour to a user palette chosen from a spinner dialog. With no user palettes it
	 * shows a warning toast and returns; otherwise, on confirm, ColorPaletteManager.addColor
	 * decides success, and only a success reloads the palette list and the swatch grid.
	 */
	private void addColorToCustomColors(int color){
		ArrayList<BaseColorModel> userColorModels = ColorPaletteManager.getInstance().getUserColorModels();
		if(userColorModels.size()<=0){
			ToastHelper.showToast(StringDecryptor.decrypt("jsHLlu7miffajd3wlMvmifnCjf7L"), ToastHelper.ToastType.WARNING);
			return;
		}
		CommonDialog.Builder mDialogBuilder = new CommonDialog.Builder(getContext());
		View addColor = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_color_to_customcolors, null);

		Spinner spinner = addColor.findViewById(R.id.spinner);
		// Titles are built in the order of userColorModels, so the spinner position maps straight
		// to an index in that list.
		String[] mList = new String[userColorModels.size()];
		for (int i = 0; i < userColorModels.size(); i++) {
			mList[i] = userColorModels.get(i).getTitle();
		 }
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.item_export_format, mList);
		spinnerAdapter.setDropDownViewResource(R.layout.item_maodian);
		spinner.setAdapter(spinnerAdapter);
		spinner.setSelection(spinnerSelection);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				spinnerSelection = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mDialogBuilder.setContentView(addColor);
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setCanceledOnTouchOutside(false);
		mDialogBuilder.setNegativeButton(R.string.cancel, null);
		mDialogBuilder.setPositiveButton(R.string.sure, new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Guards against a spinnerSelection left over from an earlier dialog that had more
				// palettes.
				if(spinnerSelection<userColorModels.size()){
					boolean success = ColorPaletteManager.getInstance().addColor(color, userColorModels.get(spinnerSelection));
					if(success){
						colorModels = ColorPaletteManager.getInstance().getColorModels();
						mAdapter.setColorModels(colorModels);
						mAdapter.notifyDataSetChanged();
						// The grid is reloaded because the current palette may be the one that got
						// the colour.
						refreshCurrentDefaultColors();
					}
					ToastHelper.showToast(StringDecryptor.decrypt(success ?"jsTRlfjPh/jgjfn1":"jsTRlfjPhNTBgMfP"), success?ToastHelper.ToastType.SUCCESS:ToastHelper.ToastType.ERROR);
				}
			}
		});
		commonDialog = mDialogBuilder.create();
		// Posts a HiddenInputModel on the default EventBus whenever the dialog closes, whichever
		// button closed it.
		commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				EventBus.getDefault().post(new HiddenInputModel());
			}
		});
		commonDialog.show();
	}

	/**
	 * Sends the add, create, layout-switch and close buttons to onClick and the picker to
	 * onColorChanged; the bar listeners are bound separately by bindValueChangeListener and
	 * initHSV.
	 */
	private void bindListener() {
		addColor2.setOnClickListener(this);
		create_new_seka.setOnClickListener(this);
		addColorIV.setOnClickListener(this);
		iv_circle.setOnClickListener(this);
		iv_rect.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_seekbars.setOnClickListener(this);
		iv_right_close.setOnClickListener(this);

		mColorPicker.setOnColorChangedListener(this);

	}

	/**
	 * Counterpart of unBindValueChangeListener; the two bracket programmatic bar updates so they
	 * do not fire onValueChanged.
	 */
	private void bindValueChangeListener() {
		h_setting.setValueChangeListener(this);
		s_setting.setValueChangeListener(this);
		v_setting.setValueChangeListener(this);
		r_setting.setValueChangeListener(this);
		g_setting.setValueChangeListener(this);
		b_setting.setValueChangeListener(this);
	}

	/**
	 * Opens the new-palette dialog with a suggested name: the create_custom_base_color_hint format
	 * with a counter from 0, raised until no palette title matches. For example, if titles made
	 * with 0 and 1 exist, the hint uses 2. The search only runs when at least two palettes exist.
	 */
	private void createBaseColors() {
		mDialogBuilder = new CommonDialog.Builder(getContext());
		View addColor = LayoutInflater.from(getContext()).inflate(R.layout.layout_create_base_color, null);
		RelativeLayout bgView = addColor.findViewById(R.id.bg_view);
		EditText nameET = addColor.findViewById(R.id.name_et);
		bgView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color));

		String hintName = String.format(ResourceUtils.getString(R.string.create_custom_base_color_hint),0);
		if(colorModels!=null && colorModels.size()>=2){
			ArrayList<String> names = mAdapter.getTitles();
			int count = 0;
			while (names.contains(hintName)){
				count  ++ ;
				hintName = String.format(ResourceUtils.getString(R.string.create_custom_base_color_hint),count);
			}
		}
		nameET.setHint(hintName);
		// Final copy for the anonymous listener; realCreateBaseColor uses it as the title when the
		// field is left empty.
		final String finalHintName = hintName;
		mDialogBuilder.setCancelable(true);
		mDialogBuilder.setContentView(addColor);
		mDialogBuilder.setPositiveButton(R.string.sure, new OnClickListener() {
			@Override
			public void onClick(View view) {
				realCreateBaseColor(nameET, finalHintName);
			}
		});
		mDialogBuilder.setNegativeButton(R.string.cancel,null);
		commonDialog = mDialogBuilder.create();
		commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				EventBus.getDefault().post(new HiddenInputModel());
			}
		});
		commonDialog.show();
	}

	/**
	 * Asks before removing palette index. On confirm the palette is removed through
	 * ColorPaletteManager.removeModelAt and the adapter gets the returned list, the selection and
	 * a refreshed grid.
	 */
	private void deleteBaseColor(int index){
		if(index<0 || index > colorModels.size()){
			ToastHelper.showToast(R.string.delete_base_color_error, ToastHelper.ToastType.ERROR);
			return;
		}
		CommonDialog.Builder mDialogBuilder = new CommonDialog.Builder(getContext());
		mDialogBuilder.setMessage(String.format(ResourceUtils.getString(R.string.delete_base_color_tips),
				colorModels.get(index).getTitle()));
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setCanceledOnTouchOutside(false);
		mDialogBuilder.setNegativeButton(R.string.cancel, null);
		mDialogBuilder.setPositiveButton(R.string.sure, new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the selection when it points at the palette being removed.
				if (selectPoint.x == index){
					selectPoint.x = -1;
					selectPoint.y = -1;
				}
				colorModels = ColorPaletteManager.getInstance().removeModelAt(index);
				mAdapter.setColorModels(colorModels);
				mAdapter.setSelectedPoint(selectPoint);
				mAdapter.notifyDataSetChanged();
				refreshCurrentDefaultColors();
			}
		});
		// The builder is also stored in the field, unlike in addColorToCustomColors.
		this.mDialogBuilder = mDialogBuilder;
		commonDialog = mDialogBuilder.create();
		commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				EventBus.getDefault().post(new HiddenInputModel());
			}
		});
		commonDialog.show();
	}

	/**
	 * Rename dialog for one palette. The click handler goes on getSureView() after show() and
	 * dismisses only for a non-empty trimmed title of at most 10 characters; an empty title shows
	 * a warning and keeps the dialog open.
	 */
	private void editColorPaletteTitle(int position,String title) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_nick, null, false);
		CompatibalTextInputLayut textInputLayut = view.findViewById(R.id.layout_text);
		textInputLayut.setHint(StringDecryptor.decrypt("gM35lffKifnCjf7LleLihtfA"));
		EditText editText = textInputLayut.getEditText();
		editText.setText(title);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setSingleLine(true);
		// The LengthFilter caps typed input at 10 characters, the same bound the click handler
		// checks again.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		// Puts the cursor after the existing title.
		editText.setSelection(title.length());
		editText.getLayoutParams().height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(60.0F);
		CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
		builder.setTitle(StringDecryptor.decrypt("jMzElubWifnCjf7LleLihtfA"));
		builder.setContentView(view);
		builder.setMiddleButton(StringDecryptor.decrypt("j9LEldz1"), (View.OnClickListener) null);
		CommonDialog dialog  = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				EventBus.getDefault().post(new HiddenInputModel());
			}
		});
		dialog.show();
		dialog.getSureView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so a title of only spaces counts as empty.
				String title = editText.getText().toString().trim();
				if(title!=null && !title.isEmpty()){
					if(title.length()>10){
						ToastHelper.showToast(StringDecryptor.decrypt("gebVlcjJhcj9jfzFmMTqic/3WUOOyNiKzOeXxNU="), ToastHelper.ToastType.WARNING);
						return;
					}
					// The model in colorModels is renamed in place before updateModel; on success
					// the adapter is reloaded from the manager.
					BaseColorModel model = colorModels.get(position);
					model.setTitle(title);
					boolean success = ColorPaletteManager.getInstance().updateModel(model);
					dialog.dismiss();
					if (success){
						mAdapter.setColorModels(ColorPaletteManager.getInstance().getColorModels());
						mAdapter.notifyDataSetChanged();
						ToastHelper.showToast(R.string.operation_success,ToastHelper.ToastType.SUCCESS);
					}else{
						ToastHelper.showToast(R.string.operation_fail, ToastHelper.ToastType.ERROR);
					}
				}else{
					ToastHelper.showToast(R.string.operation_fail, ToastHelper.ToastType.WARNING);
				}
			}
		});

	}

	/**
	 * Gets contentView's bounds relative to this view and tests the event's local coordinates
	 * against them.
	 */
	private boolean inContentViewRect(MotionEvent event) {
		DeviceUtils.getHitRectRelativeToWithRect(contentView,this,mRect);
		int x = (int) event.getX();
		int y = (int) event.getY();
		return mRect.contains(x,y);
	}

	/**
	 * Must run before initView, which reads colorModels and memoryColors. Here setMemoryColors
	 * finds both adapters still null, so it only fills the array.
	 */
	private void initData(){
		mColorMode = ColorPaletteManager.getInstance().getItemSpacing();
		initDefaultColors();
		colorModels = ColorPaletteManager.getInstance().getColorModels();
		setMemoryColors(SettingsPrefs.getRecentItems(1));
	}

	/**
	 * Fills all 20 slots with the same value, which realCreateBaseColor later copies into new
	 * palettes.
	 */
	private void initDefaultColors() {
		for (int i = 0; i < 20; i++) {
			defaultColors[i] = -20000000;
		}
	}

	/**
	 * Sets the rgb_view bars to 0–255 per channel from originColor, which is still 0 when this
	 * runs during inflation, then binds their listener.
	 */
	private void initRGB() {
		String r = StringDecryptor.decrypt("Og==");
		String g = StringDecryptor.decrypt("Lw==");
		String b = StringDecryptor.decrypt("Kg==");
		r_setting.initSeekbar(originColor, HSVSeekbarView.HSVSeekBarType.RED, r, 0, 255, 0,1f);
		g_setting.initSeekbar(originColor, HSVSeekbarView.HSVSeekBarType.GREEN, g, 0, 255, 0,1f);
		b_setting.initSeekbar(originColor, HSVSeekbarView.HSVSeekBarType.BLUE, b, 0, 255, 0,1f);
		r_setting.setProgressValue(Color.red(originColor));
		g_setting.setProgressValue(Color.green(originColor));
		b_setting.setProgressValue(Color.blue(originColor));

		r_setting.setValueChangeListener(this);
		g_setting.setValueChangeListener(this);
		b_setting.setValueChangeListener(this);
	}

	/**
	 * Binds child views and builds the adapters. The picker starts as RECT when
	 * ColorPaletteManager.getRowCount() is 0, otherwise as CIRCLE. The grid has 10 columns and
	 * shows either the current palette or the memory colours, as the toggle says.
	 */
	private void initView() {
		bubbleView = findViewById(R.id.bubbleView);
		tv_title = findViewById(R.id.tv_title);
		hsv_view = findViewById(R.id.hsv_view);
		contentView = findViewById(R.id.contentView);
		mColorPicker = (ColorPickerView) findViewById(R.id.color_pick_view);
		if(ColorPaletteManager.getInstance().getRowCount() == 0){
			mColorPicker.setType(ColorPickerView.ColorPickerViewType.RECT);
		}else{
			mColorPicker.setType(ColorPickerView.ColorPickerViewType.CIRCLE);
		}

		mColorPicker.setSelected(true);
		seka_setting_view = findViewById(R.id.seka_setting_view);
		addColor2 = findViewById(R.id.addColor2);
		create_new_seka = findViewById(R.id.create_new_seka);
		color_panel = findViewById(R.id.color_panel);
		old_color_panel = findViewById(R.id.old_color_panel);
		addColorIV = findViewById(R.id.addColor);
		int bgRadius = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.67f);
		// Both panels need a GradientDrawable background because initPickColor, onColorChanged,
		// onColorSelect(ed) and onValueChanged cast getBackground() to it.
		old_color_panel.setBackground(ThemeDrawables.createRoundDrawable(bgRadius,originColor));

		new_color_panel = findViewById(R.id.new_color_panel);
		new_color_panel.setBackground(ThemeDrawables.createRoundDrawable(bgRadius,originColor));
		h_setting = findViewById(R.id.h_setting);
		s_setting = findViewById(R.id.s_setting);
		v_setting = findViewById(R.id.v_setting);
		initHSV(mColorMode);
		iv_circle = findViewById(R.id.iv_circle);
		iv_circle.setSelected(true);
		iv_rect = findViewById(R.id.iv_rect);
		iv_setting = findViewById(R.id.iv_setting);
		iv_seekbars = findViewById(R.id.iv_seekbars);
		toggleView = findViewById(R.id.toggleView);
		recyclerView = findViewById(R.id.seka_recyclerview);
		ArrayList<String> mList = new ArrayList<>();
		mList.add(ResourceUtils.getString(R.string.seka));
		mList.add(ResourceUtils.getString(R.string.memory_color));//记忆颜色
		toggleView.setNames(mList);
		// The toggle state comes from the static FeatureFlags.isLogging flag: 1 opens the
		// memory-colour tab, 0 the palette tab.
		toggleView.changeOpenState(FeatureFlags.isLogging?1:0);

		int bgColor = ResourceUtils.getColor(NightModeChecker.getInstance().isNightMode() ? R.color._333333 : R.color._fafafa);
		GradientDrawable recyclerBg = ThemeDrawables.createRoundDrawable(DensityUtils
				.dpToPx(1),bgColor);
		recyclerView.setBackground(recyclerBg);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 10);
		recyclerView.setLayoutManager(gridLayoutManager);
		// A toggle change writes the static flag back and swaps the grid's colours and key:
		// memoryColors with the decrypted key, or the current palette's colours keyed by its card
		// id.
		toggleView.setChangeListener(new ToggleSwitchView.SwitchChangeListener() {

			@Override
			public void onSwitchChanged(int state) {
				FeatureFlags.isLogging = state == 1;
				int[] updateColors ;
				if(FeatureFlags.isLogging){
					updateColors = memoryColors;
					colorItemAdapter.setKey(StringDecryptor.decrypt("RUI="));
				}else{
					BaseColorModel model = ColorPaletteManager.getInstance().getCurrentModel();
					updateColors = model.getColors();
					colorItemAdapter.setKey(model.getCardID());
				}
				colorItemAdapter.setColors(updateColors);
				colorItemAdapter.notifyDataSetChanged();
			}
		});
		// The listener above uses this adapter only when the user flips the toggle later, so
		// creating it after the listener is fine.
		colorItemAdapter = new BaseColorSettingItemAdapter(getContext(), null,"",this);
		colorItemAdapter.setSelection(selectPoint);
		colorItemAdapter.setEditable(true);
		colorItemAdapter.setColumns(10);
		colorItemAdapter.setSpacing(space);
		colorItemAdapter.setAvailableWidth(ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_width));
		colorItemAdapter.setColorActionListener(new ViewItemListener(){
			@Override
			public void onItemClick(View view, String key, int position) {
				// No popup while dragging, and none for items whose key equals the decrypted
				// constant.
				if(!startMoving && !StringDecryptor.decrypt("WQ==").equals(key)){
					showDeleteColorPopWindow(view, key, position);
				}
			}
		});
		// The first grid content follows the same rule as the toggle listener.
		if(FeatureFlags.isLogging){
			colorItemAdapter.setColorsAndNotify(memoryColors);
			colorItemAdapter.setKey(StringDecryptor.decrypt("RUI="));
		}else{
			BaseColorModel model = ColorPaletteManager.getInstance().getCurrentModel();
			colorItemAdapter.setColorsAndNotify(model.getColors());
			colorItemAdapter.setKey(model.getCardID());
		}

		recyclerView.setAdapter(colorItemAdapter);
		mAdapter = new CustomColorSettingItemAdapter(getContext(), colorModels, this);
		mAdapter.setItemListener(new ViewItemListener() {
			@Override
			public void onItemClick(View view, String key, int position) {
					if(!startMoving){
						showDeleteColorPopWindow(view, key, position);
					}
			}
		});
		mAdapter.setStrokeWidth(space);
		// Gets the same content width and count of 10 that the grid adapter gets, as
		// refreshAdapters also does.
		mAdapter.setColorIndex(ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_width));
		mAdapter.setSpanCount3(10);
		custom_seka_recyclerview = findViewById(R.id.custom_seka_recyclerview);
		custom_seka_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
		custom_seka_recyclerview.setAdapter(mAdapter);
		iv_right_close = findViewById(R.id.iv_right_close);
		dragBgView = findViewById(R.id.dragBgView);
		View dragView = findViewById(R.id.dragView);
		GradientDrawable drawable2 = ThemeDrawables
				.createRoundDrawable(DensityUtils.dpToPx(4), ResourceUtils.getColor(R.color.shadow_color_deep));
		dragView.setBackground(drawable2);
		// The drag handle is visible by default; showDragView can hide it.
		dragBgView.setVisibility(View.VISIBLE);

		rgb_view = findViewById(R.id.rgb_view);
		r_setting = findViewById(R.id.r_setting);
		g_setting = findViewById(R.id.g_setting);
		b_setting = findViewById(R.id.b_setting);
		initRGB();
		setBottomSettingDrawable();
	}

	/**
	 * Moves the view during a drag. When calculateLastOff is true it first works out the touch
	 * offset from the ACTION_DOWN values. It then turns the event into parent coordinates through
	 * this view's hit rect and subtracts the offset to get the top-left.
	 */
	private void layoutView(MotionEvent event, boolean calculateLastOff) {
		if(calculateLastOff){
			// Adds half the difference between move width and content width and removes the left
			// setting width. For example, lastOffX2 100, widths 400 and 360, and left width 50
			// give 100 + 20 - 50 = 70.
			lastOffX = lastOffX2+
					(ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_move_view_width) - ResourceUtils.getDimensionPixelSize(R.dimen.color_palette_content_width))/2
					//移除左侧偏移
					- ResourceUtils.getDimensionPixelSize(R.dimen.paint_left_setting_view_width);
			// The top offset depends on device type: tablets subtract PaintLayoutMetrics' top bar
			// offset and add 6dp, phones subtract 40dp.
			if(DeviceUtils.isTablet()){
				lastOffY = lastOffY2 - PaintLayoutMetrics.getInstance().getTopBarOffset()
						//移除顶部偏移
						+ DensityUtils.dpToPx(6);
			}else{
				lastOffY = lastOffY2 - DensityUtils.dpToPx(40);
			}

		}
		if(getParent() instanceof View){
			View parentView = (View)getParent();
			DeviceUtils.getHitRectRelativeToWithRect(this, parentView,mRect);
			float newX = mRect.left + event.getX();
			float newY = mRect.top + event.getY();
			int rawXDiff = (int) (newX - lastOffX);
			int rawYDiff = (int) (newY - lastOffY);
			if(rawXDiff<marginLeft && rawXDiff+viewWidth>AppState.brushSize-marginRight &&
					rawYDiff<marginTop && rawYDiff+viewHeight> AppState.canvasWidth-marginBottom){
				lastX = newX;
				lastY = newY;
				lastOffX = event.getX();
				lastOffY = event.getY();
				currentRawX = (int) lastX;
				currentRawY = (int) lastY;
			}else{
				// Keeps the top-left within the margins: horizontally inside AppState.brushSize,
				// vertically inside AppState.canvasWidth. For example, marginRight 20, viewWidth
				// 300 and brushSize 1000 turn a rawXDiff of 750 into 1000 - 20 - 300 = 680.
				if(rawXDiff<marginLeft){
					rawXDiff = marginLeft;
				}
				if(rawXDiff+viewWidth>AppState.brushSize-marginRight){
					rawXDiff = AppState.brushSize-marginRight-viewWidth;
				}

				if(rawYDiff<marginTop){
					rawYDiff = marginTop;
				}
				if(rawYDiff+viewHeight> AppState.canvasWidth-marginBottom){
					rawYDiff = AppState.canvasWidth-marginBottom-viewHeight;
				}
				currentRawX = rawXDiff;
				currentRawY = rawYDiff;
				this.layout(rawXDiff,rawYDiff,rawXDiff + viewWidth,rawYDiff + viewHeight);
			}
		}
	}

	/**
	 * Straight-line distance between the ACTION_DOWN raw point and the current raw point; for
	 * example, deltas of 6 and 8 pixels give 10 pixels, which must be more than 10dp in pixels to
	 * count.
	 */
	private boolean moveDistance(MotionEvent event) {
		float deltaX = lastX - event.getRawX();
		float deltaY = lastY - event.getRawY();
		double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		return distance > DensityUtils.dpToPx(10);
	}

	/**
	 * Switches to the moving layout when a drag starts. Adding 3 modulo 7 turns 1, 2 and 3 into 4,
	 * 5 and 6. The palette list is replaced by two hidden-action entries, the current palette and
	 * a palette built from memoryColors, and the hsv_view bars are rebuilt as hue, saturation and
	 * value.
	 */
	private void preHeightChanged() {
		iv_seekbars.setVisibility(View.VISIBLE);
		heightType += 3;
		heightType = heightType % 7;
		setView();

		ArrayList<BaseColorModel> models = new ArrayList<>();
		models.add(ColorPaletteManager.getInstance().getCurrentModel());
		BaseColorModel memoryModel = new BaseColorModel();
		memoryModel.setTitle(StringDecryptor.decrypt("gN3alc3pifnC"));
		memoryModel.setDefaultTag(false);
		memoryModel.setSystemColor(false);
		memoryModel.setColors(memoryColors);
		models.add(memoryModel);
		mAdapter.setHideActions(true);
		mAdapter.setColorModels(models);
		mAdapter.notifyDataSetChanged();
		initHSV(0);
	}

	/**
	 * Builds a palette from a copy of defaultColors, so palettes do not share one array, with a
	 * new id from IdGenerator and the typed name or the hint. It changes only colorModels and the
	 * adapter.
	 */
	private void realCreateBaseColor(EditText nameET, String hintName){
		int[] colors = new int[defaultColors.length];
		for (int i = 0; i < defaultColors.length; i++) {
			colors[i] = defaultColors[i];
		}
		BaseColorModel model = new BaseColorModel();
		model.setDefaultTag(false);
		model.setSystemColor(false);
		model.setCardID(IdGenerator.generate());
		model.setColors(colors);
		boolean testResult = nameET.getText()==null||nameET.getText().toString().isEmpty();
		if (testResult){
			model.setTitle(hintName);
		}else{
			model.setTitle(nameET.getText().toString());
		}
		// With three palettes the new one goes in at index 1, right after the first entry; with
		// one or none it is appended.
		if(colorModels.size()>1){
			colorModels.add(1, model);
		}else{
			colorModels.add(model);
		}
		mAdapter.setColorModels(colorModels);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reloads the grid from ColorPaletteManager's current palette, setting its card id as the key.
	 */
	private void refreshCurrentDefaultColors(){
		BaseColorModel currentModel = ColorPaletteManager.getInstance().getCurrentModel();
		colorItemAdapter.setKey(currentModel.getCardID());
		colorItemAdapter.setColorsAndNotify(currentModel.getColors());
	}

	/**
	 * Writes newColor into all six bars with listeners detached. In HSV mode hue is scaled by
	 * 50000 and saturation and value by 200000, so 0xFFFF0000 gives 0, 200000 and 200000; the
	 * rgb_view bars get 255, 0 and 0 in either mode.
	 */
	private void selectColor(int newColor){
		unBindValueChangeListener();
		h_setting.setColor(newColor,false);
		s_setting.setColor(newColor,false);
		v_setting.setColor(newColor,false);
		r_setting.setColor(newColor,false);
		g_setting.setColor(newColor,false);
		b_setting.setColor(newColor,false);

		int r = Color.red(newColor);
		int g = Color.green(newColor);
		int b = Color.blue(newColor);

		if(mColorMode == 0){//HSV
			float[] hsv = new float[3];
			Color.colorToHSV(newColor, hsv);

			float h = hsv[0];
			float s = hsv[1];
			float v = hsv[2];

			h_setting.setProgressValue((int) (h * 50000));
			s_setting.setProgressValue((int) (s * 200000));
			v_setting.setProgressValue((int) (v * 200000));
		}else{
			h_setting.setProgressValue(r);
			s_setting.setProgressValue(g);
			v_setting.setProgressValue(b);
		}

		r_setting.setProgressValue(r);
		g_setting.setProgressValue(g);
		b_setting.setProgressValue(b);

		bindValueChangeListener();
	}

	/**
	 * Picks the day or night icon variant for the four layout buttons; onUiModeChange calls it
	 * again.
	 */
	private void setBottomSettingDrawable() {
		boolean isNightMode = NightModeChecker.getInstance().isNightMode();
		iv_circle.setImageDrawable(getResources().getDrawable(isNightMode? R.drawable.bg_color_circle_night :R.drawable.bg_color_circle));
		iv_rect.setImageDrawable(getResources().getDrawable(isNightMode? R.drawable.bg_color_rect_night :R.drawable.bg_color_rect));
		iv_setting.setImageDrawable(getResources().getDrawable(isNightMode? R.drawable.bg_color_setting_night :R.drawable.bg_color_setting));
		iv_seekbars.setImageDrawable(getResources().getDrawable(isNightMode? R.drawable.bg_color_seekbars_night :R.drawable.bg_color_seekbars));
	}

	/**
	 * Shows one of seven layouts for heightType. 1 to 3 are the docked circle, rect and
	 * palette-editing views, 4 to 6 are their moving counterparts without grid, toggle or add
	 * button, and 7 shows both bar groups. Any other value changes nothing.
	 */
	private void setView() {
		switch (heightType) {
			case 1:
				iv_circle.setSelected(true);
				iv_rect.setSelected(false);
				iv_setting.setSelected(false);
				iv_seekbars.setSelected(false);
				custom_seka_recyclerview.setVisibility(View.GONE);
				color_panel.setVisibility(View.VISIBLE);
				seka_setting_view.setVisibility(View.GONE);
				addColorIV.setVisibility(View.VISIBLE);

				iv_right_close.setVisibility(View.GONE);
				iv_seekbars.setVisibility(View.GONE);
				rgb_view.setVisibility(View.GONE);
				toggleView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.VISIBLE);
				hsv_view.setVisibility(View.VISIBLE);
				mColorPicker.setVisibility(View.VISIBLE);

				mColorPicker.setType(ColorPickerView.ColorPickerViewType.CIRCLE);
				mColorPicker.setColor(newColor);
				break;
			case 2:
				iv_circle.setSelected(false);
				iv_rect.setSelected(true);
				iv_setting.setSelected(false);
				iv_seekbars.setSelected(false);
				custom_seka_recyclerview.setVisibility(View.GONE);
				color_panel.setVisibility(View.VISIBLE);
				seka_setting_view.setVisibility(View.GONE);
				addColorIV.setVisibility(View.GONE);

				iv_right_close.setVisibility(View.GONE);
				iv_seekbars.setVisibility(View.GONE);
				rgb_view.setVisibility(View.GONE);
				toggleView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.VISIBLE);
				hsv_view.setVisibility(View.GONE);
				mColorPicker.setVisibility(View.VISIBLE);

				mColorPicker.setType(ColorPickerView.ColorPickerViewType.RECT);
				mColorPicker.setColor(newColor);
				break;
			case 3:
				iv_circle.setSelected(false);
				iv_rect.setSelected(false);
				iv_setting.setSelected(true);
				iv_seekbars.setSelected(false);
				custom_seka_recyclerview.setVisibility(View.VISIBLE);
				color_panel.setVisibility(View.GONE);
				seka_setting_view.setVisibility(View.VISIBLE);
				addColorIV.setVisibility(View.GONE);

				iv_right_close.setVisibility(View.GONE);
				iv_seekbars.setVisibility(View.GONE);
				rgb_view.setVisibility(View.GONE);
				toggleView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				hsv_view.setVisibility(View.GONE);
				mColorPicker.setVisibility(View.GONE);
				break;
			case 4:
				iv_circle.setSelected(true);
				iv_rect.setSelected(false);
				iv_setting.setSelected(false);
				iv_seekbars.setSelected(false);
				custom_seka_recyclerview.setVisibility(View.GONE);
				color_panel.setVisibility(View.GONE);
				seka_setting_view.setVisibility(View.GONE);
				addColorIV.setVisibility(View.GONE);

				// In the moving layouts the close button follows showRightClose.
				iv_right_close.setVisibility(showRightClose ? View.VISIBLE : View.GONE);
				iv_seekbars.setVisibility(View.VISIBLE);
				rgb_view.setVisibility(View.GONE);
				toggleView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				hsv_view.setVisibility(View.GONE);
				mColorPicker.setVisibility(View.VISIBLE);

				mColorPicker.setType(ColorPickerView.ColorPickerViewType.CIRCLE);
				// onSizeChanged is called directly with the current size after the type switch,
				// before the colour is applied.
				mColorPicker.onSizeChanged(mColorPicker.getWidth(),mColorPicker.getHeight(),0,0);
				mColorPicker.setColor(newColor);
				break;
			case 5:
				iv_circle.setSelected(false);
				iv_rect.setSelected(true);
				iv_setting.setSelected(false);
				iv_seekbars.setSelected(false);
				custom_seka_recyclerview.setVisibility(View.GONE);
				color_panel.setVisibility(View.GONE);
				seka_setting_view.setVisibility(View.GONE);
				addColorIV.setVisibility(View.GONE);

				iv_right_close.setVisibility(showRightClose ? View.VISIBLE : View.GONE);
				iv_seekbars.setVisibility(View.VISIBLE);
				rgb_view.setVisibility(View.GONE);
				toggleView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				hsv_view.setVisibility(View.GONE);
				mColorPicker.setVisibility(View.VISIBLE);

				mColorPicker.setType(ColorPickerView.ColorPickerViewType.RECT);
				mColorPicker.onSizeChanged(mColorPicker.getWidth(),mColorPicker.getHeight(),0,0);
				mColorPicker.setColor(newColor);
				break;
			case 6:
				iv_circle.setSelected(false);
				iv_rect.setSelected(false);
				iv_setting.setSelected(true);
				iv_seekbars.setSelected(false);
				custom_seka_recyclerview.setVisibility(View.VISIBLE);
				color_panel.setVisibility(View.GONE);
				seka_setting_view.setVisibility(View.GONE);
				addColorIV.setVisibility(View.GONE);

				iv_right_close.setVisibility(showRightClose ? View.VISIBLE : View.GONE);
				iv_seekbars.setVisibility(View.VISIBLE);
				rgb_view.setVisibility(View.GONE);
				toggleView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				hsv_view.setVisibility(View.GONE);
				mColorPicker.setVisibility(View.GONE);
				break;
			case 7:
				iv_circle.setSelected(false);
				iv_rect.setSelected(false);
				iv_setting.setSelected(false);
				iv_seekbars.setSelected(true);
				custom_seka_recyclerview.setVisibility(View.GONE);
				color_panel.setVisibility(View.GONE);
				seka_setting_view.setVisibility(View.GONE);
				addColorIV.setVisibility(View.GONE);

				iv_right_close.setVisibility(showRightClose ? View.VISIBLE : View.GONE);
				iv_seekbars.setVisibility(View.VISIBLE);
				rgb_view.setVisibility(View.VISIBLE);
				toggleView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				hsv_view.setVisibility(View.VISIBLE);
				mColorPicker.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Popup anchored on a swatch with a delete action. For the memory key it rebuilds memoryColors
	 * without that index, so [A,B,C] at index 1 becomes [A,C] and a one-item array becomes null.
	 * For any other key it removes the colour from that palette through
	 * ColorPaletteManager.removeColor.
	 */
	private void showDeleteColorPopWindow(View view,final String groupKey,final int index) {
		View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_color_item_pop_window, null);

		MorePopupDialog.MorePopupBuilder morePopupBuilder = new MorePopupDialog.MorePopupBuilder(getContext());
		morePopupBuilder.setContentView(inflate);
		morePopupBuilder.setFocusable(false);
		morePopupBuilder.setDimAmount(1f);
		morePopupBuilder.setOutsideTouchable(true);
		morePopupBuilder.setTouchable(true);
		morePopupBuilder.setAnimationEnabled(true);
		MorePopupDialog popupWindow = morePopupBuilder.build();
		popupWindow.showAt(view,0,0);
		inflate.findViewById(R.id.tv_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				switch (v.getId()) {
					case R.id.tv_delete:
						// groupKey tells the cases apart: only the memory grid uses this decrypted
						// key.
						if(StringDecryptor.decrypt("RUI=").equals(groupKey)){
							if(index<memoryColors.length && index >= 0){
								ArrayList<Integer> colors = new ArrayList<>();
								for (int i = 0; i < memoryColors.length; i++) {
									if(i!=index){
										colors.add(memoryColors[i]);
									}
								}
								if(colors.size()>0){
									int[] tmp = new int[colors.size()];
									for (int i = 0; i < colors.size(); i++) {
										tmp[i] = colors.get(i);
									}
									memoryColors =tmp;

								}else {
									memoryColors = null;
								}
								colorItemAdapter.setColors(memoryColors);
								colorItemAdapter.notifyDataSetChanged();
								// Posts the new array, possibly null, on the default EventBus.
								EventBus.getDefault().post(new IntArrayHolder(memoryColors));
							}
						}else{
							// 自定义色卡
							ArrayList<BaseColorModel> mList = ColorPaletteManager.getInstance().removeColor(groupKey,  index);
							mAdapter.setColorModels(mList);
							mAdapter.notifyDataSetChanged();
							// The grid is reloaded from the current palette, since the removed
							// colour may have come from it.
							colorItemAdapter.setColorsAndNotify(ColorPaletteManager.getInstance().getCurrentModel().getColors());
							colorItemAdapter.notifyDataSetChanged();
						}

						break;
				}
			}
		});
	}

	private void unBindValueChangeListener() {
		h_setting.setValueChangeListener(null);
		s_setting.setValueChangeListener(null);
		v_setting.setValueChangeListener(null);
		r_setting.setValueChangeListener(null);
		g_setting.setValueChangeListener(null);
		b_setting.setValueChangeListener(null);
	}

	/**
	 * Adapter callback; deleteBaseColor asks before anything is removed.
	 */
	@Override
	public void deleteCustomBaseColors(int index) {
		deleteBaseColor(index);
	}

	public int getCurrentRawX() {
		return currentRawX;
	}

	public int getCurrentRawY() {
		return currentRawY;
	}

	public int getNewColor() {
		return newColor;
	}

	public int getOriginColor() {
		return originColor;
	}

	public int getmColorMode() {
		return mColorMode;
	}

	/**
	 * True once any input path has moved newColor away from originColor.
	 */
	public boolean hasChangeColor() {
		return newColor != originColor;
	}

	/**
	 * Like inContentViewRect, but tests the drag handle, dragBgView.
	 */
	public boolean inDragRect(MotionEvent event) {
		DeviceUtils.getHitRectRelativeToWithRect(dragBgView,this,mRect);
		int x = (int) event.getX();
		int y = (int) event.getY();
		return mRect.contains(x,y);
	}

	/**
	 * Builds this view's rectangle from getLocationInWindow and tests the event's getX and getY
	 * against it.
	 */
	public boolean inRootViewRect(MotionEvent event) {
		int[] location = new int[2];
		getLocationInWindow(location);
		RectF rectF = new RectF(location[0],location[1],location[0]+getWidth(),location[1]+getHeight());
		return rectF.contains(event.getX(), event.getY());
	}

	/**
	 * Rebuilds the hsv_view bars for a mode and seeds them from newColor, with listeners detached
	 * while doing so. Mode 0 uses hue, saturation and value types; other modes use RGB_RED,
	 * RGB_GREEN and RGB_BLUE with a 0–255 range.
	 */
	public void initHSV(int mColorMode){
		h_setting.setValueChangeListener(null);
		s_setting.setValueChangeListener(null);
		v_setting.setValueChangeListener(null);
		String h = StringDecryptor.decrypt(mColorMode == 0 ? "IA==" : "Og=="),
				s = StringDecryptor.decrypt(mColorMode == 0 ? "Ow==" : "Lw=="),
				v = StringDecryptor.decrypt(mColorMode == 0 ? "Pg==" : "Kg==");
		HSVSeekbarView.HSVSeekBarType typeH = mColorMode == 0 ? HSVSeekbarView.HSVSeekBarType.HUE : HSVSeekbarView.HSVSeekBarType.RGB_RED;
		HSVSeekbarView.HSVSeekBarType typeS = mColorMode == 0 ? HSVSeekbarView.HSVSeekBarType.SATURATION : HSVSeekbarView.HSVSeekBarType.RGB_GREEN;
		HSVSeekbarView.HSVSeekBarType typeV = mColorMode == 0 ? HSVSeekbarView.HSVSeekBarType.VALUE : HSVSeekbarView.HSVSeekBarType.RGB_BLUE;
		// 18000000 is 360 degrees times the 50000 hue scale, and 200000 is the full 1.0 saturation
		// or value times its scale.
		int maxH = mColorMode == 0 ? 18000000 : 255;
		int maxSV = mColorMode == 0 ? 200000 : 255;
		h_setting.initSeekbar(newColor, typeH, h, 0, maxH, 0,1f);
		s_setting.initSeekbar(newColor, typeS, s, 0,maxSV, 0,1f);
		v_setting.initSeekbar(newColor, typeV, v, 0, maxSV, 0,1f);
		if(mColorMode == 0) { //HSV
			float[] hsv = new float[3];
			Color.colorToHSV(newColor, hsv);

			float h0 = hsv[0];
			float s0 = hsv[1];
			float v0 = hsv[2];

			h_setting.setProgressValue((int) (h0 * 50000));
			s_setting.setProgressValue((int) (s0 * 200000));
			v_setting.setProgressValue((int) (v0 * 200000));
		}else{
			int r = Color.red(newColor);
			int g = Color.green(newColor);
			int b = Color.blue(newColor);

			h_setting.setProgressValue(r);
			s_setting.setProgressValue(g);
			v_setting.setProgressValue(b);
		}
		h_setting.setValueChangeListener(this);
		s_setting.setValueChangeListener(this);
		v_setting.setValueChangeListener(this);
	}

	/**
	 * Sets the picker and both panels back to originColor; the picker call passes false, and no
	 * listener is called.
	 */
	public void initPickColor() {
		mColorPicker.setColor(originColor, false);
		((GradientDrawable)old_color_panel.getBackground()).setColor(originColor);
		((GradientDrawable)new_color_panel.getBackground()).setColor(originColor);
	}

	public boolean isCanMove() {
		return canMove;
	}

	public boolean isStartMoving() {
		return startMoving;
	}

	/**
	 * Routes button clicks. Circle, rect and setting choose layout 1, 2 or 3, or 4, 5 or 6 while
	 * dragging, and report it to heightChangeListener. The seekbars button goes to layout 7
	 * without reporting. Close hands the click to finishListener.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.addColor2 || i == R.id.addColor) {
			addColorToCustomColors(newColor);
		} else if (i == R.id.create_new_seka) {
			createBaseColors();
		} else if (i == R.id.iv_circle) {
			if (startMoving) {
				heightType = 4;
			} else {
				heightType = 1;
			}
			setView();
			if (heightChangeListener != null) {
				heightChangeListener.onHeightTypeChanged(heightType);
			}
		} else if (i == R.id.iv_right_close) {
			if (finishListener != null) {
				finishListener.onClick(v);
			}
		} else if (i == R.id.iv_rect) {
			if (startMoving) {
				heightType = 5;
			} else {
				heightType = 2;
			}
			setView();
			if (heightChangeListener != null) {
				heightChangeListener.onHeightTypeChanged(heightType);
			}
		} else if (i == R.id.iv_setting) {
			if (startMoving) {
				heightType = 6;
			} else {
				heightType = 3;
			}
			setView();
			if (heightChangeListener != null) {
				heightChangeListener.onHeightTypeChanged(heightType);
			}
		} else if (i == R.id.iv_seekbars) {
			heightType = 7;
			setView();
		}
	}

	/**
	 * Picker callback: it always repaints the new panel and stores newColor, but syncs the bars
	 * and notifies only when a ColorChangeListener is set.
	 */
	@Override
	public void onColorChanged(int color,float h, float s, float v) {
		((GradientDrawable)new_color_panel.getBackground()).setColor(color);
		newColor = color;
		if(onColorChangeListener!=null){
			selectColor(newColor);
			onColorChangeListener.onColorChange(newColor,false);
		}
	}

	@Override
	public void onColorSelect(Point point,int newColor) {
		if(newColor!=0 && onColorChangeListener !=null){
			this.newColor = newColor;
			selectColor(this.newColor);
			onColorChangeListener.onColorChange(newColor,true);
			mColorPicker.setColor(this.newColor,false);
			((GradientDrawable)new_color_panel.getBackground()).setColor(this.newColor);
		}
	}

	@Override
	public void onColorSelected(Point point,int newColor) {
		if(newColor!=0 && onColorChangeListener !=null){
			this.newColor = newColor;
			selectColor(this.newColor);
			onColorChangeListener.onColorChange(newColor,true);
			((GradientDrawable)new_color_panel.getBackground()).setColor(this.newColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		// Views exist only from here on, so initialisation runs here rather than in the
		// constructors, in the order data, views, listeners.
		super.onFinishInflate();
		initData();
		initView();
		bindListener();
	}

	/**
	 * Copies the laid-out left and top into the RelativeLayout or FrameLayout margins, so a later
	 * layout pass of the parent keeps the position set by layout() in layoutView.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if(layoutParams == null){
			return;
		}
		if(layoutParams instanceof RelativeLayout.LayoutParams){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
			lp.setMargins(left, top, 0,0);
		}else if(layoutParams instanceof FrameLayout.LayoutParams){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
			lp.setMargins(left, top, 0,0);
		}
	}

	/**
	 * ACTION_DOWN inside the content claims the gesture and arms a drag only on the handle;
	 * outside it calls finishListener when cancelable. ACTION_MOVE starts a drag once after the
	 * 10dp threshold and after that moves the view. ACTION_UP only clears isMoving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				lastX = event.getRawX();
				lastY = event.getRawY();
				if (inContentViewRect(event)) {
					disableEvent = true;
					if(inDragRect(event)){
						disableEvent = false;
						isMoving = true;
						lastOffX = event.getX();
						lastOffY = event.getY();
						lastOffX2 = event.getX();
						lastOffY2 = event.getY();
					}
					// Returning true on ACTION_DOWN makes the later MOVE and UP events come to
					// this view.
					return true;
				}else{
					if (finishListener != null && cancelable) {
						// finishListener gets a null view for a tap outside the content.
						finishListener.onClick(null);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(!canMove) {
					break;
				}
				if(!startMoving ){
					if(!moveDistance(event)){
						break;
					}
					if(!isMoving){
						break;
					}

					// startMoving is set before the listener check, but the layout switch and
					// first layout happen only when heightChangeListener is set.
					startMoving = true;
					if(heightChangeListener!=null){
						preHeightChanged();
						heightChangeListener.onHeightMoveStart((int) event.getRawX(),(int) event.getRawY());
						layoutView(event,true);
					}
					break;

				}
				if(disableEvent){
					break;
				}
				layoutView(event , false);
				break;
			case MotionEvent.ACTION_UP:
				isMoving = false;
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onUiModeChange(Resources.Theme theme, int uiMode) {
		int bgColor =	ThemeResolver.resolveAttr(getContext(), R.attr.paint_setting_view_bg_color).data;
		bubbleView.setArrowColor(bgColor);
		bubbleView.setFillColor(bgColor);
		bubbleView.requestUpdateBubble();

		int bgColor2 = ResourceUtils.getColor(NightModeChecker.getInstance().isNightMode() ? R.color._333333 : R.color._fafafa);
		GradientDrawable recyclerBg = ThemeDrawables.createRoundDrawable(DensityUtils.dpToPx(1), bgColor2);
		recyclerView.setBackground(recyclerBg);
		setBottomSettingDrawable();
		if(colorfulBuilder!=null){
			colorfulBuilder.build().setTheme(uiMode);
		}

		mAdapter.notifyDataSetChanged();
		colorItemAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the colour from the bars according to the moved bar's type, syncs the other group
	 * with listeners detached, and then, on every path, repaints the panel, stores newColor and
	 * notifies with fromColorCard false. For example, hue 9000000, saturation 200000 and value
	 * 200000 scale to 180, 1 and 1, giving 0xFF00FFFF.
	 */
	@Override
	public void onValueChanged(HSVSeekbarView seekBar, float progress) {
		unBindValueChangeListener();
		int colorResult = 0;
		if(seekBar.getType() == HSVSeekbarView.HSVSeekBarType.HUE || seekBar.getType() == HSVSeekbarView.HSVSeekBarType.SATURATION
				||seekBar.getType() == HSVSeekbarView.HSVSeekBarType.VALUE){// HSV
			float h = h_setting.getValue();
			float s = s_setting.getValue();
			float v = v_setting.getValue();

			float h1 = h / 50000;
			float s1 = s / 200000;
			float v1 = v / 200000;
			colorResult = Color.HSVToColor(255,new float[]{h1,s1,v1});
			if(shouldSetColorOnProgressChange){
				mColorPicker.setColor(h1,s1,v1);
			}
			s_setting.setColor(colorResult,true);
			v_setting.setColor(colorResult,true);
			r_setting.setColor(colorResult,false);
			g_setting.setColor(colorResult,false);
			b_setting.setColor(colorResult,false);
			int r = Color.red(colorResult);
			int g = Color.green(colorResult);
			int b = Color.blue(colorResult);

			r_setting.setProgressValue(r);
			g_setting.setProgressValue(g);
			b_setting.setProgressValue(b);

		}else if(seekBar.getType() == HSVSeekbarView.HSVSeekBarType.RGB_RED || seekBar.getType() == HSVSeekbarView.HSVSeekBarType.RGB_GREEN
				||seekBar.getType() == HSVSeekbarView.HSVSeekBarType.RGB_BLUE) { //RGB
			// In RGB mode the hsv_view bars hold red, green and blue, so they are read as channels
			// here.
			float r = h_setting.getValue();
			float g = s_setting.getValue();
			float b = v_setting.getValue();
			colorResult = Color.argb(255, (int) r, (int) g, (int) b);
			if(shouldSetColorOnProgressChange){
				mColorPicker.setColor(colorResult,false);
			}
			h_setting.setColor(colorResult,true);
			s_setting.setColor(colorResult,true);
			v_setting.setColor(colorResult,true);

		}else{
			// Any other type, here the rgb_view bars, is composed from those bars and then written
			// back into the hsv_view bars using the HSV scales.
			float r = r_setting.getValue();
			float g = g_setting.getValue();
			float b = b_setting.getValue();
			colorResult = Color.argb(255, (int) r, (int) g, (int) b);
			if(shouldSetColorOnProgressChange){
				mColorPicker.setColor(colorResult,false);
			}

			h_setting.setColor(colorResult,false);
			s_setting.setColor(colorResult,false);
			v_setting.setColor(colorResult,false);

			float[] hsv = new float[3];
			Color.colorToHSV(colorResult, hsv);
			h_setting.setProgressValue((int) (hsv[0] * 50000));
			s_setting.setProgressValue((int) (hsv[1] * 200000));
			v_setting.setProgressValue((int) (hsv[2] * 200000));
		}
		((GradientDrawable)new_color_panel.getBackground()).setColor(colorResult);
		newColor = colorResult;
		if(onColorChangeListener!=null) {
			onColorChangeListener.onColorChange(colorResult,false);
		}
		bindValueChangeListener();
	}

	/**
	 * Same as the three-argument form with the palette actions shown.
	 */
	public void refreshAdapters(int contentWidth,int contentHeight) {
		refreshAdapters(contentWidth, contentHeight, true);
	}

	/**
	 * The second argument is used as the column count for both adapters and the grid's
	 * GridLayoutManager, and the first as the available width. edit false hides the palette
	 * actions. The picker is reset and redrawn.
	 */
	public void refreshAdapters(int contentWidth,int contentHeight, boolean edit) {
		if(mAdapter !=null){
			mAdapter.setColorIndex(contentWidth);
			mAdapter.setSpanCount3(contentHeight);
			mAdapter.setHideActions(!edit);
			mAdapter.notifyDataSetChanged();
		}
		if(colorItemAdapter!=null){
			((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(contentHeight);
			colorItemAdapter.setAvailableWidth(contentWidth);
			colorItemAdapter.setColumns(contentHeight);
			colorItemAdapter.notifyDataSetChanged();
		}

		mColorPicker.reset();
		mColorPicker.invalidate();
	}

	/**
	 * Reloads the mode and palettes, shows the palette actions again and hides rgb_view, undoing
	 * the two-entry list from preHeightChanged, then rebuilds the hsv_view bars for the mode.
	 */
	public void refreshCustomColors() {
		mColorMode = ColorPaletteManager.getInstance().getItemSpacing();
		rgb_view.setVisibility(View.GONE);
		if(mAdapter !=null){
			colorModels = ColorPaletteManager.getInstance().getColorModels();
			mAdapter.setHideActions(false);
			mAdapter.setColorModels(colorModels);
			mAdapter.notifyDataSetChanged();
		}
		initHSV(mColorMode);
	}
	
	public void refreshHSVSeekbars() {
		HSVSeekbarView.HSVSeekBarType type = h_setting.getType();
		HSVSeekbarView.HSVSeekBarType typeH = HSVSeekbarView.HSVSeekBarType.HUE;
	}

	/**
	 * Hands the current colorModels list, including palettes added by realCreateBaseColor, to
	 * ColorPaletteManager.saveModels.
	 */
	public void saveCustomColors(){
		ColorPaletteManager.getInstance().saveModels(colorModels);
	}

	/**
	 * Needs the views bound by initView, since it registers title text colour, button tints and
	 * the bars, toggle and palette adapter for theme changes. Returns this for chaining.
	 */
	public ColorSettingView setActivity(Activity mActivity) {
		this.activity = mActivity;
		if(colorfulBuilder==null){
			colorfulBuilder = new ColorfulTheme.ColorfulBuilder(mActivity);
		}
		colorfulBuilder.addTextColor(R.attr.name_text_color, tv_title);
		colorfulBuilder.addImageTint(R.attr.paint_setting_item_iv_tint_color , addColor2,addColorIV,iv_right_close,create_new_seka);
		colorfulBuilder.addListeners(h_setting,s_setting,v_setting,r_setting,g_setting,b_setting,toggleView,mAdapter);
		if(mAdapter!=null){
			mAdapter.setActivity(mActivity);
		}
		return this;
	}

	/**
	 * Setters returning this can be chained right after inflation.
	 */
	public ColorSettingView setCanMove(boolean canMove) {
		this.canMove = canMove;
		return this;
	}

	public ColorSettingView setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public void setCurrentRawX(int currentRawX) {
		this.currentRawX = currentRawX;
	}

	public void setCurrentRawY(int currentRawY) {
		this.currentRawY = currentRawY;
	}

	@Override
	public void setDefaultBaseColor(int index) {
		ColorPaletteManager.getInstance().selectModel(index);
		colorModels = ColorPaletteManager.getInstance().getColorModels();
		mAdapter.setColorModels(colorModels);
		mAdapter.notifyDataSetChanged();
		refreshCurrentDefaultColors();
	}

	/**
	 * Applies the layout at once through setView.
	 */
	public ColorSettingView setHeightType(int heightType) {
		this.heightType = heightType;
		setView();
		return this;
	}

	/**
	 * Bounds that layoutView keeps the view's edges inside while dragging.
	 */
	public ColorSettingView setMargins(int left, int top, int right, int bottom) {
		this.marginLeft = left;
		this.marginTop = top;
		this.marginRight = right;
		this.marginBottom = bottom;
		return this;
	}

	/**
	 * Turns the recent-colour map into an array in reverse iteration order, so entries a, b, c
	 * become [c, b, a]; a null or empty map gives an empty array. It pushes the array to the grid
	 * only on the memory tab, and rebuilds the two-entry palette list only while dragging.
	 */
	public void setMemoryColors(LinkedHashMap<String,Integer> colors) {
		memoryColors = null;
		if(colors!=null && colors.size()>0){
			// entries are stored in reverse order
			memoryColors = new int[colors.size()];
			int index = memoryColors.length -1;
			Set<Map.Entry<String, Integer>> entries = colors.entrySet();
			for (Map.Entry<String, Integer> entry : entries) {
				memoryColors[index] = entry.getValue();
				index--;
			}
		}else{
			memoryColors = new int[0];
		}

		if(FeatureFlags.isLogging){
			if(colorItemAdapter!=null){
				colorItemAdapter.setColorsAndNotify(memoryColors);
				colorItemAdapter.notifyDataSetChanged();
			}
		}

		// Before initView, or when not dragging, the method stops here.
		if(!isStartMoving() || mAdapter==null){
			return;
		}
		ArrayList<BaseColorModel> models = new ArrayList<>();
		models.add(ColorPaletteManager.getInstance().getCurrentModel());
		BaseColorModel memoryModel = new BaseColorModel();
		memoryModel.setTitle(StringDecryptor.decrypt("gN3alc3pifnC"));
		memoryModel.setDefaultTag(false);
		memoryModel.setSystemColor(false);
		memoryModel.setColors(memoryColors);
		models.add(memoryModel);
		mAdapter.setHideActions(true);
		mAdapter.setColorModels(models);
		mAdapter.notifyDataSetChanged();
	}

	public void setNewColor(int newColor) {
		this.newColor = newColor;
	}

	public void setOnColorChangeListener(ColorChangeListener listener) {
		this.onColorChangeListener  = listener;
	}

	public void setOnFinishListener(OnClickListener onFinishListener) {
		this.finishListener = onFinishListener;
	}

	public void setOnHeightChangedListener(HeightChangeListener heightChangeListener) {
		this.heightChangeListener = heightChangeListener;
	}

	/**
	 * Sets both originColor and newColor, then writes the hsv_view bars for the current mode with
	 * listeners detached; no ColorChangeListener call is made.
	 */
	public void setOriginColor(int oColor) {
		this.originColor = oColor;
		this.newColor = oColor;
		h_setting.setValueChangeListener(null);
		s_setting.setValueChangeListener(null);
		v_setting.setValueChangeListener(null);
		h_setting.setColor(oColor);
		s_setting.setColor(oColor);
		v_setting.setColor(oColor);
		if(mColorMode == 0) { //HSV

			float[] hsv = new float[3];
			Color.colorToHSV(oColor, hsv);

			float h0 = hsv[0];
			float s0 = hsv[1];
			float v0 = hsv[2];
			h_setting.setProgressValue((int) (h0 * 50000));
			s_setting.setProgressValue((int) (s0 * 200000));
			v_setting.setProgressValue((int) (v0 * 200000));
		}else{
			int r = Color.red(oColor);
			int g = Color.green(oColor);
			int b = Color.blue(oColor);

			h_setting.setProgressValue(r);
			s_setting.setProgressValue(g);
			v_setting.setProgressValue(b);
		}
		h_setting.setValueChangeListener(this);
		s_setting.setValueChangeListener(this);
		v_setting.setValueChangeListener(this);
	}

	/**
	 * Stores newColor, moves the picker if it exists and syncs all six bars through selectColor,
	 * without calling the ColorChangeListener.
	 */
	public void setQuseColor(int newColor) {
		this.newColor = newColor;
		if (mColorPicker != null){
			mColorPicker.setColor(newColor);
		}
		selectColor(this.newColor);

	}

	public ColorSettingView setShowRightClose(boolean showRightClose) {
		this.showRightClose = showRightClose;
		return this;
	}

	public ColorSettingView setStartMoving(boolean startMoving) {
		this.startMoving = startMoving;
		return this;
	}

	@Override
	public void setTitleOnLongClick(int index) {
		colorModels = ColorPaletteManager.getInstance().getColorModels();
		if(index < 0 || index >= colorModels.size()){
			return;
		}
		editColorPaletteTitle(index,colorModels.get(index).getTitle());
	}

	public void setmColorMode(int mColorMode) {
		this.mColorMode = mColorMode;
	}

	@Override
	public void shareColors(int index) {
		if(index < ColorPaletteManager.getInstance().getColorModels().size()){
			ToastHelper.showToast(StringDecryptor.decrypt("jfvslMjEhPjAAR4="));
		}
	}

	/**
	 * Shows or hides the drag handle; returns this for chaining.
	 */
	public ColorSettingView showDragView(boolean show){
		if(dragBgView !=null){
			dragBgView.setVisibility(show?VISIBLE:GONE);
		}
		return this;
	}

	/**
	 * The constructors only pass through to LinearLayout; child views are bound in
	 * onFinishInflate, so the view is usable only when inflated from a layout.
	 */
	public ColorSettingView(Context context) {
		super(context);
	}

	public ColorSettingView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ColorSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * onHeightTypeChanged is called by onClick for layouts 1 to 6 but not 7; onHeightMoveStart is
	 * called once per drag with the raw touch position, just before the first layoutView.
	 */
	public interface HeightChangeListener {
		void onHeightTypeChanged(int heightType);
		void onHeightMoveStart(int rawX, int rawY);
	}

	/**
	 * The colour panel's state as ColorSettingHelper.applyColorSetting takes it.
	 */
	public static class ColorSettingState {
	}

	/**
	 * fromColorCard is true for swatch selections and false for picker and bar changes.
	 */
	public interface ColorChangeListener {
		void onColorChange(int newColor,boolean fromColorCard);
	}
}
