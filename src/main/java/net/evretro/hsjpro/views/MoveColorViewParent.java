/*
 * Turns a sideways finger movement into dragging a coloured dot (the child with id colorView)
 * across this layout, and reports drag start and release to a DragListener. A drag can only begin
 * after notifyProcessTouchEvent arms it. In an armed gesture, the first move more than START_OFF
 * sideways from the down point sets isDraging. startDrag then paints the dot with
 * AppState.brushColor, and from then on the dot follows the finger through its layout margins. Up
 * or cancel disarms the drag again. dispatchTouchEvent and onTouchEvent run the same state machine
 * on these shared fields, and onInterceptTouchEvent takes the gesture away from children while
 * dragging.
 */
package net.evretro.hsjpro.views;

import UiUtils.DensityUtil;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import net.evretro.hsjpro.R;

import display.DpConverter;

import theme.DrawableFactory;

import net.evretro.hsjpro.common.AppState;

public class MoveColorViewParent extends RelativeLayout {
    /**
     * Sideways distance in pixels needed to start a drag, converted from 40dp once per instance.
     */
    private final float START_OFF = DpConverter.dpToPx(40);
    /**
     * Set by startDrag and cleared by showDragView(false), and read through isMoveing().
     */
    private boolean isMoveing = false;
    private boolean isForceShowDragView = false; // 当滑动launcher成功且在移动时候，强行出现小圆点
    private View colorView;
    private float firstMoveX;
    private float firstMoveY;

    private float moveX;
    private float moveY;

    private boolean mCanProcessTouchEvent = false; // 是否允许处理拖动事件
    private boolean isDraging = false; // 当前正在拖动（已经激活）
    private boolean showDragView = false; // 拖动视图是否显示

    /**
     * An up event inside this rect, in this view's coordinates, hides the dot instead of reporting
     * onDragRelease. While it is null, no release is reported at all.
     */
    private Rect leftSettingViewRect;

    private DragListener operaListener;

    public MoveColorViewParent(Context context) {
        super(context);
    }

