/*
 * Turns horizontal drags on a list item into timed move callbacks, while still passing every touch
 * to RecyclerView's normal handling. A down records the item under the finger. Once the finger is
 * 10 px from the down point, each later move reports its horizontal step converted to milliseconds
 * at 16.67dp per second. On up or cancel, a short touch that stays close and lands inside the
 * item's background view counts as a click; otherwise a started drag reports a release. While
 * playing, this tracking is skipped.
 */
package net.evretro.hsjpro.paint.views;

import UiUtils.DensityUtil;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.adapter.Paint3DCameraItemAdapter;

import device.OrientationChecker;

public class MoveRecyclerview extends RecyclerView {
    /**
     * Adapter position of the item under the first touch, with -1 as the value when no item is
     * tracked; it is reset on every up or cancel.
     */
    private int touchingPosition = -1;
    private float lastX;
    private MoveListener moveListener;
    private float downX;
    //每一秒移动的距离像素
    private float DistancePerSecond;
    private boolean isPlaying;
    private boolean canMove;
    /**
     * The longest press, in milliseconds, that still counts as a click.
     */
    private final int CLICK_TIME = 1000;
    /**
     * Measured in raw pixels, not dp, and used both as the drag-start threshold and as the click
     * tolerance.
     */
    private final int MIN_DISTANCE = 10;
    private long downTime;


    public MoveRecyclerview(@NonNull Context context) {
        super(context);
        init();
    }

    public MoveRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoveRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // For example, at 3 px per dp this is about 50 px per second.
        DistancePerSecond = DensityUtil.dp2px(16.67f);
    }

    private boolean isClickInIvLocation(float x, float y, Paint3DCameraItemAdapter.ViewHolder holder){
        if(holder == null){
            return false;
        }
        // The rectangle comes from OrientationChecker.getRectInParent for the background view
        // relative to this list, and the touch coordinates are cut to int before the test.
        Rect rect = OrientationChecker.getRectInParent(holder.backgroundView, this);
        return rect.contains((int) x, (int) y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        // While playing, no item gesture is tracked or reported, but RecyclerView still gets the
        // event.
        if(isPlaying){
            return super.onTouchEvent(e);
        }

        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchingPosition = getChildAdapterPosition(findChildViewUnder(x, y));
                lastX = x;
                downX = x;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // The step since the previous event, not since the down, because lastX is updated
                // on every move.
                float distance = x - lastX;
                if(canMove && touchingPosition >= 0){
                    // Converts pixels into milliseconds of movement: at 50 px per second a 25 px
                    // step gives 500 ms, and leftward steps give negative times.
                    long moveTime = (long) (distance * 1000 / DistancePerSecond);
                    if (moveListener != null){
                        moveListener.onItemMove(touchingPosition, moveTime);
                    }
                }else{
                    // The move that crosses the threshold only enables dragging, so onItemMove
                    // starts on the next move.
                    if(Math.abs(x - downX) >= MIN_DISTANCE){
                        canMove = true;
                    }
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The click test uses net displacement, so a drag that comes back within 10 px of
                // its start is treated as a possible click and sends no release. ACTION_CANCEL
                // goes through the same path as ACTION_UP.
                if(Math.abs(x - downX) < MIN_DISTANCE){
                    long time = System.currentTimeMillis() - downTime;
                    if(time < CLICK_TIME && moveListener != null && touchingPosition >= 0){
                        ViewHolder holder = findViewHolderForAdapterPosition(touchingPosition);
                        // Clicks are reported only for Paint3DCameraItemAdapter holders, and only
                        // when the up point lies inside the holder's background view.
                        if(holder instanceof Paint3DCameraItemAdapter.ViewHolder){
                            Paint3DCameraItemAdapter.ViewHolder itemHoler = (Paint3DCameraItemAdapter.ViewHolder) holder;
                            if(isClickInIvLocation(x, y, itemHoler)){
                                moveListener.onItemClick(touchingPosition, itemHoler.backgroundView);
                            }
                        }
                    }
                }else{
                    if(canMove && touchingPosition >= 0 && moveListener != null){
                        moveListener.onItemRelease(touchingPosition);
                    }
                }
                touchingPosition = -1;
                canMove = false;
                break;
        }
        // The event is always passed on, so normal scrolling runs alongside these callbacks.
        return super.onTouchEvent(e);
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * While true, onTouchEvent skips all move, release and click tracking.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public interface MoveListener{
        //以毫秒作为单位
        void onItemMove(int index, long moveTime);
        void onItemRelease(int index);
        //item点击回调
        void onItemClick(int index, View view);
    }
}
