package net.evretro.hsjpro.paint.views;

import UiUtils.ResourceStrings;
import UiUtils.DensityUtil;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RTextView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.paintlib.manager.KeyManager;
import net.evretro.paintlib.model.curves.ChannelData;

import codec.StringDecoder;

import net.evretro.hsjpro.common.ColorPaletteManager;
import common.WebPages;

import listener.CloseListener;

import display.DpConverter;

import pen.PenSupport;

import helpers.ToolKeySettingOpener;
import prefs.CloudLayoutPrefs;
import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import device.PenShapeSupport;
import device.PenGestureSupport;
import device.DeviceFeatures;

public class UiBrushSettingView extends ShadowLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private View pen_cursor_sel_layout, eraser_cursor_sel_layout, cursor_style_sel_layout, db_click_sel_layout, long_click_sel_layout, click_sel_layout;
    private TextView pen_cursor_sel_type_name_tv, eraser_cursor_sel_type_name_tv, cursor_style_sel_type_name_tv, db_click_sel_type_name_tv, long_click_sel_type_name_tv, click_sel_type_name_tv;
    private ViewGroup content_view;
    private SwitchCompat pen_model_switch, assist_draw_switch, handwriting_forecast_switch;
    private ViewGroup bg_overall_press_curve;
    private CurvesView curvesView;
    private ImageView close_iv, iv_default_curve_0, iv_default_curve_1, iv_default_curve_2, iv_default_curve_3, iv_default_curve_4, iv_pressure_curve_info;

    private ToolKeySettingOpener padUtils;
    private RTextView tv_curves_reset;
    private View coverView;
    private RelativeLayout bubbleView;
    private BubbleLinearLayout deleteView;
    private View anchorView;
    private CloseListener listener;

    private String needRemove = StringDecoder.decode("");

    private ColorPaletteManager mPaintSetting;
    private boolean supportPenDbClickXiaomi, isPixelCanvas;
    private int mNotSupportCount = 0;

    public UiBrushSettingView(Context context) {
        super(context);
    }

    public UiBrushSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiBrushSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindListener() {
        setOnClickListener(this);
        close_iv.setOnClickListener(this);
        coverView.setOnClickListener(this);

        tv_curves_reset.setOnClickListener(this);

        pen_model_switch.setOnCheckedChangeListener(this);
        assist_draw_switch.setOnCheckedChangeListener(this);
        handwriting_forecast_switch.setOnCheckedChangeListener(this);
        pen_cursor_sel_layout.setOnClickListener(v -> {
            try {
                showPenCursorSelDialog(pen_cursor_sel_layout);
            } catch (WindowManager.BadTokenException e) {
                showPenCursorSelDialog(anchorView);
            }
        });
        eraser_cursor_sel_layout.setOnClickListener(v -> {
            try {
                showEraserCursorSelDialog(eraser_cursor_sel_layout);
            } catch (WindowManager.BadTokenException e) {
                showEraserCursorSelDialog(anchorView);
            }
        });

        cursor_style_sel_layout.setOnClickListener(v -> {
            try {
                showCursorStyleDialog(cursor_style_sel_layout);
            } catch (WindowManager.BadTokenException e) {
                showCursorStyleDialog(anchorView);
            }
        });

        db_click_sel_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(getContext(), db_click_sel_layout, Gravity.BOTTOM);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        db_click_sel_type_name_tv.setText(item.getTitle());
                        if (i == R.id.hw_db_click_switch_eraser) {
                            // 切换橡皮
                            mPaintSetting.setDoubleClickAction(5);
                        } else if (i == R.id.hw_db_click_switch_last_tool) {
                            // 切换上一工具
                            mPaintSetting.setDoubleClickAction(1);
                        } else if (i == R.id.hw_db_click_color_tool) {
                            mPaintSetting.setDoubleClickAction(6);
                        } else if (i == R.id.hw_db_click_color_picker) {
                            // 拾色器
                            mPaintSetting.setDoubleClickAction(2);
                        } else if (i == R.id.hw_db_click_layer_mgr) {
                            // 图层管理
                            mPaintSetting.setDoubleClickAction(3);
                        } else if (i == R.id.hw_db_click_flip_canvas) {
                            // 翻转画布
                            mPaintSetting.setDoubleClickAction(4);
                        } else if (i == R.id.hw_db_click_close) {
                            mPaintSetting.setDoubleClickAction(0);
                        }

                        return false;
                    }
                });
                popup.inflate(R.menu.hand_writing_pen_dbclick_type);
                MenuItem item = popup.getMenu().findItem(R.id.more_fast_tools);
                if (item != null) {
                    item.setVisible(false);
                }
                popup.show();
            }
        });

        final KeyManager keyManager = KeyManager.getInstance();

        long_click_sel_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(getContext(), long_click_sel_layout, Gravity.BOTTOM);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        long_click_sel_type_name_tv.setText(item.getTitle());
                        if (supportPenDbClickXiaomi) {
                            if (i == R.id.hw_db_click_switch_eraser) {
                                // 切换橡皮
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.SWITCH_ERASER, 92);
                            } else if (i == R.id.hw_db_click_switch_last_tool) {
                                // 切换上一工具
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.SWITCH_LAST_TOOL, 92);
                            } else if (i == R.id.hw_db_click_color_tool) {
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.COLOR_TOOL, 92);
                            } else if (i == R.id.hw_db_click_color_picker) {
                                // 拾色器
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.PIPE, 92);
                            } else if (i == R.id.hw_db_click_layer_mgr) {
                                // 图层管理
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.LAYER_TOOL, 92);
                            } else if (i == R.id.hw_db_click_flip_canvas) {
                                // 翻转画布
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.FLIP_CANVAS, 92);
                            } else if (i == R.id.hw_db_click_close) {
                                keyManager.clearKeyFunc(92);
                            }
                        } else {
                            if (i == R.id.hw_db_click_switch_eraser) {
                                // 切换橡皮
                                mPaintSetting.setLongClickAction(5);
                            } else if (i == R.id.hw_db_click_switch_last_tool) {
                                // 切换上一工具
                                mPaintSetting.setLongClickAction(1);
                            } else if (i == R.id.hw_db_click_color_tool) {
                                mPaintSetting.setLongClickAction(6);
                            } else if (i == R.id.hw_db_click_color_picker) {
                                // 拾色器
                                mPaintSetting.setLongClickAction(2);
                            } else if (i == R.id.hw_db_click_layer_mgr) {
                                // 图层管理
                                mPaintSetting.setLongClickAction(3);
                            } else if (i == R.id.hw_db_click_flip_canvas) {
                                // 翻转画布
                                mPaintSetting.setLongClickAction(4);
                            } else if (i == R.id.hw_db_click_close) {
                                mPaintSetting.setLongClickAction(0);
                            }
                        }

                        if (i == R.id.more_fast_tools) {
                            //进入快捷工具设置
                            if (getContext() instanceof BaseActivity) {
                                if (padUtils == null) {
                                    padUtils = new ToolKeySettingOpener(((BaseActivity) getContext()));
                                }
                                padUtils.showDialog();
                            }
                        }
                        return false;
                    }
                });
                popup.inflate(R.menu.hand_writing_pen_dbclick_type);
                Menu menu = popup.getMenu();
                //PadUtils
                boolean showPadUtilsItem = supportPenDbClickXiaomi && getContext() instanceof BaseActivity;
                if (!showPadUtilsItem) {
                    MenuItem item = menu.findItem(R.id.more_fast_tools);
                    if (item != null) {
                        item.setVisible(false);
                    }
                }
                popup.show();
            }
        });

        click_sel_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(getContext(), click_sel_layout, Gravity.BOTTOM);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        click_sel_type_name_tv.setText(item.getTitle());
                        if (supportPenDbClickXiaomi) {
                            if (i == R.id.hw_db_click_switch_eraser) {
                                // 切换橡皮
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.SWITCH_ERASER, 93);
                            } else if (i == R.id.hw_db_click_switch_last_tool) {
                                // 切换上一工具
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.SWITCH_LAST_TOOL, 93);
                            } else if (i == R.id.hw_db_click_color_tool) {
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.COLOR_TOOL, 93);
                            } else if (i == R.id.hw_db_click_color_picker) {
                                // 拾色器
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.PIPE, 93);
                            } else if (i == R.id.hw_db_click_layer_mgr) {
                                // 图层管理
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.LAYER_TOOL, 93);
                            } else if (i == R.id.hw_db_click_flip_canvas) {
                                // 翻转画布
                                keyManager.bindKeyFunc(KeyManager.KeyFuncID.FLIP_CANVAS, 93);
                            } else if (i == R.id.hw_db_click_close) {
                                keyManager.clearKeyFunc(93);
                            }
                        } else {
                            if (i == R.id.hw_db_click_switch_eraser) {
                                // 切换橡皮
                                mPaintSetting.setClickAction(5);
                            } else if (i == R.id.hw_db_click_switch_last_tool) {
                                // 切换上一工具
                                mPaintSetting.setClickAction(1);
                            } else if (i == R.id.hw_db_click_color_tool) {
                                mPaintSetting.setClickAction(6);
                            } else if (i == R.id.hw_db_click_color_picker) {
                                // 拾色器
                                mPaintSetting.setClickAction(2);
                            } else if (i == R.id.hw_db_click_layer_mgr) {
                                // 图层管理
                                mPaintSetting.setClickAction(3);
                            } else if (i == R.id.hw_db_click_flip_canvas) {
                                // 翻转画布
                                mPaintSetting.setClickAction(4);
                            } else if (i == R.id.hw_db_click_close) {
                                mPaintSetting.setClickAction(0);
                            }
                        }

                        if (i == R.id.more_fast_tools) {
                            //进入快捷工具设置
                            if (getContext() instanceof BaseActivity) {
                                if (padUtils == null) {
                                    padUtils = new ToolKeySettingOpener(((BaseActivity) getContext()));
                                }
                                padUtils.showDialog();
                            }
                        }

                        return false;
                    }
                });
                popup.inflate(R.menu.hand_writing_pen_dbclick_type);
                //PadUtils
                Menu menu = popup.getMenu();
                boolean showPadUtilsItem = supportPenDbClickXiaomi && getContext() instanceof BaseActivity;
                if (!showPadUtilsItem) {
                    MenuItem item = menu.findItem(R.id.more_fast_tools);
                    if (item != null) {
                        item.setVisible(false);
                    }
                }
                popup.show();
            }
        });

        curvesView.setCurvesChangedListener(new CurvesView.CurvesChangedListener() {
            @Override
            public void onValuesChanged(float[][] values) {

            }

            @Override
            public void onTouchStart() {

            }

            @Override
            public void onControlPointReleased(ChannelData editChannel, float x, float y) {
                showDeleteView(curvesView, x, y);
            }
        });

        iv_default_curve_0.setOnClickListener(this);
        iv_default_curve_1.setOnClickListener(this);
        iv_default_curve_2.setOnClickListener(this);
        iv_default_curve_3.setOnClickListener(this);
        iv_default_curve_4.setOnClickListener(this);
        iv_pressure_curve_info.setOnClickListener(this);
    }

    private void initData() {
        pen_model_switch.setChecked(mPaintSetting.isPenModelOn());
        assist_draw_switch.setChecked(mPaintSetting.isAssistDraw());
        handwriting_forecast_switch.setChecked(mPaintSetting.isHandwritingForecast());
        if (supportPenDbClickXiaomi) {
            String key = KeyManager.getInstance().getKeyFunc(93);
            click_sel_type_name_tv.setText(TextUtils.isEmpty(key) ? StringDecoder.decode("") : key);

            key = KeyManager.getInstance().getKeyFunc(92);
            long_click_sel_type_name_tv.setText(TextUtils.isEmpty(key) ? StringDecoder.decode(""): key);
        } else {
            switch (mPaintSetting.getClickAction()) {
                case 5:
                    click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 1:
                    click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 2:
                    click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 4:
                    click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 3:
                    click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 0:
                    click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 6:
                    click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                default:
                    click_sel_type_name_tv.setText("");
                    break;
            }

            switch (mPaintSetting.getLongClickAction()) {
                case 5:
                    long_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 1:
                    long_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 2:
                    long_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 4:
                    long_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 3:
                    long_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 0:
                    long_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                case 6:
                    long_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                    break;
                default:
                    long_click_sel_type_name_tv.setText("");
                    break;
            }
        }

        switch (mPaintSetting.getDoubleClickAction()) {
            case 5:
                db_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 1:
                db_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 2:
                db_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 4:
                db_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 3:
                db_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 0:
                db_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 6:
                db_click_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            default:
                db_click_sel_type_name_tv.setText("");
                break;
        }

        switch (mPaintSetting.getPenCursorMode()) {
            case 0:
                pen_cursor_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 1:
                pen_cursor_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 2:
                pen_cursor_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            default:
                pen_cursor_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
        }

        switch (mPaintSetting.getEraserCursorMode()) {
            case 0:
                eraser_cursor_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 1:
                eraser_cursor_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 2:
                eraser_cursor_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            default:
                eraser_cursor_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
        }

        switch (mPaintSetting.getCursorStyle()) {
            case 0:
                cursor_style_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 1:
                cursor_style_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            case 2:
                cursor_style_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
            default:
                cursor_style_sel_type_name_tv.setText(StringDecoder.decode(""));
                break;
        }
    }

    private void initView() {
        mPaintSetting = ColorPaletteManager.getInstance();
        bubbleView = findViewById(R.id.bubbleView);
        content_view = findViewById(R.id.content_view);
        pen_model_switch = findViewById(R.id.pen_model_switch);
        assist_draw_switch = findViewById(R.id.assist_draw_switch);
        handwriting_forecast_switch = findViewById(R.id.handwriting_forecast_switch);
        pen_cursor_sel_layout = findViewById(R.id.pen_cursor_sel_layout);
        pen_cursor_sel_layout.setBackground(DrawableFactory.createRoundRect(DpConverter.dpToPx(4), ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_about_bg_color).data, 1, ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_stroke_color).data));

        eraser_cursor_sel_layout = findViewById(R.id.eraser_cursor_sel_layout);
        eraser_cursor_sel_layout.setBackground(DrawableFactory.createRoundRect(DpConverter.dpToPx(4), ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_about_bg_color).data, 1, ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_stroke_color).data));

        cursor_style_sel_layout = findViewById(R.id.cursor_style_sel_layout);
        cursor_style_sel_layout.setBackground(DrawableFactory.createRoundRect(DpConverter.dpToPx(4), ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_about_bg_color).data, 1, ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_stroke_color).data));

        db_click_sel_layout = findViewById(R.id.db_click_sel_layout);
        db_click_sel_layout.setBackground(DrawableFactory.createRoundRect(DpConverter.dpToPx(4), ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_about_bg_color).data, 1, ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_stroke_color).data));

        click_sel_layout = findViewById(R.id.click_sel_layout);
        click_sel_layout.setBackground(DrawableFactory.createRoundRect(DpConverter.dpToPx(4), ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_about_bg_color).data, 1, ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_stroke_color).data));

        long_click_sel_layout = findViewById(R.id.long_click_sel_layout);
        long_click_sel_layout.setBackground(DrawableFactory.createRoundRect(DpConverter.dpToPx(4), ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_about_bg_color).data, 1, ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_stroke_color).data));

        pen_cursor_sel_type_name_tv = findViewById(R.id.pen_cursor_sel_type_name_tv);
        eraser_cursor_sel_type_name_tv = findViewById(R.id.eraser_cursor_sel_type_name_tv);
        cursor_style_sel_type_name_tv = findViewById(R.id.cursor_style_sel_type_name_tv);
        db_click_sel_type_name_tv = findViewById(R.id.db_click_sel_type_name_tv);
        click_sel_type_name_tv = findViewById(R.id.click_sel_type_name_tv);
        long_click_sel_type_name_tv = findViewById(R.id.long_click_sel_type_name_tv);
        close_iv = findViewById(R.id.close_iv);
        bg_overall_press_curve = findViewById(R.id.bg_overall_press_curve);
        curvesView = findViewById(R.id.curvesView);
        iv_default_curve_0 = findViewById(R.id.iv_build_in_curve_0);
        iv_default_curve_1 = findViewById(R.id.iv_build_in_curve_1);
        iv_default_curve_2 = findViewById(R.id.iv_build_in_curve_2);
        iv_default_curve_3 = findViewById(R.id.iv_build_in_curve_3);
        iv_default_curve_4 = findViewById(R.id.iv_build_in_curve_4);
        iv_pressure_curve_info = findViewById(R.id.iv_pressure_curve_info);
        curvesView.setPressCurveData(ColorPaletteManager.getInstance().getPressCurveData());
        tv_curves_reset = findViewById(R.id.tv_curves_reset);
        coverView = findViewById(R.id.coverView);

        int bg_color = ThemeAttrResolver.resolve(getContext(), R.attr.quxian_btn_bg_color).data;
        int press_bg_color = ThemeAttrResolver.resolve(getContext(), R.attr.quxian_btn_press_bg_color).data;
        tv_curves_reset.getHelper().setBackgroundColorPressed(press_bg_color);
        tv_curves_reset.getHelper().setBackgroundColorNormal(bg_color);

        content_view.setBackground(DrawableFactory.createRoundRect(ResourceStrings.getDimension(R.dimen.app_setting_view_corner), 0));

        View handwriting_forecast_layout = findViewById(R.id.handwriting_forecast_layout);
        //手写笔反馈特性
        boolean pressureSupported = DeviceFeatures.hasPenPressure(); // 压感
        boolean supportSelectByPen = DeviceFeatures.hasStylus(getContext());    // 笔选
        if (!DeviceFeatures.hasPenHover() && !pressureSupported && !supportSelectByPen && !DeviceFeatures.hasPenLongPress() && !DeviceFeatures.hasPenDoubleTap() && !DeviceFeatures.hasPenButton(getContext())) {
            handwriting_forecast_layout.setVisibility(View.GONE);
            mNotSupportCount++;
        }


        //手绘助绘
        View assist_draw_layout = findViewById(R.id.assist_draw_layout);
        boolean hasPenShape = !PenShapeSupport.check(getContext());// 手绘快速绘图
        if (hasPenShape) {
            assist_draw_layout.setVisibility(View.GONE);
            mNotSupportCount++;
        }

        //笔双击
        View db_click_layout = findViewById(R.id.db_click_layout);
        ContentResolver resolver = getContext().getApplicationContext().getContentResolver();
        int doubleTap91 = Settings.Global.getInt(resolver, StringDecoder.decode(""), 0);
        int doubleTap92 = Settings.Global.getInt(resolver, StringDecoder.decode(""), -1);
        boolean hasSettingKey = OrientationChecker.hasProperty(StringDecoder.decode("")) && DeviceFeatures.hasPenDoubleTap();
        if (doubleTap91 == 0 && !pressureSupported && (DeviceFeatures.hasTouchPen() || !supportSelectByPen) && doubleTap92 == -1 && !hasSettingKey) {
            db_click_layout.setVisibility(View.GONE);
            mNotSupportCount++;
        }

        // 笔长按和单击按键
        View long_click_layout = findViewById(R.id.long_click_layout);
        View click_layout = findViewById(R.id.click_layout);
        boolean canDouble = PenGestureSupport.getInstance().isSupported();
        supportPenDbClickXiaomi = DeviceFeatures.hasPenButton(getContext())
                && !(PenSupport.getInstance().getDeviceInfo(getContext()).xiaomiEnabled);
        if (!canDouble && !supportPenDbClickXiaomi) {
            long_click_layout.setVisibility(View.GONE);
            click_layout.setVisibility(View.GONE);
            mNotSupportCount += 2;
        }
        if (supportPenDbClickXiaomi) {
            TextView tv = findViewById(R.id.long_dounle_click_switch);
            TextView clickTv = findViewById(R.id.tv_click_switch);
            String key = ResourceStrings.getString(R.string.hand_writing_assist_key);
            tv.setText(key);
            String mainKey = ResourceStrings.getString(R.string.hand_writing_main_key);
            clickTv.setText(mainKey);
        }
        setBuildInCurvesIcon();
    }

    private void setBuildInCurvesIcon() {
        boolean isDarkMode = CloudLayoutPrefs.getUiMode() == UiMode.NIGHT.ordinal();
        if (isDarkMode) {
            iv_default_curve_0.setImageResource(R.mipmap.ic_pressure_curve_default_0_night);
            iv_default_curve_1.setImageResource(R.mipmap.ic_pressure_curve_default_1_night);
            iv_default_curve_2.setImageResource(R.mipmap.ic_pressure_curve_default_2_night);
            iv_default_curve_3.setImageResource(R.mipmap.ic_pressure_curve_default_3_night);
            iv_default_curve_4.setImageResource(R.mipmap.ic_pressure_curve_default_4_night);
            iv_pressure_curve_info.setImageResource(R.mipmap.ic_pressure_curve_info_night);
        } else {
            iv_default_curve_0.setImageResource(R.mipmap.ic_pressure_curve_default_0);
            iv_default_curve_1.setImageResource(R.mipmap.ic_pressure_curve_default_1);
            iv_default_curve_2.setImageResource(R.mipmap.ic_pressure_curve_default_2);
            iv_default_curve_3.setImageResource(R.mipmap.ic_pressure_curve_default_3);
            iv_default_curve_4.setImageResource(R.mipmap.ic_pressure_curve_default_4);
            iv_pressure_curve_info.setImageResource(R.mipmap.ic_pressure_curve_info);
        }
    }

    private void showCursorStyleDialog(View targetView) {
        if (targetView == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), targetView, Gravity.BOTTOM);
        popup.setOnMenuItemClickListener(item -> {
            int i = item.getItemId();
            cursor_style_sel_type_name_tv.setText(item.getTitle());
            if (i == R.id.circle) {
                mPaintSetting.setCursorStyle(0);
            } else if (i == R.id.outline) {
                mPaintSetting.setCursorStyle(1);
            } else if (i == R.id.shape_color) {
                mPaintSetting.setCursorStyle(2);
            } else if (i == R.id.brush_defined) {
                mPaintSetting.setCursorStyle(3);
            }
            return false;
        });
        popup.inflate(R.menu.cursor_style_menu);
        popup.show();
    }

    private void showDeleteView(CurvesView curvesView, float x, float y) {
        Rect tmpRect = new Rect();
        OrientationChecker.getRelativeRect(curvesView, bubbleView, tmpRect);
        int dialogHeight =
                ResourceStrings.getDimension(R.dimen.item_left_setting_dialog_height) * (10 - notSupportCount())
                        + DensityUtil.dp(40.0F);
        if (deleteView != null) {
            bubbleView.removeView(deleteView);
        }
        View dummy_overall_curve_content_view = new View(getContext());
        bubbleView.addView(dummy_overall_curve_content_view);
        dummy_overall_curve_content_view.getLayoutParams().width = curvesView.getWidth();

        deleteView = (BubbleLinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_curves_delete, null);
        deleteView.setTag(needRemove);
        deleteView.setArrowWidth(0);
        deleteView.setArrowHeight(0);
        deleteView.setFillColor(0);
        deleteView.requestUpdateBubble();
        int touchX = (int) x;
        int touchY = (int) y;
        //整体位置调整
        int delMarginLeft = tmpRect.left + touchX - DensityUtil.dp(30.0F);
        int delMarginTop = dialogHeight + touchY - DensityUtil.dp(43.0F);
        bubbleView.addView(deleteView);
        RelativeLayout.LayoutParams delParams = (RelativeLayout.LayoutParams) deleteView.getLayoutParams();
        int width = DensityUtil.dp(60.0F);
        int height = DensityUtil.dp(40.0F);
        delParams.width = width;
        delParams.height = height;
        delParams.leftMargin = delMarginLeft;
        delParams.topMargin = delMarginTop;
        coverView.setVisibility(VISIBLE);
        deleteView.layout(delMarginLeft, delMarginTop, touchX + tmpRect.left + DensityUtil.dp(30.0F), touchY + tmpRect.top - DensityUtil.dp(3.0F));
        RTextView tv_del = deleteView.findViewById(R.id.tv_del);
        tv_del.getHelper().setBackgroundColorNormal(ResourceStrings.getColor(R.color._424242));
        tv_del.getHelper().setTextColorNormal(Color.WHITE);
        ImageView imageView = deleteView.findViewById(R.id.iv_color_arrow_view);
        ThemeAttrResolver.tintImage(imageView, ResourceStrings.getColor(R.color._424242));
        tv_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curvesView.removeCurrentCtrlPt();
                if (deleteView != null) {
                    bubbleView.removeView(deleteView);
                }
                coverView.setVisibility(GONE);
                deleteView = null;
            }
        });

    }

    public int notSupportCount() {
        return mNotSupportCount;
    }

    private void showEraserCursorSelDialog(View targetView) {
        if (targetView == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), targetView, Gravity.BOTTOM);
        popup.setOnMenuItemClickListener(item -> {
            int i = item.getItemId();
            eraser_cursor_sel_type_name_tv.setText(item.getTitle());
            if (i == R.id.not_show) {
                mPaintSetting.setEraserCursorMode(0);
            } else if (i == R.id.paint_show) {
                mPaintSetting.setEraserCursorMode(1);
            } else if (i == R.id.hover_show) {
                mPaintSetting.setEraserCursorMode(2);
            } else if (i == R.id.paint_and_hover_show) {
                mPaintSetting.setEraserCursorMode(3);
            }
            return false;
        });
        popup.inflate(R.menu.pen_cursor_sel_menu);
        popup.show();
    }

    private void showPenCursorSelDialog(View targetView) {
        if (targetView == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), targetView, Gravity.BOTTOM);
        popup.setOnMenuItemClickListener(item -> {
            int i = item.getItemId();
            pen_cursor_sel_type_name_tv.setText(item.getTitle());
            if (i == R.id.not_show) {
                mPaintSetting.setPenCursorMode(0);
            } else if (i == R.id.paint_show) {
                mPaintSetting.setPenCursorMode(1);
            } else if (i == R.id.hover_show) {
                mPaintSetting.setPenCursorMode(2);
            } else if (i == R.id.paint_and_hover_show) {
                mPaintSetting.setPenCursorMode(3);
            }
            return false;
        });
        popup.inflate(R.menu.pen_cursor_sel_menu);
        popup.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.assist_draw_switch:
                mPaintSetting.setAssistDraw(isChecked);
                break;
            case R.id.pen_model_switch:
                mPaintSetting.setPenModel(isChecked);
                if (CloudLayoutPrefs.getBoolean(StringDecoder.decode(""), true)) {
                    if (isChecked) {
                        new CommonDialog.Builder(getContext())
                                .setTitle(R.string.hint)
                                .setCancelable(true)
                                .setMessage(R.string.only_pencil_confirm)
                                .setPositiveButton(R.string.sure, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPaintSetting.setPenModel(true);
                                    }
                                })
                                .setMiddleButton(R.string.no_more_hint, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CloudLayoutPrefs.putBoolean(StringDecoder.decode(""), false);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pen_model_switch.setChecked(false);
                                    }
                                }).create().show();
                    }
                }
                break;
            case R.id.handwriting_forecast_switch:
                mPaintSetting.setHandwritingForecast(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.tv_curves_reset:
                curvesView.reset(true);
                break;
            case R.id.iv_pressure_curve_info:
                WebViewActivity.start(getContext(), ResourceStrings.getString(R.string.use_guide_title), WebPages.USE_GUIDE, true, false);
                break;
            case R.id.coverView:
                if (deleteView != null) {
                    bubbleView.removeView(deleteView);
                }
                deleteView = null;
                coverView.setVisibility(GONE);
                break;
            case R.id.iv_build_in_curve_0:
                ColorPaletteManager.getInstance().setPressCurve(ColorPaletteManager.getInstance().getBuiltInCurve(0));
                curvesView.setPressCurveData(ColorPaletteManager.getInstance().getPressCurveData());
                break;
            case R.id.iv_build_in_curve_1:
                ColorPaletteManager.getInstance().setPressCurve(ColorPaletteManager.getInstance().getBuiltInCurve(1));
                curvesView.setPressCurveData(ColorPaletteManager.getInstance().getPressCurveData());
                break;
            case R.id.iv_build_in_curve_2:
                ColorPaletteManager.getInstance().setPressCurve(ColorPaletteManager.getInstance().getBuiltInCurve(2));
                curvesView.setPressCurveData(ColorPaletteManager.getInstance().getPressCurveData());
                break;
            case R.id.iv_build_in_curve_3:
                ColorPaletteManager.getInstance().setPressCurve(ColorPaletteManager.getInstance().getBuiltInCurve(3));
                curvesView.setPressCurveData(ColorPaletteManager.getInstance().getPressCurveData());
                break;
            case R.id.iv_build_in_curve_4:
                ColorPaletteManager.getInstance().setPressCurve(ColorPaletteManager.getInstance().getBuiltInCurve(4));
                curvesView.setPressCurveData(ColorPaletteManager.getInstance().getPressCurveData());
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
        bindListener();
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setPadUtils(ToolKeySettingOpener padUtils) {
        this.padUtils = padUtils;
    }
}
