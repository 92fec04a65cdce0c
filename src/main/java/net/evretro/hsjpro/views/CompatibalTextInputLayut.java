/*
 * Gives callers one text field API over two possible inner layouts, which are added as a child
 * once this view finishes inflating. When RomUtils reports ROM type 2, or the Material layout
 * throws while inflating, it uses a plain EditText layout. Otherwise it uses a Material
 * TextInputLayout wrapping a TextInputEditText. Each setter forwards to whichever field exists.
 * Error text goes to the Material layout's error line when present, or else becomes an error
 * toast. The inner fields are set only in onFinishInflate, so the setters depend on that having
 * run first.
 */
package net.evretro.hsjpro.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.statusbar.RomUtils;

public class CompatibalTextInputLayut extends FrameLayout {

    TextInputLayout textInputLayout;
    TextInputEditText textInputEditText;
    EditText editText;

    public CompatibalTextInputLayut(Context context) {
        super(context);
    }

    public CompatibalTextInputLayut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibalTextInputLayut(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CompatibalTextInputLayut(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 1 means the Material layout was added and 2 the plain one; it stays 0 until onFinishInflate
     * runs.
     */
    int layoutType;

    public EditText getEditText() {
        // Prefers the Material field; with the plain layout the other field is returned.
        if (textInputEditText != null) {
            return textInputEditText;
        } else {
            return editText;
        }
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (RomUtils.getRomType() == 2) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.text_input_layout_1, null);
            editText = v.findViewById(R.id.editText);
            addView(v);
            layoutType = 2;
        } else {
            // Wrapped so that any exception while inflating or looking up the Material views falls
            // through to the plain layout below.
            try {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.text_input_layout, null);
                textInputLayout = v.findViewById(R.id.inputLayout);
                textInputEditText = v.findViewById(R.id.editText);
                addView(v);
                layoutType = 1;
            } catch (Exception e) {
                // TextInputLayout 加载失败时退回普通输入框布局
                View v = LayoutInflater.from(getContext()).inflate(R.layout.text_input_layout_1, null);
                editText = v.findViewById(R.id.editText);
                addView(v);
                layoutType = 2;
            }
        }
    }

    public void setEms(int n) {
        if (textInputEditText != null) {
            textInputEditText.setEms(n);
        } else {
            editText.setEms(n);
        }
    }

    public void setError(String s) {
        // In Material mode the message appears under the field. In plain mode only a non-empty
        // message is shown, as an error toast, and null or empty does nothing.
        if (textInputLayout != null) {
            textInputLayout.setError(s);
        } else if (!TextUtils.isEmpty(s)) {
            ToastHelper.showToast(s, ToastHelper.ToastType.ERROR);
        }
    }

    public void setErrorEnabled(boolean enabled) {
        // Has no effect in plain mode, where errors are toasts.
        if (textInputLayout != null) {
            textInputLayout.setErrorEnabled(enabled);
        }
    }

    public void setHint(String s) {
        // In Material mode the hint goes on the layout as its label rather than on the edit field.
        if (textInputLayout != null) {
            textInputLayout.setHint(s);
        } else {
            editText.setHint(s);
        }
    }

    public void setInputType(int n) {
        if (textInputEditText != null) {
            textInputEditText.setInputType(n);
        } else {
            editText.setInputType(n);
        }
    }

    /**
     * Places the cursor after the last character of the current text; empty text leaves the
     * selection as it is.
     */
    public void setSelectionEnd() {
        EditText editText = getEditText();
        Editable text = editText.getText();
        if (editText != null) {
            if (TextUtils.isEmpty(text)) {

            } else {
                if (text.toString().length() > 0) {
                    editText.setSelection(text.toString().length());
                }

            }
        }

    }

    public void setText(String s) {
        if (textInputEditText != null) {
            textInputEditText.setText(s);
        } else {
            editText.setText(s);
        }
    }
}
