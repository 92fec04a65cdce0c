/*
 * Shows a vertical, scrollable list of title rows and keeps one of them highlighted. setContent
 * inflates one row per string into the container found in onFinishInflate, so inflation must
 * finish before content is set. It wires each row's clicks back to this view and selects the
 * requested index. A tap goes through onClick, which finds the row's index, notifies the
 * OnTitleClickListener and then calls selectItem. selectItem scrolls the row to the middle and
 * moves the rounded background and bold text color away from the previous row. onUiModeChange
 * reapplies those colors to the current selection after a theme change.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;

import net.evretro.hsjpro.utils.DensityUtils;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class ViewPagerTitleVertiScrollView extends ScrollView implements UiModeListener, View.OnClickListener {

    /**
     * Parent of the inflated rows; it is looked up in onFinishInflate, so the inflated layout must
     * supply this id before setContent is called.
     */
    private LinearLayout title_container_layout;
    private OnTitleClickListener listener;
    /**
     * Rows and their text views are parallel arrays indexed by list position; lastSelView and
     * lastSelTv mark the highlighted row, or are null when nothing is selected.
     */
    private RelativeLayout[] titleViews;
    private RelativeLayout lastSelView;
    private TextView[] titleTvs;
    private TextView lastSelTv;

    public ViewPagerTitleVertiScrollView(Context context) {
        super(context);
    }

    public ViewPagerTitleVertiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerTitleVertiScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewPagerTitleVertiScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {
        // The clicked row's index is found by identity in titleViews. A tap on the already
        // selected row does nothing, so the listener fires only on a change and always before
        // selectItem runs.
        if (titleViews == null) {
            return;
        }
        int pos = 0;
        for (RelativeLayout cv : titleViews) {
            if (v == cv) {
                if (cv != lastSelView) {
                    if (listener != null) {
                        listener.onItemClick(pos);
                    }
                    selectItem(pos);
                }
                break;
            }
            pos++;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        title_container_layout = findViewById(R.id.title_container_layout);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        if (titleTvs == null || titleViews == null) {
            return;
        }
        // colorT is the normal text color and colorNT the selected one. Only the selected row's
        // background is rebuilt with the new theme; the other rows keep their current backgrounds.
        int colorT = ThemeAttrResolver.resolve(getContext(), R.attr.title_text_color).data;
        int colorNT = ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_bold_title_color).data;
        for (TextView tv : titleTvs) {
            if (tv == lastSelTv) {
                tv.setTextColor(colorNT);
            } else {
                tv.setTextColor(colorT);
            }
        }
        // bg
        for (RelativeLayout cv : titleViews) {
            if (cv == lastSelView) {
                cv.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp2px(5.0F), ThemeAttrResolver.resolve(getContext(), R.attr.brush_check_view_bg_color).data));
            }
        }
    }

    public void selectItem(int position) {
        // Out-of-range positions, including -1, are ignored, so the previous selection stays in
        // place.
        if (titleViews == null || position < 0 || position > titleViews.length - 1) {
            return;
        }
        RelativeLayout cv = titleViews[position];
        // The target centers the row vertically, e.g. a row spanning 100..300 in a 200-high view
        // gives y = 100; the horizontal scroll is always sent to 0.
        int y = (cv.getTop() + cv.getBottom() - getHeight()) / 2;
        smoothScrollTo(0, y);
        // The old row's background is cleared before the new one is set. When the same row is
        // selected again, it is cleared and then immediately re-highlighted.
        if (lastSelView != null) {
            lastSelView.setBackground(null);
        }
        cv.setBackground(DrawableFactory.createRoundRect(DensityUtils.dp2px(5.0F), ThemeAttrResolver.resolve(getContext(), R.attr.brush_check_view_bg_color).data));
        lastSelView = cv;
        // highlight the selected title text
        TextView tv = titleTvs[position];
        int colorT = ThemeAttrResolver.resolve(getContext(), R.attr.title_text_color).data;
        if (lastSelTv != null) {
            lastSelTv.setTextColor(colorT);
        }
        int colorNT = ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_bold_title_color).data;
        tv.setTextColor(colorNT);
        lastSelTv = tv;
    }

    public void setContent(ArrayList<String> list, int selP) {
        if (list == null) {
            return;
        }
        // The selection is dropped before rebuilding, so selectItem never restyles rows from the
        // old list. An empty list gives zero-length arrays, and selectItem then returns without
        // selecting anything.
        lastSelView = null;
        lastSelTv = null;
        title_container_layout.removeAllViews();
        titleViews = new RelativeLayout[list.size()];
        titleTvs = new TextView[list.size()];
        int pos = 0;
        for (String title : list) {
            // Inflating with a null parent leaves the layout params to the addView call below,
            // which gives each row full width and a 10dp bottom gap.
            RelativeLayout cv = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_pager_title_verti_scroll_view_item, null);
            TextView tv = cv.findViewById(R.id.tv);
            tv.setText(title);
            titleTvs[pos] = tv;
            titleViews[pos] = cv;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = DensityUtils.dp2px(10.0F);
            title_container_layout.addView(cv, lp);
            cv.setOnClickListener(this);
            pos++;
        }
        selectItem(selP);
    }

    public void setListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public interface OnTitleClickListener {
        void onItemClick(int pos);
    }

    public void showTab(int pos, boolean show) {
        // GONE makes the row take no space. The selection is not touched, so a hidden row can
        // remain the selected one.
        if (titleViews != null && pos >= 0 && pos <= titleViews.length - 1) {
            RelativeLayout cv = titleViews[pos];
            cv.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
