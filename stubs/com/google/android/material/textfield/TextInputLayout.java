/*
 * Stand-in for Material Components' com.google.android.material.textfield.TextInputLayout (not served by the
 * registry): a vertical layout around its EditText that keeps the hint and shows an error line under it.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {

    private final TextView errorView;
    private CharSequence error;
    private boolean errorEnabled;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        errorView = new TextView(context);
        errorView.setVisibility(GONE);
    }

    public void setError(CharSequence error) {
        this.error = error;
        if (!TextUtils.isEmpty(error)) {
            errorEnabled = true;
        }
        if (errorView.getParent() == null) {
            addView(errorView);
        }
        errorView.setText(error);
        errorView.setVisibility(errorEnabled && !TextUtils.isEmpty(error) ? VISIBLE : GONE);
    }

    public CharSequence getError() {
        return errorEnabled ? error : null;
    }

    public void setErrorEnabled(boolean enabled) {
        errorEnabled = enabled;
        if (!enabled) {
            errorView.setVisibility(GONE);
        }
    }

    public void setHint(CharSequence hint) {
        EditText editText = findEditText();
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    private EditText findEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                return (EditText) getChildAt(i);
            }
        }
        return null;
    }
}
