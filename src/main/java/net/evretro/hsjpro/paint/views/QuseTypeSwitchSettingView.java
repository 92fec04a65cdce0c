/*
 * Presents a two-choice panel, in-application versus out-application, and reports the chosen
 * option to a SwitchListener. The view finds its children in onFinishInflate. init must then
 * supply the listener and register the label colours with a ColorfulBuilder before show is called,
 * because show notifies the listener straight away. show marks one option selected and makes the
 * panel visible. A tap selects, recolours, notifies and then hides the panel. On a UI mode change
 * the rounded background, the icons and the label colours are rebuilt from the current theme.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ruffian.library.widget.RRelativeLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ColorfulTheme;

import net.evretro.hsjpro.paint.utils.NightModeChecker;

import theme.ThemeAttrResolver;
import theme.UiModeListener;
import theme.DrawableFactory;

import net.evretro.hsjpro.utils.DensityUtils;

public class QuseTypeSwitchSettingView extends RRelativeLayout implements View.OnClickListener, UiModeListener {

    public interface SwitchListener {
        void onInApplicationSelected();

        void onOutApplicationSelected();
    }

    private View content_view;
    private View in_application;
    private ImageView iv_in_application;
    private TextView tv_in_application;
    private View out_application;
    private ImageView iv_out_application;
    private TextView tv_out_application;
    private SwitchListener listener;
    /**
     * Created on the first init call and reused on later calls; it stays null until init runs,
     * which is why onUiModeChange checks it.
     */
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;

    public QuseTypeSwitchSettingView(Context context) {
        super(context);
    }

    public QuseTypeSwitchSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuseTypeSwitchSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindListener() {
        in_application.setOnClickListener(this);
        out_application.setOnClickListener(this);
    }

    private void initView() {
        content_view = findViewById(R.id.content_view);
        in_application = findViewById(R.id.in_application);
        iv_in_application = findViewById(R.id.iv_in_application);
        tv_in_application = findViewById(R.id.tv_in_application);

        out_application = findViewById(R.id.out_application);
        iv_out_application = findViewById(R.id.iv_out_application);
        tv_out_application = findViewById(R.id.tv_out_application);
    }

    /**
     * true selects the in-application option and false selects the out-application option, and the
     * listener is told either way.
     */
    public void show(boolean isSquareX) {
        selectTakeColorStyle(isSquareX);
        setVisibility(VISIBLE);
    }

    /**
     * initUi colours the labels from the icons' selection, so it runs after the icons switch.
     */
    private void selectTakeColorStyle(boolean squareX) {
        if (squareX) {
            iv_in_application.setSelected(true);
            iv_out_application.setSelected(false);
            initUi();
            // The listener hears about the initial choice as soon as the panel is shown, not only
            // after a tap.
            listener.onInApplicationSelected();
        } else {
            iv_in_application.setSelected(false);
            iv_out_application.setSelected(true);
            initUi();
            listener.onOutApplicationSelected();
        }
    }

    /**
     * The text views must already be found, so this must run after inflation has finished.
     */
    public void init(Activity activity, SwitchListener listener) {
        this.listener = listener;
        if (colorfulBuilder == null) {
            colorfulBuilder = new ColorfulTheme.ColorfulBuilder(activity);
        }
        colorfulBuilder.addTextColor(R.attr.liuyebi_dialog_text_color, tv_in_application, tv_out_application);
    }

    @Override
    public void onFinishInflate() {
        // Children only exist after inflation, and bindListener depends on the views that initView
        // looks up, so the order matters.
        super.onFinishInflate();
        initView();
        bindListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_application:
                // Before init sets a listener, taps change nothing and the panel stays visible.
                if (listener != null) {
                    iv_in_application.setSelected(true);
                    iv_out_application.setSelected(false);
                    // The colours are set directly here and give the same result initUi would give
                    // for this selection.
                    tv_in_application.setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.shape_setting_tv_select_color).data);
                    tv_out_application.setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.shape_setting_tv_color).data);
                    listener.onInApplicationSelected();
                    // A choice closes the panel; show makes it visible again.
                    setVisibility(GONE);
                }
                break;
            case R.id.out_application:
                if (listener != null) {
                    iv_in_application.setSelected(false);
                    iv_out_application.setSelected(true);
                    tv_in_application.setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.shape_setting_tv_color).data);
                    tv_out_application.setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.shape_setting_tv_select_color).data);
                    listener.onOutApplicationSelected();
                    setVisibility(GONE);
                }
                break;
        }
    }

    private void initUi() {
        // The drawables are picked for night or day mode. The label colours follow only the out
        // icon: when neither icon is selected, outSelected is false, so the in label gets the
        // selected colour.
        boolean nightMode = NightModeChecker.getInstance().isNightMode();
        iv_in_application.setImageDrawable(getResources().getDrawable(nightMode ? R.drawable.bg_quse_in_app_night : R.drawable.bg_quse_in_app));
        iv_out_application.setImageDrawable(getResources().getDrawable(nightMode ? R.drawable.bg_quse_out_app_night : R.drawable.bg_quse_out_app));
        boolean outSelected = iv_out_application.isSelected();
        tv_in_application.setTextColor(ThemeAttrResolver.resolve(getContext(), outSelected ? R.attr.shape_setting_tv_color : R.attr.shape_setting_tv_select_color).data);
        tv_out_application.setTextColor(ThemeAttrResolver.resolve(getContext(), outSelected ? R.attr.shape_setting_tv_select_color : R.attr.shape_setting_tv_color).data);
    }


    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        // The 4dp rounded background is rebuilt from the theme attribute so that it matches the
        // new mode, and initUi then swaps the icon drawables and recolours the labels.
        Drawable d = DrawableFactory.createRoundDrawable(DensityUtils.dp(4),
                ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_view_bg_color).data);
        content_view.setBackground(d);

        if (colorfulBuilder != null) {
            colorfulBuilder.build().setTheme(uiMode);
        }
        initUi();
    }

}
