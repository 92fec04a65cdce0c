package net.evretro.hsjpro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.evretro.hsjpro.R;

/**
 * Text input of the text tool. Each change of the text goes to the edit callback (the canvas previews
 * it); "style" keeps the text and opens the font settings, "done" puts it on the canvas, "cancel"
 * drops it. Each of these closes the dialog.
 */
public class AddTextFragment extends BaseDialogFragment {

    public interface EditCallback {
        void onEdit();

        void onTextChange(String text);

        void onCancel();

        void onComplete();
    }

    private EditCallback editCallback;

    public static AddTextFragment newInstance(Context context) {
        return new AddTextFragment();
    }

    public void setEditCallback(EditCallback editCallback) {
        this.editCallback = editCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_text, container, false);
        EditText editText = view.findViewById(R.id.add_text_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editCallback != null) editCallback.onTextChange(s.toString());
            }
        });
        view.findViewById(R.id.add_text_cancel).setOnClickListener(v -> {
            if (editCallback != null) editCallback.onCancel();
            dismiss();
        });
        view.findViewById(R.id.add_text_style).setOnClickListener(v -> {
            if (editCallback != null) editCallback.onEdit();
            dismiss();
        });
        view.findViewById(R.id.add_text_done).setOnClickListener(v -> {
            if (editCallback != null) editCallback.onComplete();
            dismiss();
        });
        return view;
    }
}
