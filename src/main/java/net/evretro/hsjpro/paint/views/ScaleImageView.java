/*
 * A RelativeLayout subclass whose inflation and touch handling defer to the framework, adding no
 * scaling behaviour of its own.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

public class ScaleImageView extends RelativeLayout {

    public ScaleImageView(Context context) {
        super(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns whatever RelativeLayout decides, so touch consumption is unchanged.
        return super.onTouchEvent(event);
    }

    public ScaleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScaleImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Available only from API 21, the level that adds the matching RelativeLayout constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScaleImageView(Context context, AttributeSet attributeSet, int defStyleAttr,int defStyleRes) {
        super(context, attributeSet, defStyleAttr,defStyleRes);
    }
}
