/*
 * Four direction buttons that report one step per click to a MoveListener as a Gravity constant.
 * Holding a button for 300ms starts a Handler loop that repeats the move every 40ms until release,
 * cancel, or the view is hidden. For example, a hold of one second gives moves at 300, 340 …
 * 980ms, 18 in all. All pending runnables share one Handler, so endLongTouch clears both a
 * scheduled start and a running loop.
 */
package net.evretro.hsjpro.paint.views;

import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.ruffian.library.widget.RRelativeLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.UiMode;

import move.MoveListener;

public class XuanquMoveView extends RelativeLayout implements View.OnClickListener {

    private static final int MOVE_DIST = 1;
    private RRelativeLayout leftView;
    private RRelativeLayout topView;
    private RRelativeLayout rightView;
    private RRelativeLayout bottomView;
    private final Handler handler = new Handler();
    /**
     * Checked by the repeating runnable on every tick; clearing it stops the loop even if a tick
     * is already queued.
     */
    private boolean longTouchState = false;
    /**
     * The button that got the latest ACTION_DOWN; only its release or cancel ends the hold.
     */
    private View lastTouchView = null;
    private MoveListener moveListener;

    public XuanquMoveView(Context context) {
        super(context);
    }

    public XuanquMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XuanquMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public XuanquMoveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void bindListener() {
        leftView.setOnClickListener(this);
        topView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
    }

    private void beginLongTouch(final View view) {
        longTouchState = true;
        // The first move runs at once when the hold begins, then the runnable reposts itself. It
        // stops once longTouchState is false or the view is no longer visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (longTouchState && getVisibility() == VISIBLE) {
                    onMoveEvent(view);
                    handler.postDelayed(this, 40);
                }
            }
        });
    }

    private void endLongTouch() {
        // Passing null removes every callback and message on this handler, including a delayed
        // beginLongTouch not yet fired.
        handler.removeCallbacksAndMessages(null);
        longTouchState = false;
    }

    private void initView() {
        leftView = findViewById(R.id.leftView);
        topView = findViewById(R.id.topView);
        rightView = findViewById(R.id.rightView);
        bottomView = findViewById(R.id.bottomView);

        OnTouchListener OnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                int motionEvent = event.getAction() & MotionEvent.ACTION_MASK;

                switch (motionEvent) {
                    case MotionEvent.ACTION_DOWN:                 //按下
                        // Clears any earlier hold or pending start so two repeat loops never run
                        // at once.
                        endLongTouch();
                        lastTouchView = view;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                beginLongTouch(view);
                            }
                        }, 300);
                        break;
                    case MotionEvent.ACTION_UP:                    //离开   ACTION_CANCEL
                    case MotionEvent.ACTION_CANCEL:
                        if (view == lastTouchView) {
                            endLongTouch();
                        }
                        break;
                }
                // Returning false leaves the event to the view's own handling, which is where its
                // click listener is triggered.
                return false;
            }
        };
        leftView.setOnTouchListener(OnTouchListener);
        topView.setOnTouchListener(OnTouchListener);
        rightView.setOnTouchListener(OnTouchListener);
        bottomView.setOnTouchListener(OnTouchListener);
    }

    private void onMoveEvent(View view) {
        if (moveListener != null) {
            if (view == leftView) {
                moveListener.move(Gravity.LEFT);
            } else if (view == topView) {
                moveListener.move(Gravity.TOP);
            } else if (view == rightView) {
                moveListener.move(Gravity.RIGHT);
            } else if (view == bottomView) {
                moveListener.move(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // LEFT is also the result for any id not matched below.
        int direction = Gravity.LEFT;
        switch (v.getId()) {
            case R.id.leftView:
                direction = Gravity.LEFT;
                break;
            case R.id.topView:
                direction = Gravity.TOP;
                break;
            case R.id.rightView:
                direction = Gravity.RIGHT;
                break;
            case R.id.bottomView:
                direction = Gravity.BOTTOM;
                break;
        }
        if (moveListener != null) {
            moveListener.move(direction);
        }
    }

    public void onUiModeChange(Resources.Theme newTheme, int mode) {
        // A null leftView means initView has not run, so nothing is recoloured before inflation.
        if (leftView != null) {
            int color;
            if (mode == UiMode.NIGHT.ordinal()) {
                color = ResourceStrings.getColor(R.color.paint_setting_view_bg_color_night);
            } else {
                color = ResourceStrings.getColor(R.color.paint_setting_view_bg_color);
            }
            leftView.getHelper().setBackgroundColorNormal(color);
            topView.getHelper().setBackgroundColorNormal(color);
            rightView.getHelper().setBackgroundColorNormal(color);
            bottomView.getHelper().setBackgroundColorNormal(color);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the panel stops a hold in progress, since the buttons will get no release event
        // to end it.
        if (visibility != VISIBLE) {
            endLongTouch();
        }
    }
}
