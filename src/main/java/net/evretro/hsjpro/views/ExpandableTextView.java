/*
 * Shows text collapsed to a line limit, which is six unless set otherwise. When the text runs past
 * that limit, it is cut at the end of the last allowed line and a hint is appended, with two of
 * the hint's characters given an accent color. setText keeps the full text in mOrigText and hands
 * the shortened version to TextView through setTextInternal. getNewTextByConfig recomputes that
 * version on every setText, layout pass and color change, and once more from a one-shot global
 * layout listener when the width first becomes known. onMeasure caps the height at mMaxHeight,
 * which init and setMaxLines compute for one line more than the limit.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.theme.ThemeResolver;

/**
 * 功能描述：折叠文本框
 */
public class ExpandableTextView extends AtTextView {

    private Paint paint;
    private Layout mLayout;
    private boolean mToggleEnable = true;//是否屏蔽长按，默认屏蔽
    // No initialiser: a layout's maxLines reaches setMaxLines from TextView's constructor, before
    // field initialisers run, and init gives the default of 6 only when none was set.
    private int mMaxLinesOnShrink;//默认6行
    private String mHint = StringDecryptor.decrypt("jcL/lc7v");//展开提示文字
    /**
     * Has no initialiser, so a text that TextView's constructor passes through the setText
     * override before this class's fields initialise is kept.
     */
    private CharSequence mOrigText;//原始字符串信息
    private String mToExpandHint;
    private BufferType mBufferType = BufferType.NORMAL;
    private ForegroundColorSpan mColorSpan;
    /**
     * Width used for line breaking; it is kept from the last pass and replaced whenever
     * getLayout() returns a layout.
     */
    private int mLayoutWidth = 0;
    /**
     * Upper bound in pixels for the measured height, applied in onMeasure.
     */
    private int mMaxHeight = 0;

