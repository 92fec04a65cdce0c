// Stand-in for RichText (com.zzhoujay.richtext), not served by the registry: HTML text with images and links in a TextView.
package com.zzhoujay.richtext.callback;

/** A link in the text was tapped; true when the listener handled it. */
public interface OnUrlClickListener {
    boolean onUrlClick(String url);
}
