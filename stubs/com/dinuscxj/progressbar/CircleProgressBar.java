// Stand-in for com.dinuscxj:circleprogressbar's CircleProgressBar (not served by Maven Central): a plain
// determinate progress bar, enough for the cloud desk's storage gauge.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
