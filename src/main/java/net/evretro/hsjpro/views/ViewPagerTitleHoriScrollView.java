package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;
import theme.UiModeListener;

import net.evretro.hsjpro.utils.DensityUtils;

public class ViewPagerTitleHoriScrollView extends HorizontalScrollView implements UiModeListener, View.OnClickListener {

    private LinearLayout title_container_layout;
    private RelativeLayout lastSelView;
    private TextView lastSelTv;


    private TitleSelectListener listener;
    private RelativeLayout[] titleViews;
    private TextView[] titleTvs;

    public ViewPagerTitleHoriScrollView(Context context) {
        super(context);
    }

    public ViewPagerTitleHoriScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerTitleHoriScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewPagerTitleHoriScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View view) {
        if (titleViews == null) {
            return;
        }
        int idx = 0;
        for (RelativeLayout v : titleViews) {
            if (view == v) {
                if (listener != null) {
                    listener.onTitleSelected(idx);
                }
                selectItem(idx, true);
                return;
            }
            idx++;
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        title_container_layout = findViewById(R.id.title_container_layout);

    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        if (titleTvs == null) {
            return;
        }
        int normalTextColor = ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_page_title_color).data;
        for (TextView tv : titleTvs) {
            if (tv != lastSelTv) {
                tv.setTextColor(normalTextColor);
            }
        }
    }

    public void selectItem(int idx, boolean withAnim) {
        if (titleViews == null || idx < 0 || idx > titleViews.length - 1) {
            return;
        }

        RelativeLayout layout = titleViews[idx];

        int scrollTo = (layout.getLeft() + layout.getRight() - getWidth()) / 2;
        if (withAnim) {
            smoothScrollTo(scrollTo, 0);
        } else {
            scrollTo(scrollTo, 0);
        }


        if (lastSelView != null) {
            lastSelView.setBackground(null);
        }

        layout.setBackground(DrawableFactory.createRoundRect(DensityUtils.dpToPx(5.0F), ThemeAttrResolver.resolve(getContext(), R.attr.brush_check_view_bg_color).data));

        lastSelView = layout;

        TextView tv = titleTvs[idx];
        int sel = ThemeAttrResolver.resolve(getContext(), R.attr.brush_params_page_title_color).data;
        int unSel = sel;
        if (lastSelTv != null) {
            lastSelTv.setTextColor(unSel);
        }
        tv.setTextColor(sel);
        lastSelTv = tv;

    }

    public void setContent(ArrayList<String> titles, int selectIndex) {
        if (titles == null) {
            return;
        }
        lastSelView = null;
        lastSelTv = null;
        title_container_layout.removeAllViews();
        titleViews = new RelativeLayout[titles.size()];
        titleTvs = new TextView[titles.size()];
        int index = 0;
        for (String title : titles) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_pager_title_hori_scroll_view_item, null);
            TextView tv = layout.findViewById(R.id.tv);
            tv.setText(title);
            titleTvs[index] = tv;

            titleViews[index] = layout;

            title_container_layout.addView(layout);

            layout.setOnClickListener(this);
            index++;
        }

        selectItem(selectIndex, true);


    }


    public interface TitleSelectListener {
        void onTitleSelected(int index);
    }

    public void setListener(TitleSelectListener listener) {
        this.listener = listener;
    }

    public void showTab(int tab, boolean visible) {
        if (titleViews == null || tab < 0 || tab > titleViews.length - 1) {
            return;
        }
        titleViews[tab].setVisibility(visible ? VISIBLE : GONE);
    }
}
