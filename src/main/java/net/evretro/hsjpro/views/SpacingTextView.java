/*
 * Fakes letter spacing by putting a separator between each pair of characters and stretching each
 * separator with a ScaleXSpan of letterSpacing times spacingScale. getText returns the unspaced
 * text that was set, while the widget shows the expanded spannable. Both setText and
 * setLetterSpacing rebuild the display through applyLetterSpacing.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;

public class SpacingTextView extends AppCompatTextView {
    private float letterSpacing = 0.0f;
    /**
     * Defaults to 0, which gives every separator a zero scale until a non-zero value is set.
     */
    private float spacingScale = 0f;
    /**
     * Holds the text as passed to setText, before separators are added. getText returns it, so
     * callers never see the separators.
     */
    private CharSequence originalText;

    public SpacingTextView(Context context) {
        super(context);
    }

    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLetterSpacing();
        this.invalidate();
    }

    public SpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applyLetterSpacing();
    }

    /**
     * This only stores the value. It takes effect at the next setText or setLetterSpacing.
     */
    public void setSpacingScale(float spacingScale) {
        this.spacingScale = spacingScale;
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        applyLetterSpacing();
    }

    private void applyLetterSpacing() {
        if (originalText == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        // With a one-character separator, "abc" becomes a, separator, b, separator, c, which puts
        // the separators at indices 1 and 3.
        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i + 1 < originalText.length()) {
                // modify this to use a different spacing string if
                // desired
                builder.append(StringDecryptor.decrypt("qtM="));
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());
        int length = builder.toString().length();
        if (length > 1) {
            // Spans go on every odd index; these are the separators when each insert is one
            // character long.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(
                        new ScaleXSpan(this.letterSpacing * spacingScale),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // SPANNABLE keeps the ScaleXSpans. Calling super skips this class's setText, which would
        // replace originalText with the spaced text.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    private void removeLineStartSpacing(String input) {
        Layout layout = getLayout();
        if (layout == null) {
            onPreDraw();
            return;
        }

        int numOfLines = getLayout().getLineCount();
        if (numOfLines < 1) {
            return;
        }
        ArrayList<Integer> listNumOfChar2Rmv = new ArrayList<Integer>();
        for (int i = 1; i < numOfLines; i++) {
            listNumOfChar2Rmv.add(layout.getLineStart(i));
        }
        for (Integer i : listNumOfChar2Rmv) {
            if (i >= 0 && i < input.length()) {
                input.replace(input.charAt(i), "".charAt(0));
            }
        }

        SpannableString finalText = new SpannableString(input);
        if (finalText.length() > 1) {
            for (int i = 1; i < finalText.length(); i += 2) {
                finalText.setSpan(
                        new ScaleXSpan(this.letterSpacing * spacingScale),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextUtils.isEmpty(finalText);
    }
}
