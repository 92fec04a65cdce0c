/*
 * Switches an inflated layout between a spinner state and a tappable failure message. showLoading
 * shows the progress bar and removes the click listener. showLoadFail hides the bar, shows the
 * text and installs the retry listener on the whole view.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import net.evretro.hsjpro.R;

public class LoadingView extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView textView;
    private OnClickListener retryListener;

    public LoadingView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found only here, so both show methods need the view to be inflated from a
        // layout with these ids. Built in code, both fields stay null.
        progressBar = findViewById(R.id.proress);
        textView = findViewById(R.id.text);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRetryListener(OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showLoadFail() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        // retryListener is read at call time, so a listener set later takes effect only on the
        // next failure.
        setOnClickListener(retryListener);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        // Removing the listener stops taps from retrying while a load is running.
        setOnClickListener(null);
    }
}
