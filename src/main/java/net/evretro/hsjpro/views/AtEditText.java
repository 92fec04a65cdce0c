package net.evretro.hsjpro.views;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.ToastHelper;

public class AtEditText extends AppCompatEditText {
    private static final String atRegStr = StringDecryptor.decrypt("");

    private static final int maxAtCount = 10;
    //设置@关注用户的正则
    private Pattern pattern = Pattern.compile(atRegStr);
    private ArrayList<AtUser> atList;
    private Context context;

    public AtEditText(Context context) {
        super(context);
        initView(context);
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //初始化
    private void initView(Context context) {
        this.context = context;
        this.atList = new ArrayList<>();

        //为EditText设置一个监听删除按钮的操作，因为@显示的名字是高亮的，还需要如果想要删除@的内容，是整体进行删除
        this.setOnKeyListener(new AtKeyListener(this));

        this.addTextChangedListener(new AtTextWatcher());
    }

    public void clear() {
        setText("");
        this.atList.clear();
    }

    public void addAtContent(int cid, String name, String url) {
        if (!canAdd()) {
            return;
        }
        for (AtUser atUser : atList) {
            if (atUser.getUid() == cid) {
                ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
                return;
            }
        }
        AtUser atUser = new AtUser(cid, name, url);
        addHistoryAtUser(atUser);

        String str = name;
        atList.add(atUser);
        //获取当期的光标
        int startSelect = getSelectionStart();
        //获取编辑框的内容
        String content = getText().toString();

        String lastStr = "";
        if (startSelect != 0)
            lastStr = lastStr + content.toCharArray()[startSelect - 1];

        //添加之前要加载之前的文字，即插入
        String beforeStr = content.substring(0, startSelect);
        //剩余的文本
        String leftStr = content.substring(startSelect, content.length());
        //设置好的span文本，主要是对@及其后面要插入的字符进行高亮
        SpannableString spannableString =
                changeTextColor(beforeStr + (!lastStr.equals(StringDecryptor.decrypt(""))?StringDecryptor.decrypt(""):"") + str + " " + leftStr);

        //显示
        this.setText(spannableString);
        //光标移到插入的名字及其后的空格之后
        setSelection((beforeStr + (!lastStr.equals(StringDecryptor.decrypt(""))?StringDecryptor.decrypt(""):"") + str).length() + 1);
    }

    public void setAtText(String text) {
        if (atList != null) atList.clear();
        if (TextUtils.isEmpty(text)) {
            setText("");
            return;
        }
        Matcher matcher = pattern.matcher(text);
        List<AtTextView.AtSpanInfo> list = new ArrayList<>();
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
            AtTextView.AtSpanInfo atSpanInfo = new AtTextView.AtSpanInfo(uid, name, matcher.start(), matcher.end());
            list.add(atSpanInfo);
        }
        if (list.size() > 0) {
            String target = "";
            List<Integer> spanStarts = new ArrayList<>();
            List<Integer> spanEnds = new ArrayList<>();
            int oldEnd = 0;
            for (AtTextView.AtSpanInfo atSpanInfo : list) {
                if (atSpanInfo.start > oldEnd) {
                    target += text.substring(oldEnd, atSpanInfo.start);
                }
                int spanStart = target.length();
                target = target + StringDecryptor.decrypt("") + atSpanInfo.name;
                int spanEnd = target.length();
                spanStarts.add(spanStart);
                spanEnds.add(spanEnd);
                oldEnd = atSpanInfo.end;
                atList.add(new AtUser(atSpanInfo.uid, atSpanInfo.name, ""));
            }
            if (text.length() > oldEnd) target += text.substring(oldEnd, text.length());
            SpannableString spannableString = new SpannableString(target);
            for (int i = 0; i < spanStarts.size(); i++) {
                int color = ThemeResolver.resolveAttr(getContext(), R.attr.at_txt_color).data;
                spannableString.setSpan(new RoundBackgroundSpan(0, 0, color, 0), spanStarts.get(i), spanEnds.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.setText(spannableString);
        } else {
            this.setText(text);
        }
    }

    private SpannableString changeTextColor(String str) {
        //得到每个@ 及@后面的字符串的起始值和终点值
        List<Integer> begin = new ArrayList<>();
        List<Integer> end = new ArrayList<>();
        //复制一个atList对象，这样是不会改变原来的顺序
        List<AtUser> tempList = new ArrayList<>(atList);

        //如果出现名字相同的话，就会看长短了，为了能有区分度，就应该按长度来进行排序
        Collections.sort(tempList, mComparator);

        int strLength = str.length();

        for (int i = 0; i < tempList.size(); i++) {
            //要找到制定的字符串
            String s = StringDecryptor.decrypt("") + tempList.get(i).getName();
            int startPosition = 0;
            while (startPosition < strLength) {
                int index = str.indexOf(s, startPosition);
                if (index == -1) {
                    break;
                } else {
                    startPosition = index + 1;
                    if (!begin.contains(index)) {
                        begin.add(index);
                        end.add(index + s.length());
                        break;
                    }
                }
            }
        }

        SpannableString spannable = new SpannableString(str);
        if (begin.size() != 0) {
            for (int i = 0; i < begin.size(); i++) {
                int color = ThemeResolver.resolveAttr(getContext(), R.attr.at_txt_color).data;
                spannable.setSpan(new RoundBackgroundSpan(0, 0, color, 0), begin.get(i), end.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private void addHistoryAtUser(AtUser atUser) {
    }

    public boolean canAdd() {
        if (atList.size() >= maxAtCount) {
            ToastHelper.showToast(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
            return false;
        } else {
            return true;
        }
    }

    private Comparator<AtUser> mComparator = new Comparator<AtUser>() {
        @Override
        public int compare(AtUser o1, AtUser o2) {
            if (o1.name.length() < o2.name.length()) {
                return 1;
            } else if (o1.name.length() > o2.name.length()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public static class AtUser {
        public int uid;
        public String name;

        public AtUser(int uid, String name, String url) {
            this.uid = uid;
            this.name = name;
        }

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnAtInputListener {
    }

    public void setOnAtInputListener(AtEditText.OnAtInputListener onAtInputListener) {
    }

    /**
     * 监听删除按钮
     */
    private class AtKeyListener implements OnKeyListener {
        private EditText editText;

        public AtKeyListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                //当删除的时候，需要进行判断，如果当前的editText里面有@的内容，就需要整体删除，但是如果当前光标后面的字符串不等于之前@的字符串的内容
                // 应按相应的字符串的进行删除
                String editStr = editText.getText().toString();
                int editStart = editText.getSelectionStart();

                List<Integer> indexList = new ArrayList<>();
                int index = 0;
                for (int i = 0; i < atList.size() && indexList.isEmpty(); i++) {
                    String str = StringDecryptor.decrypt("") + atList.get(i).getName();
                    int current = editStr.indexOf(str);
                    while (current != -1 && current <= editStart) {
                        //光标落在该@内容之中
                        if (current + str.length() >= editStart) {
                            indexList.add(current);
                            indexList.add(current + str.length());
                            index = i;
                            break;
                        }
                        current = editStr.indexOf(str, current + 1);
                    }
                }

                if (indexList.size() > 0 && indexList.get(indexList.size() - 1) >= editStart) {
                    //截取出当前@的内容
                    editText.setText(changeTextColor(editStr.substring(0, indexList.get(indexList.size() - 2)) +
                            editStr.substring(indexList.get(indexList.size() - 1))));
                    editText.setSelection(indexList.get(indexList.size() - 2));

                    atList.remove(index);
                    return true;
                }
                return false;
            }

            return false;
        }
    }

    /**
     * 对@进行监听操作
     */
    private class AtTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count == 1) { //光标每次只移动一位
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                char c = s.toString().charAt(start);
                if ('@' == c) {
                    //超出数量时给出提示
                    canAdd();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public ArrayList<AtUser> getAtList() {
        return atList;
    }

    public String getSubmitText() {
        String text = this.getText().toString();
        String replaceAll = StringDecryptor.decrypt("");
        for (AtUser atUser : atList) {
            String tempName = StringDecryptor.decrypt("") + atUser.getName();
            StringBuilder tempBuilder = new StringBuilder();
            for (int i = 0; i < tempName.length(); i++) {
                if (replaceAll.contains("" + tempName.charAt(i))) {
                    tempBuilder.append(StringDecryptor.decrypt(""));
                }
                tempBuilder.append(tempName.charAt(i));
            }
            text = text.replaceFirst(tempBuilder.toString(), AppState.buildKey(atUser.uid, atUser.name));
        }
        return text.replaceAll(StringDecryptor.decrypt(""), "\n\n\n");
    }
}
