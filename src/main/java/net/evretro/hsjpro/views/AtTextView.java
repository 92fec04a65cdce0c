package net.evretro.hsjpro.views;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.Dictionary;
import net.evretro.hsjpro.model.result.GiftComment;
import net.evretro.hsjpro.model.result.GiftsTable;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.LinkSpanUtils;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

public class AtTextView extends AppCompatTextView {
    private static final String atRegStr = StringDecryptor.decrypt("");
    private Pattern pattern = Pattern.compile(atRegStr);
    private boolean clickParent = true;

    public AtTextView(Context context) {
        super(context);
    }

    public AtTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AtTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //只取第一行，并处理超过15个字符的情况
    private String formatText(String text) {
        String result;
        int index = text.indexOf('\n');
        if (index > 0 && index < text.length() - 1) {
            result = text.substring(0, index);
        } else {
            result = text;
        }
        return result.length() > 15 ? result.substring(0, 15) + StringDecryptor.decrypt("") : result;
    }

    public void setAtText(String text) {
        setAtText(text, true);
    }

    public void setClickParent(boolean clickParent) {
        this.clickParent = clickParent;
    }

    private void formatGiftText(CharSequence text, final int headerColor, final String s) {
        if (TextUtils.isEmpty(s)) {
            setText(text);
        } else {
            SpannableStringBuilder stringBuilder = null;
            if (text instanceof String) {
                stringBuilder = new SpannableStringBuilder(text);
            } else if (text instanceof SpannableStringBuilder) {
                stringBuilder = (SpannableStringBuilder) text;
            }
            if (stringBuilder != null) {
                final int color = ThemeResolver.resolveAttr(getContext(), R.attr.at_txt_color).data;
                stringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                    }
                }, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(stringBuilder);
                setMovementMethod(ClickMovementMethod.obtain());
            }
        }
    }

    public void setGiftText(String content) {
        setGiftText(content, null, 0);
    }

    public void setGiftText(String content, String s, int headerColor) {
        String header = TextUtils.isEmpty(s) ? "" : s + StringDecryptor.decrypt("");
        String string = ResourceUtils.getString(R.string.give_gift_comment);
        int giftId;
        String giftText = "";
        GiftComment giftComment = JsonUtils.parseValue(GiftComment.class, content);
        if (giftComment == null) {
            try {
                giftId = Integer.parseInt(content);
            } catch (Exception e) {
                formatGiftText(header + String.format(string, ""), headerColor, s);
                return;
            }
        } else {
            giftId = giftComment.getGiftId();
            giftText = giftComment.getWords();
        }
        content = header + String.format(string, giftId);
        if (!TextUtils.isEmpty(giftText)) {
            content += String.format(ResourceUtils.getString(R.string.gift_words), giftText);
        }

        GiftsTable.GiftItem item = Dictionary.INSTANCE.getGiftItemById(giftId);
        if (item != null) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(content);
            stringBuilder.setSpan(new GlidePlaceholderSpan(getContext(), item.getPicSmallUrl(), this), content.indexOf(StringDecryptor.decrypt("")), content.indexOf(StringDecryptor.decrypt("")) + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            formatGiftText(stringBuilder, headerColor, s);
        } else {
            formatGiftText(content, headerColor, s);
        }
    }

    public void setAtText(String text, boolean isClickable) {
        setAtText(text, isClickable, false);
    }

    public void setAtText(String text, boolean isClickable, boolean isShowLimitText) {
        setAtText(text, isClickable, isShowLimitText, false, null);
    }

    public void setAtText(String text, boolean isClickable, SpannableStringBuilder top) {
        setAtText(text, isClickable, false, false, top);
    }

    public void setAtSpanClickListener(OnAtSpanClickListener atSpanClickListener) {
    }

    public void setAtText(final String text, final boolean isClickable, final boolean isShowLimitText, boolean seachMid) {
        setAtText(text, isClickable, isShowLimitText, seachMid, null);
    }

    public void setAtText(final String text, final boolean isClickable, final boolean isShowLimitText, boolean seachMid, SpannableStringBuilder top) {

        if (TextUtils.isEmpty(text)) {
            //没有内容的话就按正常情况处理
            setText("");
            return;
        }
        //获取到当前主题对应的颜色
        final int color = ThemeResolver.resolveAttr(getContext(), R.attr.at_txt_color).data;

        Matcher matcher = pattern.matcher(text);
        List<AtSpanInfo> list = new ArrayList<>();
        while (matcher.find()) {
            String matched = matcher.group();
            int separatorIndex = matched.indexOf(StringDecryptor.decrypt(""));
            int uid;
            try {
                uid = Integer.parseInt(matched.substring(7, separatorIndex));
            } catch (Exception e) {
                uid = 0;
            }
            String name = matched.substring(separatorIndex + 9, matched.length() - 2);
            AtSpanInfo atSpanInfo = new AtSpanInfo(uid, name, matcher.start(), matcher.end());
            list.add(atSpanInfo);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int len = 0;

        if (top != null) {
            builder.append(top);
            len = top.toString().length();
        }

        if (list.size() > 0) {
            String target = "";
            List<Integer> spanStarts = new ArrayList<>();
            List<Integer> spanEnds = new ArrayList<>();
            int oldEnd = 0;
            int i = 0;
            for (AtSpanInfo atSpanInfo : list) {
                if (atSpanInfo.start > oldEnd) {
                    target += text.substring(oldEnd, atSpanInfo.start);
                }
                int spanStart = target.length();
                if (seachMid && i <= 0) {
                    target = target + atSpanInfo.name;
                } else {
                    target = target + StringDecryptor.decrypt("") + atSpanInfo.name;
                }
                int spanEnd = target.length();
                spanStarts.add(spanStart);
                spanEnds.add(spanEnd);
                oldEnd = atSpanInfo.end;
                i++;
            }
            if (text.length() > oldEnd) {
                target += text.substring(oldEnd, text.length());
            }
            if (isClickable) {
                builder.append(target);
                for (int idx = 0; idx < spanStarts.size(); idx++) {
                    final int position1 = spanStarts.get(idx) + len;
                    final int position2 = spanEnds.get(idx) + len;
                    final int uid = list.get(idx).uid;
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                            ds.setColor(color);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                        }
                    }, position1, position2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                builder.append(isShowLimitText ? formatText(target) : target);
            }
        } else {
            builder.append(isShowLimitText ? formatText(text) : text);
        }
        LinkSpanUtils.linkify(builder, color, getContext());
        if (clickParent) {
            setMovementMethod(ClickMovementMethod.obtain());
        } else {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }

    //处理TextView同时转移点击事件到父级
    public static class ClickMovementMethod extends LinkMovementMethod {

        private long lastClickTime = 0;

        private static volatile ClickMovementMethod instance;

        public static ClickMovementMethod obtain(){
            if (instance == null){
                synchronized (ClickMovementMethod.class){
                    if (instance == null){
                        instance = new ClickMovementMethod();
                    }
                }
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                if (action==MotionEvent.ACTION_DOWN){
                    lastClickTime = System.currentTimeMillis();//记录点击时间
                }
                int x = (int)event.getX();
                int y = (int)event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    if (action==MotionEvent.ACTION_UP){
                        long clickTimeDif = System.currentTimeMillis()-lastClickTime;
                        if (clickTimeDif < 500){//小于500ms认为发生了点击事件
                            links[0].onClick(widget);
                            return true;
                        }
                    }else {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]) );
                    }

                } else {
                    Selection.removeSelection(buffer);
                }
            }
            //若事件未被TextView消费，转移到父级
            boolean consume = false;
            View view = widget;
            while (!consume && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                view = (ViewGroup) view.getParent();
                consume = view.onTouchEvent(event);
            }
            if (consume) {
                //若被父级消费，不再传递
                return true;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    public interface OnAtSpanClickListener {
    }

    public static class AtSpanInfo {
        public int uid;
        public String name;
        public int start;
        public int end;

        public AtSpanInfo(int uid, String name, int start, int end) {
            this.uid = uid;
            this.name = name;
            this.start = start;
            this.end = end;
        }
    }
}
