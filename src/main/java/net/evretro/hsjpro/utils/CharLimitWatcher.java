package net.evretro.hsjpro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class CharLimitWatcher implements TextWatcher {
    private EditText editText;
    private TextView counterView;
    private int maxLength = 150;
    private CharSequence lastText;
    private Runnable onChanged;

    public CharLimitWatcher(int maxLen, EditText editText, TextView counter, Runnable onChanged) {
        this.maxLength = maxLen;
        this.editText = editText;
        this.counterView = counter;
        this.onChanged = onChanged;
        updateCounter(maxLen - editText.getText().length());
    }

    private void updateCounter(int length) {
        if (counterView != null)
            counterView.setText(length + "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCounter(maxLength - s.length());
        if (lastText.length() > maxLength) {
            s.delete(maxLength, lastText.length());
            editText.setText(s);
            editText.setSelection(maxLength);
        }

        if (onChanged != null)
            onChanged.run();
    }

}
