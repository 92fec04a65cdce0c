/*
 * Fills a FlowLayout with wrapping tag chips built from a list of TagVo. setTagsAndListener clears
 * existing children and builds one chip per non-null tag. A chip is a padded FrameLayout around a
 * rounded LinearLayout holding an optional left icon and the tag text, plus a trailing icon for
 * type 2 tags whose topic is marked boutique. Background and text colors depend on whether the
 * type is 1. When asked, each chip gets a click listener that shows a warning toast for types
 * other than 1 and 2.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.TagVo;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.ToastHelper;

import org.apmem.tools.layouts.FlowLayout;

public class TagsView extends FlowLayout {
    /**
     * Taken from getContext in init and used to build every child view.
     */
    private Context mContext;
    /**
     * Fixed 30dp chip height, inside which the icons and text are centered vertically.
     */
    private int mItemHeight;
    private boolean bInit = false;

    public TagsView(Context context) {
        super(context);
        init();
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!bInit) {
            bInit = true;
            mContext = getContext();
            setOrientation(LinearLayout.HORIZONTAL);
            mItemHeight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30);
        }
    }

    /**
     * tags must not be null, but null entries are skipped. Each call replaces every chip, and
     * their listeners go with them.
     */
    public void setTagsAndListener(List<TagVo> tags, boolean hasListener) {
        removeAllViews();
        for (TagVo tag : tags) {
            if (tag != null) {
                addTag(tag, hasListener);
            }
        }
    }

    private void addTag(TagVo tag, boolean hasListener) {
        if (tag == null) return;
        FrameLayout fl = new FrameLayout(mContext);
        // 6dp of padding above and to the right of each chip spaces it from its neighbors in the
        // flow.
        fl.setPadding(0, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6),
                com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6), 0);

        LinearLayout linearLayout = new LinearLayout(mContext);
        fl.addView(linearLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, mItemHeight);
        flParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(flParams);
        int lrPadding1 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8);
        int lrPadding2 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(7);
        linearLayout.setPadding(lrPadding1, 0, lrPadding2, 0);

        // Type 1 uses color set 0; any other type, including 2, uses set 1.
        int attrId = R.attr.tag_bg_color0;
        if (1 == tag.getType()) {
            attrId = R.attr.tag_bg_color0;
        } else {
            attrId = R.attr.tag_bg_color1;
        }

        int tag_bg_color = ThemeResolver.resolveAttribute(mContext, attrId).data;
        Drawable baseBg = ThemeDrawables.createRoundedBackground(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(3), tag_bg_color);
        linearLayout.setBackground(baseBg);

        int colorId = R.color.tag_txt_color0;
        if (1 == tag.getType()) {
            colorId = R.color.tag_txt_color0;
        } else {
            colorId = R.color.tag_txt_color1;
        }
        // This color is read straight from a color resource, unlike the background, which is
        // resolved from a theme attribute.
        int color = mContext.getResources().getColor(colorId);
        // A left icon id of 0 means the tag has no icon.
        if (tag.getLeftIconId() != 0) {
            Bitmap bMap = BitmapFactory.decodeResource(mContext.getResources(), tag.getLeftIconId());
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setImageBitmap(bMap);
            imageView.setLayoutParams(imgParams);
            // imgParams is the same object already given to the ImageView, so setting gravity and
            // margin here still takes effect at layout.
            imgParams.gravity = Gravity.CENTER_VERTICAL;
            imgParams.rightMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(3);
            linearLayout.addView(imageView);
        }


        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(color);
        textView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(tvParams);
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setText(tag.getTag());
        linearLayout.addView(textView);

        if (2 == tag.getType()) {
            // getTopic is called only for type 2 tags, so a type 2 tag must carry a non-null
            // topic.
            int boutiqueIconId = tag.getTopic().isIsBoutique() ? R.drawable.topic_boutique : 0;
            if (boutiqueIconId != 0) {
                Bitmap boutiqueBmp = BitmapFactory.decodeResource(mContext.getResources(), boutiqueIconId);
                ImageView boutiqueImg = new ImageView(mContext);
                LinearLayout.LayoutParams boutiqueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                boutiqueImg.setImageBitmap(boutiqueBmp);
                boutiqueImg.setLayoutParams(boutiqueParams);
                boutiqueParams.gravity = Gravity.CENTER_VERTICAL;
                linearLayout.addView(boutiqueImg);
            }
        }

        // Each chip is added once it is fully built, so chips appear in list order.
        addView(fl);
        // 点击事件
        if (hasListener) {
            // The listener is set on the inner LinearLayout, so taps on the outer FrameLayout
            // padding are not handled.
            setOnClickListener(linearLayout, tag);
        }
    }

    private void setOnClickListener(View view, TagVo tag) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 1 and 2 do nothing on click here; any other type shows a warning toast.
                if (tag.getType() != 1 && tag.getType() != 2) {
                    ToastHelper.show(StringDecryptor.decrypt("juTNl+jrhc3sjeDrlMrih+Tfjv/rlu3Khuz7j+fRmdD3id/WjvDvleHJ"),
                            ToastHelper.ToastType.WARNING);
                }
            }
        });
    }
}
