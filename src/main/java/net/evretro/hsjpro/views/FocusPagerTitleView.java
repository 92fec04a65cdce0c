/*
 * Tab title for a MagicIndicator common navigator, made of a text view and a sign image found
 * after inflation. init reads the normal and selected text colors from the theme, and selection
 * events switch between them. The sign is shown when tab 0 fully enters and hidden when it fully
 * leaves, but only after shouldShowSign(true). The content edge methods give the text's bounds in
 * the parent's coordinates.
 */
package net.evretro.hsjpro.views;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import net.evretro.hsjpro.R;


public class FocusPagerTitleView extends RelativeLayout implements IPagerTitleView
{
    private TextView titleView;
    private ImageView pointView;

    private int mSelectedColor;
    private int mNormalColor;

    private boolean mShowSign;

    public FocusPagerTitleView(Context context) {
        super(context);
    }

    public FocusPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FocusPagerTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every other method assumes these two children exist, so the view must come from a layout
     * that defines both ids.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.page_title_view);
        pointView = findViewById(R.id.arrow);
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp), not raw pixels.
     */
    public void setTextSize(int textSize) {
        titleView.setTextSize(textSize);
    }

    /**
     * Call this before the first selection event; otherwise both colors stay 0, which is fully
     * transparent. The TypedValue is reused, which is fine because each data value is copied out
     * before the next lookup.
     */
    public void init(Resources.Theme theme) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.topbar_textColor_normal, typedValue, true);
        mNormalColor = typedValue.data;
        theme.resolveAttribute(R.attr.topbar_textColor_sel, typedValue, true);
        mSelectedColor = typedValue.data;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setTextColor(mNormalColor);
    }

    /**
     * Only tab 0 and only a complete leave, exactly 1, hide the sign; partial progress and other
     * tabs are ignored.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (index == 0 && leavePercent == 1) {
            hideSign();
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (index == 0 && enterPercent == 1) {
            showSign();
        }
    }

    /**
     * Besides hiding the sign, this stops any animation on it. When mShowSign is false it does
     * nothing and leaves the current visibility as it is.
     */
    public void hideSign(){
        if(pointView!=null&&mShowSign) {
            pointView.clearAnimation();
            pointView.setVisibility(INVISIBLE);
        }
    }

    public void showSign() {
        if (pointView != null && mShowSign)
            pointView.setVisibility(VISIBLE);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public ImageView getPointView() {
        return pointView;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * The text height is the font-metric span minus the sign's height and bottom padding, centered
     * in this view. For example, a view 100 tall, a span of 40 and a sign 10 tall with padding 2
     * give 28, so the bottom is 50 + 14 = 64.
     */
    public int getContentBottom() {
        Paint.FontMetrics fm = titleView.getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top - pointView.getHeight() - pointView.getPaddingBottom();
        return (int) (getHeight() / 2 + textHeight / 2);
    }

    /**
     * This view's left plus the title's offset inside it puts the edge in the parent's
     * coordinates.
     */
    public int getContentLeft() {
        Rect bounds = new Rect();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bounds);
        return getLeft() + titleView.getLeft();
    }

    /**
     * The measured text width is added, so the right edge follows the text rather than the
     * TextView's width. For example, left 200, offset 12 and text width 60 give 272.
     */
    public int getContentRight() {
        Rect bounds = new Rect();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bounds);
        return getLeft() + titleView.getLeft() + bounds.width();
    }

    /**
     * Mirror of getContentBottom: half of the same adjusted text height is subtracted from the
     * vertical center instead of added.
     */
    public int getContentTop() {
        Paint.FontMetrics fm = titleView.getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top - pointView.getHeight() - pointView.getPaddingBottom ();
        return (int) (getHeight() / 2 - textHeight / 2);
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    /**
     * This flag controls both showSign and hideSign, so set it before paging starts.
     */
    public void shouldShowSign(boolean showSign) {
        mShowSign = showSign;
    }
}