    private void init() {
        if (mMaxLinesOnShrink == 0) {
            mMaxLinesOnShrink = 6;
        }
        paint = getPaint();
        //计算最大高度
        Paint.FontMetrics fm = paint.getFontMetrics();
        int realMaxLines = mMaxLinesOnShrink + 1;
        // Example: ascent -16.3 and descent 4.2 give ceil(20.5) = 21 per line; with the default 6
        // lines, realMaxLines is 7 and the cap is 147 px plus 6 times the extra line spacing.
        mMaxHeight = (int) (Math.ceil(fm.descent - fm.ascent) * (realMaxLines));
        if (realMaxLines >= 2) {
            mMaxHeight += getLineSpacingExtra() * (realMaxLines - 1);
        }
        // The hint color comes from the theme's colorAccent attribute until updateExpandWordsColor
        // replaces the span.
        mColorSpan = new ForegroundColorSpan(ThemeResolver.resolveAttribute(getContext(), R.attr.colorAccent).data);
        // A hint already set before init is kept; otherwise it is built from a fixed prefix and
        // mHint, the same way setHint builds it.
        if (TextUtils.isEmpty(mToExpandHint)) {
            mToExpandHint = StringDecryptor.decrypt("SF1EUA==") + mHint;
        }
        if (mToggleEnable) {
            //防止长按复制剪切，长按无效
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true reports the long press as handled.
                    return true;
                }
            });
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run only once, at the first layout, when
                // the width is known and the text can be cut.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ExpandableTextView.this.setTextInternal(getNewTextByConfig(), mBufferType);
            }
        });
    }

    //获取根据设置的maxLine 和现在显示的内容，计算最终显示的内容
    private CharSequence getNewTextByConfig() {
        // Empty or null text is passed through unchanged.
        if (TextUtils.isEmpty(mOrigText)) {
            return mOrigText;
        }
        mLayout = getLayout();
        //初始化时获得的Layout可能为空，需要判空处理；行数使用DynamicLayout计算
        if (mLayout != null) {
            mLayoutWidth = mLayout.getWidth();
        }
        // Before the first layout there is no layout and the view width is 0, so the full text is
        // shown; onLayout and the global layout listener run this again later.
        if (mLayoutWidth <= 0) {
            if (getWidth() == 0) {
                return mOrigText;
            } else {
                mLayoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        DynamicLayout layout;
        TextPaint paint = getPaint();
        float spacingAdd = getLineSpacingExtra();
        float spacingMultiplier = getLineSpacingMultiplier();
        boolean includePad = getIncludeFontPadding();
        // Lines are counted with a fresh DynamicLayout over the full text, using the view's own
        // paint, width and spacing, because the TextView's own layout holds the already shortened
        // text.
        layout = new DynamicLayout(mOrigText, paint, mLayoutWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, includePad);
        mLayout = layout;
        int mLineCount = mLayout.getLineCount();

        // Text within the limit is shown as is, without a hint.
        if (mLineCount <= mMaxLinesOnShrink) {
            return mOrigText;
        }
        //计算展开的字符串
        int validEnd = getValidLayout().getLineEnd(mMaxLinesOnShrink - 1) - 1;
        if (validEnd >= mOrigText.length()) {
            validEnd = mOrigText.length() - 1;
        }
        SpannableStringBuilder append = new SpannableStringBuilder(mToExpandHint);
        // Colors the two characters starting where mHint begins inside the full hint.
        append.setSpan(mColorSpan, mToExpandHint.indexOf(mHint), mToExpandHint.indexOf(mHint) + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 为展开提示腾出位置：从末尾删除与提示等长的字符，遇到换行符则停止
        int removeLength = 0;
        // Walks back from validEnd one character per hint character and stops at a newline, so the
        // cut never reaches the previous line. With validEnd 239, a 4-character hint and no
        // newline, removeLength is 4 and offsets 0 to 234 are kept before the hint.
        for (int i = 0; i < append.length(); i++) {
            if (mOrigText.charAt(validEnd - i) != '\n') {
                removeLength++;
            } else {
                break;
            }
        }
        SpannableStringBuilder result;
        // SpannableStringBuilder.subSequence returns a new builder that keeps the spans, so
        // appending to it leaves mOrigText untouched; other text types are wrapped in a new
        // builder.
        if (mOrigText instanceof SpannableStringBuilder) {
            result = (SpannableStringBuilder) mOrigText.subSequence(0, validEnd - removeLength);
            result.append(append);
        } else {
            result = new SpannableStringBuilder(mOrigText.subSequence(0, validEnd - removeLength));
            result.append(append);
        }
        return result;
    }

    private Layout getValidLayout() {
        return mLayout != null ? mLayout : getLayout();
    }

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //绕过重写的setText，直接设置显示内容
    private void setTextInternal(CharSequence text, BufferType type) {
        // Calls TextView.setText directly so the shortened text does not overwrite mOrigText
        // through the override below.
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass recomputes the shortened text, so a width change after the first
        // layout cuts the text again.
        ExpandableTextView.this.setTextInternal(getNewTextByConfig(), mBufferType);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureHeight = getMeasuredHeight();
        int measureWidth = getMeasuredWidth();
        // Only the height is capped; the width stays as measured.
        setMeasuredDimension(measureWidth, measureHeight > mMaxHeight ? mMaxHeight : measureHeight);
    }

    public void setHint(String hint) {
        this.mHint = hint;
        // The new hint shows only after getNewTextByConfig runs again, for example on the next
        // setText or layout pass.
        mToExpandHint = StringDecryptor.decrypt("SF1EUA==") + mHint;
    }

    @Override
    public void setMaxLines(int lines) {
        // This only stores the collapse limit and is not passed to TextView; the height cap is
        // worked out again as in init, for one line more than the limit.
        this.mMaxLinesOnShrink = lines;
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        mMaxHeight = (int) (Math.ceil(fm.descent - fm.ascent) * (lines + 1d) + getLineSpacingExtra() * lines);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stores the full text and buffer type first, because every later recomputation starts
        // from them.
        mOrigText = text;
        mBufferType = type;
        ExpandableTextView.this.setTextInternal(getNewTextByConfig(), mBufferType);
    }

    public void updateExpandWordsColor(int colorResId){
        // Swaps the span and reapplies the text at once so the hint shows the new color;
        // colorResId is a color resource id.
        mColorSpan = new ForegroundColorSpan(getResources().getColor(colorResId));
        ExpandableTextView.this.setTextInternal(getNewTextByConfig(), mBufferType);
    }
}
