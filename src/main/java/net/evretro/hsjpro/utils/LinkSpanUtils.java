package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.managers.DeepLinkHandler;

public class LinkSpanUtils {
    private static final String linkRegex = StringDecryptor.decrypt("");
    private static Pattern pattern;

    public static SpannableStringBuilder linkify(CharSequence text, final int color, final Context context) {
        if (pattern == null) {
            pattern = Pattern.compile(linkRegex);
        }

        SpannableStringBuilder stringBuilder;
        if (text instanceof SpannableStringBuilder) {
            stringBuilder = (SpannableStringBuilder) text;
        } else {
            stringBuilder = new SpannableStringBuilder(text);
        }

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.contains(StringDecryptor.decrypt(""))) {
                url = StringDecryptor.decrypt("") + url;
            }
            final String finalUrl = url;

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (context instanceof Activity) {
                        DeepLinkHandler.handleUrlString((Activity)context, finalUrl, "");
                    } else {
                        WebViewActivity.start(context, "", finalUrl); // 标题为空
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return stringBuilder;
    }
}
