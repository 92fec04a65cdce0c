// Stand-in for RichText (com.zzhoujay.richtext), not served by the registry: HTML text with images and links in a TextView.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;
import com.zzhoujay.richtext.drawable.DrawableWrapper;
import com.zzhoujay.richtext.spans.ClickableImageSpan;

/**
 * Puts HTML into a TextView: each img becomes a ClickableImageSpan over a DrawableWrapper (images are not
 * fetched here), each link calls the url click listener.
 */
public class RichText {
    private final String html;
    private OnUrlClickListener urlClickListener;

    private RichText(String html) {
        this.html = html == null ? "" : html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText urlClick(OnUrlClickListener listener) {
        this.urlClickListener = listener;
        return this;
    }

    public void into(TextView textView) {
        Spanned parsed = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> {
            DrawableWrapper wrapper = new DrawableWrapper();
            wrapper.setBounds(0, 0, textView.getWidth(), 0);
            return wrapper;
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(parsed);
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableImageSpan(span.getDrawable(), span.getSource()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (urlClickListener != null) {
                        urlClickListener.onUrlClick(span.getURL());
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }
}
