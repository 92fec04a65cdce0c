package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;

import org.apmem.tools.layouts.FlowLayout;

public class DrawIdeaView extends FlowLayout {

    private Context mContext;
    private int mItemHeight;
    private boolean bInit = false;
    private int bottomPadding;

    public DrawIdeaView(Context context) {
        super(context);
        init();
    }

    public DrawIdeaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawIdeaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void addTag(final DrawIdea obj, boolean check) {
        if (obj == null)
            return;
        FrameLayout layout = new FrameLayout(mContext);
        FrameLayout.LayoutParams params0 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT);
        layout.setPadding(0, 0, 0, bottomPadding);
        layout.setLayoutParams(params0);
        layout.setBackground(net.evretro.hsjpro.theme.ThemeDrawables.createRoundRect(DensityUtil
                        .dp2px(4),
                Color.parseColor(StringDecryptor.decrypt(""))));

        LinearLayout tt = new LinearLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout
                .LayoutParams.MATCH_PARENT);
        layout.addView(tt);
        tt.setOrientation(HORIZONTAL);
        params.gravity = Gravity.CENTER_VERTICAL;
        tt.setMinimumHeight(mItemHeight);
        tt.setLayoutParams(params);
        tt.setGravity(Gravity.CENTER_VERTICAL);
        tt.setPadding(DensityUtil.dp2px
                        (7), 0,
                DensityUtil.dp2px
                        (7), 0);
        int theme = net.evretro.hsjpro.theme.ThemeResolver.resolveAttribute(mContext, R.attr.tag_bg_color0).data;



        tt.setBackground(net.evretro.hsjpro.theme.ThemeDrawables.createRoundRect(DensityUtil
                .dp2px(4), theme));
        int color = mContext.getResources().getColor(R.color.tag_txt_color1);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_detail_draw_idea);
        ImageView iv = new ImageView(mContext);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        iv.setImageDrawable(drawable);
        iv.setLayoutParams(itemParams);
        itemParams.gravity = Gravity.CENTER_VERTICAL;
        itemParams.rightMargin = DensityUtil.dp2px(3);
        tt.addView(iv);

        // 限时活动角标
        if (obj.getIsActive() == 1) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setTextColor(Color.WHITE);
            textView.setText(StringDecryptor.decrypt(""));
            textView.setIncludeFontPadding(false);
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            badgeParams.rightMargin = DensityUtil.dp2px(6);
            badgeParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(badgeParams);
            textView.setPadding(DensityUtils.dpToPx(4), DensityUtils.dpToPx(2), DensityUtils.dpToPx(4),
                    DensityUtils.dpToPx(2));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_draw_idea_activity));
            tt.addView(textView);
        }


        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(color);
        tv.setIncludeFontPadding(false);

        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout
                .LayoutParams.WRAP_CONTENT, 1);
        itemParams.rightMargin = DensityUtils.dpToPx(3);
        itemParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(itemParams);
        tv.setText(obj.getName());
        tt.addView(tv);


        if (check) {
            TextView tvSee = new TextView(mContext);

            int neutralColor = ThemeResolver.resolveAttribute(mContext, R.attr.time_text_color).data;

            tvSee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            tvSee.setTextColor(neutralColor);

            itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            itemParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            tvSee.setLayoutParams(itemParams);
            tvSee.setText(StringDecryptor.decrypt(""));
            tt.addView(tvSee);


            Drawable nextIcon = mContext.getResources().getDrawable(R.drawable.go_next);
            iv = new ImageView(mContext);
            iv.setImageDrawable(nextIcon);
            tt.addView(iv);
            ThemeResolver.tintImageView(iv, ThemeResolver.resolveAttribute(mContext, R.attr.time_text_color).data);
            setOnClickListener(tvSee, obj);
            setOnClickListener(iv, obj);

        }
        this.addView(layout);
    }

    private void init() {
        if (!bInit) {
            bInit = true;
            mContext = getContext();
            setOrientation(HORIZONTAL);
            mItemHeight = DensityUtil.dp2px
                    (40);
        }
    }

    private void setOnClickListener(View view, final DrawIdea obj) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are consumed without further action.
            }

        });
    }

    public void setBottomPadding(int value) {
        bottomPadding = DensityUtils.dpToPx(value);
    }

    public void setDrawIdea(DrawIdea obj, boolean check) {
        this.removeAllViews();
        if (obj != null)
            addTag(obj, check);
    }

    public void setItemHeight(int h) {
        mItemHeight = DensityUtils.dpToPx(h);
    }

}
