// Stand-in for RichText (com.zzhoujay.richtext), not served by the registry: HTML text with images and links in a TextView.
package com.zzhoujay.richtext.spans;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image in the text (its drawable is a DrawableWrapper) with the image's source. */
public class ClickableImageSpan extends ImageSpan {
    public ClickableImageSpan(Drawable drawable, String source) {
        super(drawable, source);
    }
}
