package net.evretro.hsjpro.views;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;

import codec.StringDecoder;

public class VerificationCodeView
        extends LinearLayout
        implements TextWatcher, View.OnKeyListener {
    private final static String TYPE_NUMBER = StringDecoder.decode("");
    private final static String TYPE_TEXT = StringDecoder.decode("");
    private final static String TYPE_PASSWORD = StringDecoder.decode("");
    private final static String TYPE_PHONE = StringDecoder.decode("");
    private final static String TAG = StringDecoder.decode("");
    private int box = 4;
    private int boxWidth = DensityUtils.dpToPx(48.0F);
    private int boxHeight = DensityUtils.dpToPx(48.0F);
    //item间隔
    private int childHPadding = 5;
    private int childVPadding = 5;

    //输入框的类型
    private String inputType = StringDecoder.decode("");
    //保存所有的EditText
    private List<EditText> mEditTextList = new ArrayList<>();
    //当前获取焦点的Edittext的位置
    private int currentPosition = 0;

    private CompleteListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeInput);
        box = typedArray.getInt(0, 4);

        childHPadding = (int) typedArray.getDimension(1, childHPadding);
        childVPadding = (int) typedArray.getDimension(3, childVPadding);
        boxWidth = (int) typedArray.getDimension(4, boxWidth);
        boxHeight = (int) typedArray.getDimension(2, boxHeight);
        initViews();
    }

    /**
     * 设置背景
     *
     * @param editText
     * @param hasFocus
     */
    private void setBg(EditText editText, boolean hasFocus) {
        if (!hasFocus) {
            editText.setBackgroundResource(R.drawable.verification_edit_bg_normal);
        } else if (hasFocus) {
            editText.setBackgroundResource(R.drawable.verification_edit_bg_focus);
        }
    }

    /**
     * 往LinearLayout中填充EditText
     */
    private void initViews() {
        for (int i = 0; i < box; i++) {
            EditText et = new EditText(getContext());

            LayoutParams params = new LayoutParams(boxWidth, boxHeight);
            params.topMargin = params.bottomMargin = childVPadding;
            params.rightMargin = params.leftMargin = childHPadding;
            params.gravity = Gravity.CENTER;

            et.setOnKeyListener(this);
            //设置es的默认样式
            if (i == 0) {
                setBg(et, true);
            } else {
                setBg(et, false);
            }

            et.setTextColor(Color.BLACK);
            et.setLayoutParams(params);
            et.setGravity(Gravity.CENTER);
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

            if (TYPE_NUMBER.equals(inputType)) {
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (TYPE_PASSWORD.equals(inputType)) {
                et.setTransformationMethod(new BulletTransformation());
            } else if (TYPE_TEXT.equals(inputType)) {
                et.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (TYPE_PHONE.equals(inputType)) {
                et.setInputType(InputType.TYPE_CLASS_PHONE);
            }


            et.setId(i);
            et.setEms(1);
            et.addTextChangedListener(this);

            addView(et, i);
            mEditTextList.add(et);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        if (childCount > 0) {
            View view = getChildAt(0);
            int height = view.getMeasuredHeight();
            int width = view.getMeasuredWidth();
            int measureWidth = box * (width + childHPadding) + childHPadding;
            int measureHeight = height + 2 * childVPadding;
            setMeasuredDimension(LinearLayout.resolveSize(measureWidth, widthMeasureSpec),
                    LinearLayout.resolveSize(measureHeight, heightMeasureSpec));
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            View view = getChildAt(i);
            view.setVisibility(View.VISIBLE);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            int top = childVPadding;
            int left = i * (width + childHPadding);
            view.layout(left, top, left + width, height + top);
        }
    }

    private void checkAndCommit() {
        String result = getCodes();
        if (listener != null) {
            if (!TextUtils.isEmpty(result)) {
                listener.onInputComplete(result);
            } else {
                listener.onCleared();
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (start == 0 && count >= 1) {
            if (currentPosition != mEditTextList.size() - 1) {
                currentPosition++;
                mEditTextList.get(currentPosition).requestFocus();

                setBg(mEditTextList.get(currentPosition), true);
                setBg(mEditTextList.get(currentPosition - 1), false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            if (listener != null) {
                listener.onCleared();
            }
        } else {
            focus();
            checkAndCommit();
        }
    }

    /**
     * 输入完后焦点后移
     */
    private void focus() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.getText().length() < 1) {
                editText.requestFocus();
                return;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText editText = (EditText) v;
        if (keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() == 0) {
            int action = event.getAction();
            if (currentPosition == 0) {
                return false;
            }
            if (KeyEvent.ACTION_DOWN == action) {
                currentPosition--;
                mEditTextList.get(currentPosition).requestFocus();

                setBg(mEditTextList.get(currentPosition), true);
                setBg(mEditTextList.get(currentPosition + 1), false);
                mEditTextList.get(currentPosition).setText("");
            }
        }
        return false;
    }

    public void showSoftInput() {
        EditText editText = mEditTextList.get(0);

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(StringDecoder.decode(""));
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        EditText focusEditText = null;
        for (EditText editText : mEditTextList) {
            if (editText.hasFocus()) {
                focusEditText = editText;
                break;
            }
        }
        if (focusEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(StringDecoder.decode(""));
            if (imm != null) {
                imm.hideSoftInputFromWindow(focusEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public void setOnCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    public String getCodes() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < box; i++) {
            EditText editText = (EditText) getChildAt(i);
            String text = editText.getText().toString();
            if (text.length() == 0) {
                return "";
            } else {
                result.append(text);
            }
        }
        return result.toString();
    }

    public void resetStatus() {
        for (EditText et : mEditTextList) {
            et.setText("");
            setBg(et, false);
        }
        currentPosition = 0;
        setBg(mEditTextList.get(0), true);
        mEditTextList.get(0).requestFocus();
    }

    public class BulletTransformation extends ReplacementTransformationMethod {
        public final char mask;

        public BulletTransformation() {
            mask = '\u2022';
        }

        @Override
        public char[] getOriginal() {
            char[] chars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            return chars;
        }

        @Override
        public char[] getReplacement() {
            char[] chars = {mask, mask, mask, mask, mask, mask, mask, mask, mask, mask};
            return chars;
        }
    }

    /**
     * 用来监听输入内容，如果输入完成会调用该监听器的APIs
     */
    public interface CompleteListener {

        void onInputComplete(String code);

        void onCleared();
    }

}
