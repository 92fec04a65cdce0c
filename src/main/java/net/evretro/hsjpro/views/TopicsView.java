/*
 * Builds one spannable line of tag chips from picture albums, plain tags and topics.
 * ConvertTagVoList flattens the three sources into TagVo items of types 1, 0 and 2, each text
 * padded with a trailing space. setTagsAndListener joins those texts, covers each item except its
 * trailing space with a DrawableTextSpan colored by type, optionally adds a ClickableSpan per
 * item, and installs a click movement method. The icon flag and radius read in the two-argument
 * constructor are passed to every span built afterwards.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.album.model.PaintAlbum;
import net.evretro.hsjpro.model.TagVo;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

public class TopicsView extends AppCompatTextView {
    /**
     * Texts of the type-0 items from the last setTagsAndListener call, each still ending in its
     * padding space.
     */
    private List<String> mTags;
    private boolean showIcon;  //topic图标
    /**
     * Defaults to 3 px when the attribute is absent, and is handed to every DrawableTextSpan.
     */
    private int radius;//圆角
    private int bgColor;//背景色

    /**
     * Delegates to the two-argument constructor with null attributes, so the style defaults apply
     * there.
     */
    public TopicsView(Context context) {
        this(context, null);
        init();
    }

    /**
     * The result lists all albums first, then tags, then topics, and a null source adds nothing.
     * Each text gets a trailing space that setTagsAndListener leaves outside the span as a gap
     * between chips. Only albums get a left icon.
     */
    public static ArrayList<TagVo> ConvertTagVoList(List<String> tags, ArrayList<PaintAlbum> albums, List<TopicBean.DataBean> topics) {
        ArrayList<TagVo> list = new ArrayList<>();
        if (albums != null) {
            for (PaintAlbum album : albums) {
                TagVo data = new TagVo();
                data.setType(1);
                data.setTag(album.getAlbumName() + " ");
                data.setLeftIconId(R.drawable.tag_pa);
                data.setAlbum(album);
                list.add(data);
            }
        }
        if (tags != null) {
            for (final String tag : tags) {
                TagVo data = new TagVo();
                data.setType(0);
                data.setTag(tag + " ");
                data.setLeftIconId(0);
                list.add(data);
            }
        }
        if (topics != null) {
            for (TopicBean.DataBean topic : topics) {
                TagVo data = new TagVo();
                data.setType(2);
                data.setTag(topic.getName() + " ");
                data.setTopic(topic);
                data.setLeftIconId(0);
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Album (type 1) and topic (type 2) clicks do nothing here, and any other type shows a warning
     * toast. The updateDrawState override removes the default link underline.
     */
    public void addOnclickListener(SpannableStringBuilder spannableString, int start, int end, final TagVo tagVo) {
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (tagVo.getType() != 1 && tagVo.getType() != 2) {
                    ToastHelper.showToast(StringDecryptor.decrypt("juTNl+jrhc3sjeDrlMrih+Tfjv/rlu3Khuz7j+fRmdD3id/WjvDvleHJ"), ToastHelper.ToastType.WARNING);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Adds 20sp of extra line spacing, and uses a transparent highlight so a tapped ClickableSpan
     * shows no selection background.
     */
    public void init() {
        this.setLineSpacing(DeviceUtils.spToPx(20), 1);
        this.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 设置标签，addListener 为 true 时给每个标签添加点击
     */
    public void setTagsAndListener(List<TagVo> tagVos, boolean addListener) {
        // A null list throws, while an empty list simply produces empty text.
        if (tagVos == null) {
            throw new RuntimeException(StringDecryptor.decrypt("jc/olcrXh9D3j97U"));
        }
        List<String> tags = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (TagVo vo : tagVos) {
            if (vo.getType() == 0) {
                tags.add(vo.getTag());
            }
            builder.append(vo.getTag());
        }

        // start and end hold the character offsets of the current item inside the joined text.
        final int[] start = {0};
        final int[] end = {0};
        final int normalTextColor = getContext().getResources().getColor(R.color.tag_txt_color0);
        final int blueTextColor = getContext().getResources().getColor(R.color.tag_txt_color1);
        final int albumTagColor = getContext().getResources().getColor(R.color.tag_bg_color);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(builder);
        for (int i = 0; i < tagVos.size(); i++) {
            final TagVo tagVo = tagVos.get(i);
            // Example: items "ab " and "cd ". The first gives end 3 and a span over 0..2, which is
            // "ab". Then start becomes 3, and the second gives end 6 and a span over 3..5. The
            // trailing spaces stay unspanned.
            end[0] += tagVos.get(i).getTag().length();
            if (1 == tagVos.get(i).getType()) { //画册
                // Albums use the normal text color, while topics and plain tags use the blue one.
                // All three branches pass albumTagColor as the last argument.
                DrawableTextSpan drawableTextSpan = new DrawableTextSpan(getContext(), normalTextColor, radius, normalTextColor, tagVo.getLeftIconId(), 0, showIcon, albumTagColor);
                spannableString.setSpan(drawableTextSpan, start[0], end[0] - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (addListener) {
                    addOnclickListener(spannableString, start[0], end[0] - 1, tagVo);
                }
            } else if (2 == tagVos.get(i).getType()) {//Topic
                // A topic flagged as boutique also gets a right-hand icon.
                int rightIconId = tagVos.get(i).getTopic().isIsBoutique() ? R.drawable.topic_boutique : 0;
                DrawableTextSpan drawableTextSpan = new DrawableTextSpan(getContext(), blueTextColor, radius, blueTextColor, tagVo.getLeftIconId(), rightIconId, showIcon, albumTagColor);
                spannableString.setSpan(drawableTextSpan, start[0], end[0] - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (addListener) {
                    addOnclickListener(spannableString, start[0], end[0] - 1, tagVo);
                }
            } else {
                DrawableTextSpan drawableTextSpan = new DrawableTextSpan(getContext(), blueTextColor, radius, blueTextColor, tagVo.getLeftIconId(), 0, showIcon, albumTagColor);
                spannableString.setSpan(drawableTextSpan, start[0], end[0] - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (addListener) {
                    addOnclickListener(spannableString, start[0], end[0] - 1, tagVo);
                }
            }
            start[0] = end[0];
        }
        setText(spannableString);
        // Without a movement method the ClickableSpans would never receive taps.
        this.setMovementMethod(AtTextView.ClickMovementMethod.obtain());
        mTags = tags;
    }

    public TopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Styled attributes are read by index: index 1 as a boolean defaulting to true, index 0 as
        // a pixel size defaulting to 3, and index 2 as a color defaulting to colorAccent. recycle
        // releases the TypedArray.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopicsView);
        showIcon = typedArray.getBoolean(1, true);
        radius = typedArray.getDimensionPixelSize(0, 3);
        bgColor = typedArray.getColor(2, this.getResources().getColor(R.color.colorAccent));
        typedArray.recycle();
    }
}
