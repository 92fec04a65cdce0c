package net.evretro.hsjpro.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.evretro.hsjpro.paint.views.PaintView;

/**
 * FrameLayout container; getPaintView builds a new PaintView on each call and does not add it to
 * this layout.
 */
public class PaintParentView extends FrameLayout {


    public PaintParentView(@NonNull Context context) {
        super(context);
    }

    /**
     * Each call returns a fresh PaintView instance, so callers holding an earlier one get a
     * different object.
     */
    public PaintView getPaintView() {
        PaintView paintView = new PaintView(getContext());
        return paintView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public PaintParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PaintParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
