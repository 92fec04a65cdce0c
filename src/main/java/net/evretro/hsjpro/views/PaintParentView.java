/*
 * A FrameLayout whose constructors only pass through to FrameLayout. getPaintView creates its
 * PaintView from this view's context but never adds it as a child.
 */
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
 * FrameLayout container; getPaintView builds its PaintView on the first call and keeps it.
 */
public class PaintParentView extends FrameLayout {

    private PaintView paintView;

    public PaintParentView(@NonNull Context context) {
        super(context);
    }

    /**
     * Every call returns the same PaintView, the one this container keeps.
     */
    public PaintView getPaintView() {
        if (paintView == null) {
            // The PaintView is built from the same Context as this container.
            paintView = new PaintView(getContext());
        }
        return paintView;
    }

    @Override
    protected void onFinishInflate() {
        // This only calls through; nothing is looked up or attached after inflation.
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
