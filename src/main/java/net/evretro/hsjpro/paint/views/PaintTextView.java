/*
 * Text layer of the paint tool that wraps two children, a horizontal spacing text view and a
 * vertical text view. Every text, style, color and size change is forwarded to both, so either can
 * be shown at once when the orientation flips. Only the orientation setter changes which child is
 * visible. Most setters first cap the vertical view at the parent's height, so the view must be
 * attached to a parent View before they are called.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.views.SpacingTextView;

public class PaintTextView extends FrameLayout {
    private boolean mIsHorizontal = true;
    private SpacingTextView horizontalTv;
    private TextViewVertical verticalTv;
    private float spacingScale = 5f;

    public PaintTextView(@NonNull Context context) {
        super(context);
    }

    public PaintTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PaintTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setVerticalTvMaxHeight() {
        // Reads getHeight(), the parent's last laid-out height, rather than the result of the
        // measure call just made. The raw UNSPECIFIED constant is passed as a spec with size zero.
        View view = (View) getParent();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int parentHeight = view.getHeight();
        verticalTv.setmTextMaxHeight(parentHeight);
    }

    public boolean isIsHorizontal() {
        return mIsHorizontal;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        horizontalTv = findViewById(R.id.words_tv_horizontal);
        // Both children must exist in the inflated layout under these ids, as every setter below
        // dereferences them.
        verticalTv = findViewById(R.id.words_tv_vercical);
        horizontalTv.setSpacingScale(spacingScale);
        verticalTv.setSpacingScale(spacingScale);
    }

    public void setGravity(int gravity) {
        // CENTER is narrowed to the reading axis: horizontally centered for the row view,
        // vertically centered for the column view. Other values pass through unchanged.
        horizontalTv.setGravity(gravity == Gravity.CENTER ? Gravity.CENTER_HORIZONTAL : gravity);
        verticalTv.setGravity(gravity == Gravity.CENTER ? Gravity.CENTER_VERTICAL : gravity);
    }

    public void setLetterSpacing(float letterSpacing) {
        setVerticalTvMaxHeight();
        horizontalTv.setLetterSpacing(letterSpacing);
        verticalTv.setLetterSpacing(letterSpacing);
    }

    public void setText(String text) {
        setVerticalTvMaxHeight();
        horizontalTv.setText(text);
        verticalTv.setText(text);
    }

    public void setTextBoldAndItalic(boolean isBold, boolean isItalic) {
        setVerticalTvMaxHeight();
        if (isBold && isItalic) {
            horizontalTv.setTypeface(horizontalTv.getTypeface(), Typeface.BOLD_ITALIC);
            verticalTv.setTypefaceBoldAndItalic(Typeface.BOLD_ITALIC);
        } else if (isBold) {
            horizontalTv.setTypeface(horizontalTv.getTypeface(), Typeface.BOLD);
            verticalTv.setTypefaceBoldAndItalic(Typeface.BOLD);
        } else if (isItalic) {
            horizontalTv.setTypeface(horizontalTv.getTypeface(), Typeface.ITALIC);
            verticalTv.setTypefaceBoldAndItalic(Typeface.ITALIC);
        } else {
            // After the NORMAL style request, the family is rebuilt with Typeface.create(...,
            // NORMAL) and applied, so a face that itself carries a bold or italic style is
            // replaced too.
            horizontalTv.setTypeface(horizontalTv.getTypeface(), Typeface.NORMAL);
            Typeface normal = Typeface.create(horizontalTv.getTypeface(), Typeface.NORMAL);
            horizontalTv.setTypeface(normal);
            verticalTv.setTypefaceBoldAndItalic(Typeface.NORMAL);
        }
    }

    public void setTextColor(int color) {
        horizontalTv.setTextColor(color);
        verticalTv.setTextColor(color);
    }

    // 文字排版的方向
    public void setTextOritation(boolean isHorizontal) {
        mIsHorizontal = isHorizontal;
        if (mIsHorizontal) {
            horizontalTv.setVisibility(VISIBLE);
            verticalTv.setVisibility(GONE);
        } else {
            setVerticalTvMaxHeight();
            verticalTv.setVisibility(VISIBLE);
            // The height cap is refreshed before the vertical view is shown and asked to update
            // its content.
            verticalTv.updateContent();
            horizontalTv.setVisibility(GONE);
        }
    }

    public void setTextSize(float textSize) {
        setVerticalTvMaxHeight();
        horizontalTv.setTextSize(textSize);
        // The horizontal view gets the value in TextView's default sp units, while the vertical
        // one receives pixels converted from dp; at density 2 a size of 20 becomes 40px.
        verticalTv.setTextSize(DensityUtils.dpToPx(textSize));
    }

    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored and leaves both children unchanged.
        if (typeface != null) {
            setVerticalTvMaxHeight();
            horizontalTv.setTypeface(typeface);
            verticalTv.setTypeface(typeface);
        }
    }
}
