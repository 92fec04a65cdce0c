// Stand-in for RWidgetHelper (com.ruffian.library.widget), not served by the registry.
package com.ruffian.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ruffian.library.widget.helper.RBaseHelper;

import stubsupport.StyledAttrs;

/** An ImageView clipped to rounded corners (corner_radius*) or a circle (is_circle). */
public class RImageView extends ImageView {
    private final RBaseHelper helper;
    private final boolean circle;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RImageView(Context context) {
        super(context);
        helper = new RBaseHelper(context, this, null);
        circle = false;
    }

    public RImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper(context, this, attrs);
        circle = readCircle(context, attrs);
    }

    public RImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new RBaseHelper(context, this, attrs);
        circle = readCircle(context, attrs);
    }

    private static boolean readCircle(Context context, AttributeSet attrs) {
        StyledAttrs a = StyledAttrs.obtain(context, attrs, "is_circle");
        boolean circle = a.bool(0, false);
        a.recycle();
        return circle;
    }

    public RBaseHelper getHelper() {
        return helper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (circle) {
            clip.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
        } else {
            float[] r = helper.getCornerRadii();
            clip.addRoundRect(bounds, new float[]{r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3]}, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