    public MoveColorViewParent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveColorViewParent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MoveColorViewParent(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only horizontal distance from the down point counts, and vertical movement is ignored.
     * Example: with START_OFF at 120 px and a down at x = 100, a move to x = 221 starts a drag,
     * but a move to x = 220 does not.
     */
    private boolean canDrag(float moveX, float moveY) {
        if (Math.abs(moveX - firstMoveX) > START_OFF){
            return true;
        }
        return false;
    }

    /**
     * Centres the dot on (moveX, moveY) by setting its margins. The width is halved with integer
     * division, so a 61 px wide dot at moveX 300 gets leftMargin 270.
     */
    private void onMove() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) colorView.getLayoutParams();
        layoutParams.leftMargin = (int) (moveX - colorView.getWidth() / 2);
        layoutParams.topMargin = (int) (moveY - colorView.getHeight() / 2);
        colorView.setLayoutParams(layoutParams);
    }


    /**
     * Makes the dot visible once per drag. The flag is cleared again only by showDragView(false).
     */
    private void showDragViewForce() {
        if (isForceShowDragView){
            return;
        }
        isForceShowDragView = true;
        colorView.setVisibility(VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float eventX = ev.getX();
        float eventY = ev.getY();
        // 按事件开始时的拖动状态决定是否分发
        boolean startingDrag = isDraging;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstMoveX = eventX;
                firstMoveY = eventY;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mCanProcessTouchEvent) {
                    // A drag begins on the first move past the threshold, and the same event
                    // already positions and shows the dot.
                    if (!isDraging && canDrag(eventX, eventY)) {
                        isDraging = true;
                        startDrag();
                        if (operaListener != null) operaListener.onDragStart();
                    }
                    if (isDraging) {
                        moveX = eventX;
                        moveY = eventY;
                        onMove();
                        showDragViewForce();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                // A release is reported only if a drag is active, a listener and a rect are set,
                // and the up point lies outside the rect. In every other case the dot is hidden
                // here.
                if (isDraging && operaListener != null && leftSettingViewRect != null && !leftSettingViewRect.contains((int) ev.getX(), (int) ev.getY())) {
                    operaListener.onDragRelease(ev);
                } else {
                    showDragView(false);
                }

                // Every up event disarms the drag, so notifyProcessTouchEvent must be called again
                // before the next drag.
                isDraging = false;
                mCanProcessTouchEvent = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                showDragView(false);
                isDraging = false;
                mCanProcessTouchEvent = false;
                break;
        }
        // Uses the state from before this event. The event that starts a drag is still dispatched
        // normally. Later events, including the up that ends the drag, return false without
        // reaching super.
        if (startingDrag) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    // Once a drag starts the gesture is taken from the children, so the child under the finger gets
    // ACTION_CANCEL and is not left pressed.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isDraging || super.onInterceptTouchEvent(ev);
    }

    public boolean isMoveing() {
        return isMoveing;
    }

    /**
     * Arms dragging. The flag stays set until the next up or cancel clears it.
     */
    public void notifyProcessTouchEvent() {
        mCanProcessTouchEvent = true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation. startDrag repeats the lookup if this is still null.
        colorView = findViewById(R.id.colorView);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float eventX = ev.getX();
        float eventY = ev.getY();
        // Mirrors dispatchTouchEvent, but never calls onDragStart. It returns true while a drag
        // was active at the start of the event, so this view keeps consuming the gesture.
        boolean startingDrag = isDraging;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstMoveX = eventX;
                firstMoveY = eventY;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mCanProcessTouchEvent) {
                    if (!isDraging && canDrag(eventX, eventY)) {
                        isDraging = true;
                        startDrag();
                    }
                    if (isDraging) {
                        moveX = eventX;
                        moveY = eventY;
                        onMove();
                        showDragViewForce();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if (isDraging && operaListener != null && leftSettingViewRect != null && !leftSettingViewRect.contains((int) ev.getX(), (int) ev.getY())) {
                    operaListener.onDragRelease(ev);
                } else {
                    showDragView(false);
                }


                isDraging = false;
                mCanProcessTouchEvent = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                showDragView(false);
                isDraging = false;
                mCanProcessTouchEvent = false;
                break;
        }
        if (startingDrag) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setLeftSettingViewRect(Rect leftSettingViewRect) {
        this.leftSettingViewRect = leftSettingViewRect;
    }

    public void setOperaListener(DragListener operaListener) {
        this.operaListener = operaListener;
    }

    /**
     * When showing the dot, it becomes visible only if moveY > 0, so a dot that has not been
     * positioned yet stays invisible. Hiding it also resets the position and both movement flags,
     * ready for the next drag.
     */
    public void showDragView(boolean visible) {
        showDragView = visible;
        if (visible) {
            if (moveY > 0) {
                colorView.setVisibility(VISIBLE);
            } else {
                colorView.setVisibility(INVISIBLE);
            }
        } else {
            moveX = 0;
            moveY = 0;
            isMoveing = false;
            isForceShowDragView = false;
            colorView.setVisibility(INVISIBLE);
        }
    }

    public void startDrag() {
        isMoveing = true;
        if (colorView == null) {
            colorView = findViewById(R.id.colorView);
        }
        // The background is rebuilt on each drag, so the 30dp dot shows the brush colour current
        // at that moment.
        colorView.setBackground(DrawableFactory.createColorDrawable(DensityUtil.dp2px(30), AppState.brushColor));
        onMove();
        showDragView(true);
    }

    /**
     * Callbacks for drag start (from dispatchTouchEvent only) and for a release outside
     * leftSettingViewRect.
     */
    public interface DragListener {
        void onDragRelease(MotionEvent ev);

        void onDragStart();
    }

}
