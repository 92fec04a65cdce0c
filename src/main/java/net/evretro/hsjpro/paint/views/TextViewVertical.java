package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

/**
 * Text laid out vertically, for the text tool's vertical orientation: characters run top to bottom,
 * a new column starts on a line break or when the column would pass the maximum height, and columns
 * run right to left. Letter spacing (scaled by the spacing scale) is added between characters.
 */
public class TextViewVertical extends View {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textMaxHeight = Integer.MAX_VALUE;
    private float letterSpacing;
    private float spacingScale = 1f;
    private int gravity = Gravity.TOP;
    private final ArrayList<String> columns = new ArrayList<>();

    public TextViewVertical(Context context) {
        this(context, null);
    }

    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(40f);
        paint.setColor(0xFF000000);
    }

    public void setmTextMaxHeight(int maxHeight) {
        textMaxHeight = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE;
    }

    public void setSpacingScale(float spacingScale) {
        this.spacingScale = spacingScale;
        updateContent();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        updateContent();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        updateContent();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** The size in pixels. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        updateContent();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        updateContent();
    }

    /** Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC applied to the current typeface. */
    public void setTypefaceBoldAndItalic(int style) {
        paint.setTypeface(Typeface.create(paint.getTypeface(), style));
        updateContent();
    }

    private float charStep() {
        return paint.getFontSpacing() + letterSpacing * spacingScale * paint.getTextSize();
    }

    /** Splits the text into columns for the current size, spacing and maximum height, and lays out again. */
    public void updateContent() {
        columns.clear();
        float step = charStep();
        int perColumn = Math.max(1, (int) (textMaxHeight / Math.max(1f, step)));
        StringBuilder column = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                columns.add(column.toString());
                column.setLength(0);
                continue;
            }
            if (column.length() >= perColumn) {
                columns.add(column.toString());
                column.setLength(0);
            }
            column.append(c);
        }
        if (column.length() > 0 || columns.isEmpty()) columns.add(column.toString());
        requestLayout();
        invalidate();
    }

    private int longestColumn() {
        int longest = 0;
        for (String c : columns) longest = Math.max(longest, c.length());
        return longest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float columnWidth = paint.getFontSpacing();
        int width = (int) Math.ceil(columnWidth * columns.size()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(charStep() * longestColumn()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float columnWidth = paint.getFontSpacing();
        float step = charStep();
        float right = getWidth() - getPaddingRight();
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        for (int col = 0; col < columns.size(); col++) {
            String s = columns.get(col);
            float columnHeight = step * s.length();
            float top = getPaddingTop();
            if (vertical == Gravity.CENTER_VERTICAL) top += (getHeight() - getPaddingTop() - getPaddingBottom() - columnHeight) / 2f;
            else if (vertical == Gravity.BOTTOM) top = getHeight() - getPaddingBottom() - columnHeight;
            float x = right - columnWidth * (col + 1);
            for (int i = 0; i < s.length(); i++) {
                String ch = String.valueOf(s.charAt(i));
                float cx = x + (columnWidth - paint.measureText(ch)) / 2f;
                canvas.drawText(ch, cx, top + step * i - paint.ascent(), paint);
            }
        }
    }
}
