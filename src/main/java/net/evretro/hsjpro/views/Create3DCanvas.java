/*
 * Shows a dialog offering two ways to make a 3D canvas: start a new one or build one from layers.
 * It reports the choice through an optional listener and closes after any button press.
 * onCreateView inflates the layout and makes the window and root background see-through. It then
 * runs bindViews, bindClickListeners and initDefaults in that order, because click wiring needs
 * the views to be found first. onStart sizes the window and turns off dimming.
 */
package net.evretro.hsjpro.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;

public class Create3DCanvas extends BaseDialogFragment implements View.OnClickListener {
    public TextView tvCreateNew;
    public TextView tvCreateFromLayers;
    public TextView tvCancel;

    public interface Create3DCanvasListener {
        void onCreateNew();
        void onCreateFromLayers();
    }

    /**
     * Optional; while null, taps still dismiss the dialog but nothing is reported.
     */
    public Create3DCanvasListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_create_3d, container, false);

        // Both checks guard against the fragment having no dialog or window, where these calls
        // would throw.
        if (getDialog() != null && getDialog().getWindow() != null) {
            //使windows的View透明叠加
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            //View背景透明
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        bindViews(view);
        bindClickListeners();
        initDefaults();

        setupDialog(false);

        return view;
    }

    public final void bindViews(View view) {
        this.tvCreateNew = view.findViewById(R.id.tv_create_new_3d_canvas);
        // The create-new entry is hidden from the start, though bindClickListeners still attaches
        // the click handler to it.
        tvCreateNew.setVisibility(View.GONE);
        this.tvCreateFromLayers = view.findViewById(R.id.tv_create_3d_canvas_from_layers);
        this.tvCancel = view.findViewById(R.id.tv_cancle);
    }

    public final void bindClickListeners() {
        tvCreateNew.setOnClickListener(this);
        tvCreateFromLayers.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public final void initDefaults() {
    }

    @Override
    public void onClick(View view) {
        // Cancel, and any other id, falls through to default and only reaches dismiss below.
        switch (view.getId()) {
            case R.id.tv_create_new_3d_canvas:
                if (listener != null) listener.onCreateNew();
                break;
            case R.id.tv_create_3d_canvas_from_layers:
                if (listener != null) listener.onCreateFromLayers();
                break;
            default:
                break;
        }
        // Runs after the listener callback, so the callback executes while the dialog is still
        // showing.
        dismiss();
    }

    public void setItemClickListener(Create3DCanvasListener listener1) {
        this.listener = listener1;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            final Window window = getDialog().getWindow();
            // Width comes from getDialogWidth while height follows the content.
            window.setLayout(getDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            
            // 背景不变暗
            WindowManager.LayoutParams params = window.getAttributes();
            // A zero dim amount leaves the content behind the dialog at full brightness; the
            // params must be written back with setAttributes for the change to apply.
            params.dimAmount = 0f;
            window.setAttributes(params);
        }
    }
}
