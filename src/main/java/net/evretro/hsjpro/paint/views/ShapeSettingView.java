/*
 * A picker for three drawing shapes, coded 2 for line, 3 for oval and 4 for rectangle and held in
 * shapeType. A tile tap plays a shrink animation, and if the choice differs from the current one
 * it stores it, redraws the tiles and reports it to the ShapeChangeListener with isShown false.
 * initData redraws every tile from shapeType and the night-mode flag; it runs on setShapeType, on
 * a theme change and after a changed click, but not on inflation, so tiles keep their layout look
 * until one of those happens.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ruffian.library.widget.RRelativeLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;

public class ShapeSettingView extends RRelativeLayout implements View.OnClickListener, ThemeChangeListener {

    /**
     * Starts at 0, which matches no tile, so nothing shows as selected until setShapeType or a
     * click sets a real code.
     */
    private int shapeType = 0;

    private View rect_view;
    private View oval_view;
    private View line_view;
    private ImageView rect_iv;
    private ImageView oval_iv;
    private ImageView line_iv;
    private TextView rect_tv;
    private TextView oval_tv;
    private TextView line_tv;
    private ShapeChangeListener changeListener;

    private void initView() {
        rect_view = findViewById(R.id.rect_view);
        oval_view = findViewById(R.id.oval_view);
        line_view = findViewById(R.id.line_view);

        rect_iv = findViewById(R.id.rect_iv);
        oval_iv = findViewById(R.id.oval_iv);
        line_iv = findViewById(R.id.line_iv);

        rect_tv = findViewById(R.id.rect_tv);
        oval_tv = findViewById(R.id.oval_tv);
        line_tv = findViewById(R.id.line_tv);
    }

    private void bindListener() {
        rect_view.setOnClickListener(this);
        oval_view.setOnClickListener(this);
        line_view.setOnClickListener(this);
    }

    private void initData() {
        boolean isNightMode = NightModeChecker.getInstance().isNightMode();
        // Icons are chosen from the night-mode flag rather than a theme attribute, so they change
        // only when this method runs again, as onUiModeChange does.
        rect_iv.setImageDrawable(getResources().getDrawable(isNightMode ? R.drawable.bg_rect_night : R.drawable.bg_rect));
        oval_iv.setImageDrawable(getResources().getDrawable(isNightMode ? R.drawable.bg_circle_night : R.drawable.bg_circle));
        line_iv.setImageDrawable(getResources().getDrawable(isNightMode ? R.drawable.bg_line_night : R.drawable.bg_line));
        // 2: line, 3: oval, 4: rect
        line_iv.setSelected(shapeType == 2);
        oval_iv.setSelected(shapeType == 3);
        rect_iv.setSelected(shapeType == 4);
        // The selected tile's label takes the theme's select colour and the others the normal one,
        // both resolved from the current context theme.
        line_tv.setTextColor(ThemeResolver.resolveAttribute(getContext(), shapeType == 2 ? R.attr.shape_setting_tv_select_color : R.attr.shape_setting_tv_color).data);
        oval_tv.setTextColor(ThemeResolver.resolveAttribute(getContext(), shapeType == 3 ? R.attr.shape_setting_tv_select_color : R.attr.shape_setting_tv_color).data);
        rect_tv.setTextColor(ThemeResolver.resolveAttribute(getContext(), shapeType == 4 ? R.attr.shape_setting_tv_select_color : R.attr.shape_setting_tv_color).data);
    }

    public ShapeSettingView(Context context) {
        super(context);
    }

    public ShapeSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ShapeChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void onClick(View v) {
        ViewAnimator.getInstance().shrink(v);
        // Starts as the line code, so a click from any other view counts as choosing a line.
        int shape = 2;
        switch (v.getId()) {
            case R.id.rect_view:
                shape = 4;
                break;
            case R.id.oval_view:
                shape = 3;
                break;
            case R.id.line_view:
                shape = 2;
                break;
        }
        // Tapping the current shape again does nothing, so the listener only hears real changes.
        if (shape != shapeType) {
            shapeType = shape;
            initData();
            if (changeListener != null) {
                changeListener.onShapeTypeChanged(false, shape);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        // The background is rebuilt as a 4dp rounded fill in the current theme colour before the
        // tiles are restyled.
        Drawable drawable = ThemeDrawables.createRoundedDrawable
                (DensityUtils.dpToPx(4f),
                        ThemeResolver.resolveAttribute(getContext(),
                                R.attr.paint_setting_view_bg_color).data);
        setBackground(drawable);
        initData();
    }

    public void setShapeType(int shapeType) {
        // Changes state without notifying the listener, unlike onClick, so it suits syncing from
        // outside.
        this.shapeType = shapeType;
        initData();
    }

    public interface ShapeChangeListener {
        void onShapeTypeChanged(boolean isShown, int shapeType);
    }
}
