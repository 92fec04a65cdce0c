/*
 * Clips the layout's children to a rounded rectangle whose four corner radii come from setRound;
 * with no radii set, it draws as a plain RelativeLayout.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    /**
     * Eight radii, an x and y pair per corner, in the clockwise order from top-left that
     * Path.addRoundRect expects.
     */
    private float[] rect;
    private Path path;

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //左上角 右上角 右下角 左下角
    public void setRound(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        this.rect = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        // Dropping the path makes dispatchDraw rebuild it with the new radii.
        this.path = null;
    }

    public void setRound(float radius) {
        setRound(radius, radius, radius, radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path matches the old bounds, so it is rebuilt at the next draw.
        path = null;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        //圆角的核心. 其它的都不用管
        if (rect != null) {
            // The clip path is built at the first draw after setRound or a size change, from the
            // size then.
            if (path == null) {
                int w = getWidth();
                int h = getHeight();
                path = new Path();
                RectF r = new RectF(0, 0, w, h);
                path.addRoundRect(r, rect, Path.Direction.CW);
            }
            // The clip is applied before super.dispatchDraw, so it covers the children drawn
            // there.
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }
}
