package net.evretro.hsjpro.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.zenvano.painttools.utils.ToastHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.theme.ColorfulTheme;

import logging.LogUtils;

import codec.StringDecoder;

import session.UserSession;

import keyboard.NumberInputListener;

import device.OrientationChecker;

import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class NumberKeyBoardNew extends BaseDialogFragment implements UiModeListener, View.OnClickListener {
    public final static String decimalSeparator;
    public final static String zeroDigit;
    public final static String minusSign;

    public final String fragmentTag = StringDecoder.decode("");
    public int edgeMarginPx = DensityUtils.dpToPx(3);
    public View anchorView;
    public ColorfulTheme.ColorfulBuilder themeHelper;

    public NumberInputListener valueCallback;

    public TextView btnPoint, btnNegative, btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnZero;//点【• 】负【-】一【1】二【2】三【3】四【4】五【5】六【6】七【7】八【8】九【9】零【0】按钮

    public BrushSeekbarView.SettingType settingType = BrushSeekbarView.SettingType.SettingType_Normal;
    public View rootView, contentView, btnDelete, btnReset, btnMinus, btnAdd, timeLine;
    public TextView hourSource, minuteSource, secSource, hourLabel, minuteLabel, secLabel;
    public float unitScale;

    public float currentValue = 0;
    public float minValue = 0;
    public float maxValue = 100;
    public float resetValue = 0;
    public int valueScale = 1;
    public Pattern digitPattern;
    public NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US); //根据语言环境返回默认对象;
    public int decimalDigits = 0;      //保留小数位数
    public int maxDigits = 4;          //最大位数

    public boolean freshInput = true;  //新输入模式
    public int digitLimit = 4;         //整数限制
    public int sign = 1;               //正负号

    public boolean decimalEntered = false;        //是否已输入小数点

    public Window window;
    public ArrayList<String> integerDigits = new ArrayList();//整数部分
    public ArrayList<String> fractionDigits = new ArrayList();//小数部分
    public boolean scaleEnabled = true;  //自动调整小数='true'
    public boolean compactMode;//紧凑模式 (缩小显示/减少显示)

    public int maxLimit;
    public boolean limitEnabled;

    public final float getStep() {
        float step;
        if (decimalDigits == 0) {
            step = valueScale;
        } else {
            step = valueScale * unitScale;
        }
        return step;
    }

    public static TextView getHourLabel(NumberKeyBoardNew nkbn) {
        return nkbn.hourLabel;
    }

    public static TextView getMinuteLabel(NumberKeyBoardNew nkbn) {
        return nkbn.minuteLabel;
    }

    public static TextView getSecLabel(NumberKeyBoardNew nkbn) {
        return nkbn.secLabel;
    }

    public static TextView getMinuteSource(NumberKeyBoardNew nkbn) {
        return nkbn.minuteSource;
    }

    public static TextView getHourSource(NumberKeyBoardNew nkbn) {
        return nkbn.hourSource;
    }

    public static TextView getSecSource(NumberKeyBoardNew nkbn) {
        return nkbn.secSource;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public final void updateTextColor() {
        if (getContext() != null) {
            btnNegative.setTextColor(ThemeAttrResolver.resolveAttr(getContext(), sign > 0 ? R.attr.number_key_board_text_color : R.attr.colorAccent).data);
        }
    }

    public void showKeyboard(float currentValue, float minValue, float maxValue, float resetValue, int decimalDigits, float unitScale, BrushSeekbarView.SettingType settingType) {
        if (getView() == null) return;
        try {
            currentValue = Float.parseFloat(numberFormat.format(currentValue).replaceAll(StringDecoder.decode(""), ""));
        } catch (Exception e) {
        }
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.resetValue = resetValue;
        this.decimalDigits = decimalDigits;
        this.settingType = settingType;
        this.unitScale = unitScale;
        this.valueScale = 1;
        refreshDisplay();
        if (valueCallback != null) {
            valueCallback.onShow();
        }
        syncTimeColors();
    }

    public final void refreshDisplay() {
        setMaxDigits(decimalDigits);
        setRange(minValue, maxValue, currentValue, resetValue);
        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + currentValue + StringDecoder.decode("") + minValue + StringDecoder.decode("") + maxValue + StringDecoder.decode("") + resetValue + StringDecoder.decode("") + valueScale + StringDecoder.decode("") + unitScale + StringDecoder.decode("") + decimalDigits);
    }

    public void showInFragment(FragmentManager fm, float currentValue, float minValue, float maxValue, float resetValue, int decimalDigits, float unitScale, BrushSeekbarView.SettingType settingType, View anchorView) {
        try {
            currentValue = Float.parseFloat(numberFormat.format(currentValue).replaceAll(StringDecoder.decode(""), ""));
        } catch (Exception e) {
        }
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.resetValue = resetValue;
        this.decimalDigits = decimalDigits;
        this.settingType = settingType;
        this.unitScale = unitScale;
        this.anchorView = anchorView;
        this.valueScale = 1;
        if (getDialog() == null || !getDialog().isShowing()) {
            BaseDialogFragment.dismissByTag(fm, fragmentTag);
            show(fm, fragmentTag);
            if (valueCallback != null) {
                valueCallback.onShow();
            }
        }
    }

    public final void attachToWindow() {
        if (getView() != null && getView().getParent() == null) {
            updateLayoutParams();
            window.addContentView(getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public final void dismissOrDetach() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        } else if (window != null) {
            final View view = getView();
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
            window = null;
            if (isAdded()) {
                try {
                    getParentFragmentManager().popBackStack();
                } catch (IllegalStateException ignored) {
                }
            }
            commitValue();
        }
    }

    public final void commitValue() {
        unbindTimeInputs();
        float value = (float) (1.0D * Math.max(Math.min((parseValue() * (float) sign), limitEnabled ? maxLimit - 1 : this.maxValue), this.minValue) * Math.pow(10.0D, (double) this.decimalDigits));
        if (valueCallback != null) {
            valueCallback.onValueConfirm(value * this.unitScale);
        }
    }

    public final void setClickListeners() {
        btnPoint.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnOne.setOnClickListener(this);
        btnTwo.setOnClickListener(this);
        btnThree.setOnClickListener(this);
        btnFour.setOnClickListener(this);
        btnFive.setOnClickListener(this);
        btnSix.setOnClickListener(this);
        btnSeven.setOnClickListener(this);
        btnEight.setOnClickListener(this);
        btnNine.setOnClickListener(this);
        btnZero.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnMinus.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        rootView.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.point:
                if (freshInput) freshInput = false;
                if (decimalDigits > 0 && !decimalEntered) {
                    decimalEntered = true;
                    int value = getIntegerValue();
                    if (valueCallback != null) {
                        StringBuffer sb = new StringBuffer();
                        if (sign < 0) {
                            sb.append(minusSign);
                        }
                        sb.append(value).append(decimalSeparator);
                        valueCallback.onTextChange(sb.toString());
                    }
                }
                break;
            case R.id.negative:
                if (freshInput) freshInput = false;
                if (sign == 1) {
                    sign = -1;
                } else {
                    sign = 1;
                }
                updateTextColor();
                applyValue();
                break;
            case R.id.one:
            case R.id.two:
            case R.id.three:
            case R.id.four:
            case R.id.five:
            case R.id.six:
            case R.id.seven:
            case R.id.eight:
            case R.id.nine:
            case R.id.zero:
                if (view instanceof TextView) {
                    if (valueCallback != null) {
                        inputDigit(Integer.parseInt(((TextView) view).getText().toString()));
                    }
                }
                if (compactMode) {
                    dismissOrDetach();
                }
                break;
            case R.id.bg_delete:
                deleteDigit();
                break;
            case R.id.bg_reset:
                currentValue = resetValue;
                decimalEntered = false;
                sign = resetValue >= 0 ? 1 : -1;
                updateTextColor();
                integerDigits.clear();
                fractionDigits.clear();
                if (decimalDigits > 0) {
                    setDisplayText(normalizeNumberText(numberFormat.format(currentValue)));
                } else {
                    setDisplayText(numberFormat.format(currentValue));
                }
                clearZeroFraction();
                applyValue();
                ToastHelper.showNormal(StringDecoder.decode(""));
                break;
            case R.id.bg_minus:
                stepDown();
                break;
            case R.id.bg_add:
                stepUp();
                break;
            case R.id.rootView:
                dismissOrDetach();
                break;
        }
    }

    public final void unbindTimeInputs() {
        if (rootView == null) return;
        if (hourSource != null) {
            hourSource.removeTextChangedListener((TextWatcher) hourLabel.getTag(R.id.text_watcher));
            hourLabel.setOnClickListener(null);
            hourSource = null;
        }
        if (minuteSource != null) {
            minuteSource.removeTextChangedListener((TextWatcher) minuteLabel.getTag(R.id.text_watcher));
            minuteLabel.setOnClickListener(null);
            minuteSource = null;
        }
        if (secSource != null) {
            secSource.removeTextChangedListener((TextWatcher) secLabel.getTag(R.id.text_watcher));
            secLabel.setOnClickListener(null);
            secSource = null;
        }
        timeLine.setVisibility(View.GONE);
    }

    // ==================== 输入核心逻辑 ====================
    public final void inputDigit(int digit) {
        if (freshInput) {
            freshInput = false;
            sign = 1;
            updateTextColor();
            decimalEntered = false;
            integerDigits.clear();
            fractionDigits.clear();
            integerDigits.add(String.valueOf(digit));
        } else if (decimalEntered) {
            appendFractionDigit(digit);
        } else {
            appendIntegerDigit(digit);
        }
        applyValue();
    }

    public final void appendIntegerDigit(int digit) {
        // 如果整数部分为空（初始状态）
        if (integerDigits.size() == 0) {
            // 数字不是 0，直接加入（例如输入 1 后整数部分为 ["1"]）
            if (digit != 0) {
                integerDigits.add(String.valueOf(digit));
            }
            // 数字是 0，不做任何处理，整数部分保持为空，内部值视为 0
            return;
        }

        // 整数部分已有内容，或者用户已经输入了非零数字
        // 如果当前整数部分只有一个元素，且该元素为 0（例如用户输入了 0 后想继续输入）
        if (integerDigits.size() == 1 && zeroDigit.equals(integerDigits.get(0))) {
            integerDigits.clear();          // 清除 0，准备接收新数字
            // 然后继续加入当前数字
        }

        // 检查位数限制
        if (integerDigits.size() < maxDigits) {
            integerDigits.add(String.valueOf(digit));
        }
    }

    public final void appendFractionDigit(int digit) {
        if (fractionDigits.size() < decimalDigits) {
            fractionDigits.add(String.valueOf(digit));
        }
    }

    public final void deleteDigit() {
        if (freshInput) {
            freshInput = false;
            sign = 1;
            updateTextColor();
            decimalEntered = false;
            integerDigits.clear();
            fractionDigits.clear();
            integerDigits.add(zeroDigit);
        } else if (fractionDigits.size() > 0) {
            fractionDigits.remove(fractionDigits.size() - 1);
        } else if (decimalEntered) {
            decimalEntered = false;
        } else if (integerDigits.size() > 0) {
            integerDigits.remove(integerDigits.size() - 1);
        }
        applyValue();
    }

    public final void stepUp() {
        if (freshInput) freshInput = false;
        currentValue = parseValue();
        if (sign > 0) {
            currentValue += getStep();
        } else {
            currentValue -= getStep();
            if (currentValue < 0 && currentValue + getStep() >= 0) sign = 1;
        }
        updateTextColor();
        setDisplayText("" + currentValue);
        applyValue();
    }

    public final void stepDown() {
        if (freshInput) freshInput = false;
        currentValue = parseValue();
        if (sign > 0) {
            currentValue -= getStep();
            if (currentValue < 0 && currentValue + getStep() >= 0) sign = -1;
        } else {
            currentValue += getStep();
        }
        updateTextColor();
        setDisplayText("" + currentValue);
        applyValue();
    }

    public float parseValue() {
        dropTrailingZero();
        StringBuffer sb = new StringBuffer();
        float parsedValue = 0.0f; // 初始化为0

        if (decimalEntered) {
            if (integerDigits.size() == 0) {
                if (fractionDigits.size() != 0) {
                    sb.append(zeroDigit);
                    sb.append(decimalSeparator);
                    for (int index = 0; index < this.fractionDigits.size(); ++index) {
                        sb.append(this.fractionDigits.get(index));
                    }

                    try {
                        parsedValue = Float.parseFloat(sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                int index;
                for (index = 0; index < this.integerDigits.size(); ++index) {
                    sb.append(this.integerDigits.get(index));
                }

                sb.append(decimalSeparator);

                for (index = 0; index < this.fractionDigits.size(); ++index) {
                    sb.append(this.fractionDigits.get(index));
                }

                try {
                    parsedValue = Float.parseFloat(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (this.integerDigits.size() != 0) {
            for (int index = 0; index < this.integerDigits.size(); ++index) {
                sb.append(this.integerDigits.get(index));
            }

            try {
                parsedValue = Float.parseFloat(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + parsedValue);
        return parsedValue;
    }

    public final void dropTrailingZero() {
        if (decimalDigits > 0 && fractionDigits.size() == decimalDigits && fractionDigits.get(fractionDigits.size() - 1).equals(zeroDigit)) {
            fractionDigits.remove(fractionDigits.size() - 1);
        }
    }

    public final void clearZeroFraction() {
        boolean allZero = true;
        for (int i = 0; i < fractionDigits.size(); i++) {
            if (!zeroDigit.equals(fractionDigits.get(i))) {
                allZero = false;
                break;
            }
        }
        if (allZero) {
            decimalEntered = false;
            fractionDigits.clear();
        }
    }

    public final int getIntegerValue() {
        if (integerDigits.size() == 0) {
            return 0;
        }
        StringBuffer strBuf = new StringBuffer();
        for (int index = 0; index < integerDigits.size(); index++) {
            strBuf.append(integerDigits.get(index));
        }
        try {
            return Integer.parseInt(strBuf.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    // ==================== 显示与控制方法 ====================
    public final void applyValue() {
        float currentVal = parseValue();
        if (currentVal == 0) sign = 1;
        updateTextColor();
        if (valueCallback != null) {
            float clampedValue = Math.max(Math.min((float) this.sign * currentVal, limitEnabled ? maxLimit - 1 : maxValue), minValue);
            float valueWithSign;
            if (scaleEnabled) {
                valueWithSign = (float) (1.0D * clampedValue * Math.pow(10D, decimalDigits));
            } else {
                valueWithSign = clampedValue;
            }

            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + clampedValue + StringDecoder.decode("") + valueWithSign);
            if (this.valueCallback != null) {
                this.valueCallback.onValueChange(valueWithSign * this.unitScale, true);
                int separatorIndex;
                if (this.fractionDigits.size() == 0 && String.valueOf(currentVal).contains(decimalSeparator)) {
                    separatorIndex = String.valueOf(currentVal).indexOf(decimalSeparator);
                    String valueStr = String.valueOf(currentVal).substring(0, separatorIndex);

                    try {
                        int intValue = Integer.parseInt(valueStr);
                        StringBuffer strBuf = new StringBuffer();
                        strBuf.append((String.valueOf(this.sign * intValue)));
                        if (this.decimalEntered) {
                            strBuf.append(decimalSeparator);
                        }

                        this.valueCallback.onTextChange(strBuf.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    this.valueCallback.onValueCommit((float) this.sign * currentVal);
                }

            }
        }
    }

    public final void updateLayoutParams() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();

        params.width = DensityUtils.dpToPx(OrientationChecker.isLandscape() ? 200 : 160);
        params.height = DensityUtils.dpToPx(OrientationChecker.isLandscape() ? 200 : 160);

        if (compactMode) {
            params.width = params.width * 3 / 4;
            params.height = params.height * 3 / 4;
        }

        int marginLeft = 0, marginTop;
        final Activity activity = getActivity();
        boolean isMultiWindows = activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
        if (anchorView != null) {
            final int pad = DensityUtils.dpToPx(4);
            final int[] position = new int[2];

            // 多窗口模式下取窗口内坐标，否则取屏幕坐标
            if (isMultiWindows) {
                anchorView.getLocationInWindow(position);
            } else {
                anchorView.getLocationOnScreen(position);
            }
            int height = anchorView.getHeight();
            marginTop = position[1] + ResourceUtils.getDimensionPixelSize(R.dimen.brush_seekbar_value_bg_height) / 2;
            int anchorRight = position[0] + ResourceUtils.getDimensionPixelSize(R.dimen.brush_seekbar_value_bg_width);

            boolean isHorizontal = false;
            // 水平方向超出屏幕
            if (anchorRight + params.width + edgeMarginPx * 2 + pad > UserSession.screenWidth) {
                marginLeft = UserSession.screenWidth - params.width - edgeMarginPx * 2 - pad;
                isHorizontal = true;
            } else {
                marginLeft = position[0] + ResourceUtils.getDimensionPixelSize(R.dimen.brush_seekbar_value_bg_width) + pad + edgeMarginPx;
            }
            // 放在锚点视图的下方或上方
            if (isHorizontal) {
                marginTop = position[1] + ResourceUtils.getDimensionPixelSize(R.dimen.brush_seekbar_value_bg_height);

                if (marginTop + params.height + edgeMarginPx * 2 + pad > UserSession.screenHeight) {
                    marginTop = position[1] - params.height - height - DensityUtils.dpToPx(15);
                } else {
                    marginTop = position[1] + height;
                }
            } else {
                // 面板与锚点垂直居中对齐，并限制在屏幕内
                if (marginTop < params.height / 2 + edgeMarginPx + pad) {
                    marginTop = pad;
                } else if (marginTop > UserSession.screenHeight - (params.height / 2 + edgeMarginPx + pad)) {
                    marginTop = UserSession.screenHeight - (params.height + edgeMarginPx * 2) - pad;
                } else {
                    marginTop = marginTop - (params.height / 2 + edgeMarginPx) - 0;
                }
            }
        } else {
            marginLeft = (UserSession.screenWidth - params.width) / 2;
            marginTop = (UserSession.screenHeight - params.height) / 2;
        }

        if (timeLine.getVisibility() == View.VISIBLE) {
            params.height = (int) ((params.height / 4d) * 4.6);
        }
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
    }

    public void setValueChangeListener(NumberInputListener listener) {
        valueCallback = listener;
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        if (themeHelper != null) {
            themeHelper.build().setTheme(uiMode);
        }
    }

    public void setMaxLimit(int limit) {
        this.maxLimit = limit;
    }

    public void setLimitEnabled(boolean b) {
        this.limitEnabled = b;
    }

    public void setRange(float minValue, float maxValue, float currentValue, float resetValue) {
        this.decimalEntered = false;
        this.sign = (currentValue >= 0) ? 1 : -1;
        float absValue = Math.abs(currentValue);
        this.integerDigits.clear();
        this.fractionDigits.clear();
        updateTextColor();
        if (decimalDigits == 0) {
            this.minValue = minValue / unitScale;
            this.maxValue = maxValue / unitScale;
            this.currentValue = absValue / unitScale;
            this.resetValue = resetValue / unitScale;

            String valueInfo = String.valueOf((int) this.currentValue);
            setDisplayText(valueInfo);
        } else {
            String valueStr = numberFormat.format(this.currentValue);
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + valueStr);
            setDisplayText(normalizeNumberText(valueStr));
        }
        clearZeroFraction();
        if (maxValue == 200000) {
            valueScale = 2000;
        } else if (maxValue == 18000000) {
            valueScale = 50000;
        }
    }

    public void setScaleEnabled(boolean value) {
        this.scaleEnabled = value;
    }

    public final void setMaxDigits(int digits) {
        this.numberFormat.setMaximumFractionDigits(digits);
        this.numberFormat.setMinimumFractionDigits(digits);
    }

    public final void setDisplayText(String textVal) {
        if (textVal == null) return;
        textVal = textVal.replace(StringDecoder.decode(""), "");
        textVal = textVal.replace(" ", "");
        integerDigits.clear();
        fractionDigits.clear();
        float floatVal = Float.parseFloat(textVal);
        int sign = floatVal >= 0 ? 1 : -1;
        if (sign < 0) {
            floatVal = Math.abs(floatVal);
        }
        textVal = numberFormat.format(floatVal);
        boolean isInt = true;
        for (int i = 0; i < textVal.length(); i++) {
            String c = String.valueOf(textVal.charAt(i));
            if (digitPattern.matcher(c).matches()) {
                if (isInt) {
                    if (decimalSeparator.equals(c)) {
                        decimalEntered = true;
                        isInt = false;
                    } else {
                        appendIntegerDigit(Integer.parseInt(c));
                    }
                } else {
                    appendFractionDigit(Integer.parseInt(c));
                }
            }
        }
        dropTrailingZero();
    }

    public final String normalizeNumberText(String textVal) {
        if (!scaleEnabled) return textVal;
        String normalizedVal = zeroDigit;
        if (textVal != null) {
            StringBuffer strBuf = new StringBuffer(textVal);
            String reversedVal = strBuf.reverse().toString();
            ArrayList<Character> chars = new ArrayList();
            for (int index = 0; index < reversedVal.length(); index++) {
                Character c = reversedVal.charAt(index);
                chars.add(c);
            }
            Iterator<Character> iter = chars.iterator();
            char value;
            while (iter.hasNext()) {
                value = iter.next();
                if (zeroDigit.charAt(0) == value) {
                    iter.remove();
                } else if (decimalSeparator.charAt(0) == value) {
                    iter.remove();
                    break;
                } else {
                    break;
                }
            }
            if (chars.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int index = 0; index < chars.size(); index++) {
                    sb.append(chars.get(index));
                }
                strBuf = new StringBuffer(sb.toString());
                normalizedVal = strBuf.reverse().toString();
            } else {
                normalizedVal = zeroDigit;
            }
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + textVal);
        }
        return normalizedVal;
    }

    public final void bindTimeInputs() {
        if (hourSource == null || minuteSource == null || secSource == null) {
            return;
        }
        timeLine.setVisibility(View.VISIBLE);
        hourLabel.setTag(R.id.text_watcher,
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        getHourLabel(NumberKeyBoardNew.this).setText(getString(R.string.anim_time_minute, s));
                    }
                });
        hourSource.addTextChangedListener(((TextWatcher) hourLabel.getTag(R.id.text_watcher)));
        hourLabel.setText(getString(R.string.anim_time_minute, hourSource.getText()));

        minuteLabel.setTag(R.id.text_watcher,
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        getMinuteLabel(NumberKeyBoardNew.this).setText(getString(R.string.anim_time_sec, s.subSequence(1, s.length())));
                    }
                });
        minuteSource.addTextChangedListener(((TextWatcher) minuteLabel.getTag(R.id.text_watcher)));
        minuteLabel.setText(getString(R.string.anim_time_sec, minuteSource.getText().subSequence(1, minuteSource.getText().length())));

        secLabel.setTag(R.id.text_watcher,
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        getSecLabel(NumberKeyBoardNew.this).setText(getString(R.string.anim_time_frame, s.subSequence(1, s.length())));
                    }
                });
        secSource.addTextChangedListener(((TextWatcher) secLabel.getTag(R.id.text_watcher)));
        secLabel.setText(getString(R.string.anim_time_frame, secSource.getText().subSequence(1, secSource.getText().length())));
        hourLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLimitEnabled(false);
                getHourSource(NumberKeyBoardNew.this).performClick();
                getHourLabel(NumberKeyBoardNew.this).setTextColor(getHourSource(NumberKeyBoardNew.this).getTextColors());
                getMinuteLabel(NumberKeyBoardNew.this).setTextColor(getMinuteSource(NumberKeyBoardNew.this).getTextColors());
                getSecLabel(NumberKeyBoardNew.this).setTextColor(getSecSource(NumberKeyBoardNew.this).getTextColors());
            }
        });
        minuteLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLimitEnabled(false);
                getMinuteSource(NumberKeyBoardNew.this).performClick();
                getHourLabel(NumberKeyBoardNew.this).setTextColor(getHourSource(NumberKeyBoardNew.this).getTextColors());
                getMinuteLabel(NumberKeyBoardNew.this).setTextColor(getMinuteSource(NumberKeyBoardNew.this).getTextColors());
                getSecLabel(NumberKeyBoardNew.this).setTextColor(getSecSource(NumberKeyBoardNew.this).getTextColors());
            }
        });

        secLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLimitEnabled(true);
                getSecSource(NumberKeyBoardNew.this).performClick();
                getHourLabel(NumberKeyBoardNew.this).setTextColor(getHourSource(NumberKeyBoardNew.this).getTextColors());
                getMinuteLabel(NumberKeyBoardNew.this).setTextColor(getMinuteSource(NumberKeyBoardNew.this).getTextColors());
                getSecLabel(NumberKeyBoardNew.this).setTextColor(getSecSource(NumberKeyBoardNew.this).getTextColors());
            }
        });
        syncTimeColors();
    }

    public final void syncTimeColors() {
        if (hourSource == null || minuteSource == null || secSource == null) {
            return;
        }

        hourLabel.setTextColor(hourSource.getTextColors());
        minuteLabel.setTextColor(minuteSource.getTextColors());
        secLabel.setTextColor(secSource.getTextColors());
    }

    public void setTimeLabels(TextView hourSource, TextView minuteSource, TextView secSource) {
        this.hourSource = hourSource;
        this.minuteSource = minuteSource;
        this.secSource = secSource;
    }

    public void setCompactMode(boolean value) {
        this.compactMode = value;
    }

    public final void hideExtraViews() {
        if (compactMode) {
            btnDelete.setVisibility(View.GONE);
            btnReset.setVisibility(View.GONE);
            btnMinus.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_four).setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_number_keyborad, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initViews(view);
        setClickListeners();
        refreshDisplay();
        return view;
    }

    public final void initViews(View root) {
        digitPattern = Pattern.compile(StringDecoder.decode(""));
        if (themeHelper == null) {
            themeHelper = new ColorfulTheme.ColorfulBuilder(requireActivity());
        }
        rootView = root.findViewById(R.id.rootView);
        contentView = root.findViewById(R.id.content_view);

        btnOne = (TextView) root.findViewById(R.id.one);
        btnTwo = (TextView) root.findViewById(R.id.two);
        btnThree = (TextView) root.findViewById(R.id.three);
        btnFour = (TextView) root.findViewById(R.id.four);
        btnFive = (TextView) root.findViewById(R.id.five);
        btnSix = (TextView) root.findViewById(R.id.six);
        btnSeven = (TextView) root.findViewById(R.id.seven);
        btnEight = (TextView) root.findViewById(R.id.eight);
        btnNine = (TextView) root.findViewById(R.id.nine);
        btnZero = (TextView) root.findViewById(R.id.zero);
        btnNegative = (TextView) root.findViewById(R.id.negative);
        btnPoint = (TextView) root.findViewById(R.id.point);

        btnDelete = root.findViewById(R.id.bg_delete);
        btnReset = root.findViewById(R.id.bg_reset);
        btnMinus = root.findViewById(R.id.bg_minus);
        btnAdd = root.findViewById(R.id.bg_add);
        timeLine = root.findViewById(R.id.line_time);

        hourLabel = (TextView) root.findViewById(R.id.tv_hour);
        minuteLabel = (TextView) root.findViewById(R.id.tv_minute);
        secLabel = (TextView) root.findViewById(R.id.tv_sec);

        ImageView deleteIv = (ImageView) root.findViewById(R.id.iv_delete);
        ImageView resetIv = (ImageView) root.findViewById(R.id.iv_reset);
        ImageView minusIv = (ImageView) root.findViewById(R.id.iv_minus);
        ImageView addIv = (ImageView) root.findViewById(R.id.iv_add);

        themeHelper.addTextColor(R.attr.number_key_board_text_color,
                btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnZero
        ).addBackgroundColor(R.attr.number_key_board_item_color,
                btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnZero,
                btnDelete, btnReset, btnMinus, btnAdd
        ).addImageTint(R.attr.number_key_board_text_color,
                deleteIv, resetIv, minusIv, addIv
        ).addBackground(contentView, R.attr.number_key_board_bg_color, DensityUtils.dpToPx(2.67f));
        contentView.setBackground(DrawableFactory.createRoundedDrawable(DensityUtils.dpToPx(2.67f), ThemeAttrResolver.resolveAttr(mContext, R.attr.number_key_board_bg_color).data));
        bindTimeInputs();
        hideExtraViews();
    }

    @Override
    public void onDialogViewDestroyed() {
        super.onDialogViewDestroyed();
        boolean isWindowMode = window != null;
        if (isWindowMode) {
            // 从当前父布局移除后重新加入宿主窗口
            if (getView() != null && getView().getParent() != null) {
                ((ViewGroup) getView().getParent()).removeView(getView());
            }
            attachToWindow();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(window == null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        commitValue();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            final Window window = getDialog().getWindow();
            getDialog().getWindow().setLayout(UserSession.screenWidth, UserSession.screenHeight);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0f;
            window.setAttributes(params);
            updateLayoutParams();
        } else if (window != null) {
            attachToWindow();
        }
    }

    static {
        decimalSeparator = StringDecoder.decode("");
        zeroDigit = StringDecoder.decode("");
        minusSign = StringDecoder.decode("");
    }
}
