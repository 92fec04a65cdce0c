package net.evretro.hsjpro.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import display.DpConverter;

import codec.StringDecoder;

import logging.LogUtils;

public class ReferenceGestureView extends View {
    private final String TAG = StringDecoder.decode("");
    //长按时间阈值
    private final long LONG_PRESS_TIME = 500;
    private final long CLICK_PRESS_TIME = 250;
    //判断最小移动距离, 单位: 像素 (由 6dp 换算)
    private final int MIN_MOVE_DISTANCE = DpConverter.dpToPx(6f);
    //记录手指按下时, 是哪个手指按下
    private int pressIndex = -1;
    //是否长按
    private boolean isLongPress = false;
    //是否移动中
    private boolean isMoving = false;
    //记录按下触屏的时刻
    private long downTime = 0;
    //记录x, y坐标
    private float downX = 0f, downY= 0f, firstPointX = 0f, firstPointY = 0f;
    private double moveDist = 0;
    private double oldDist = 0;
    private float oldCenterX, oldCenterY;
    //当前的触控类型：0 无, 1 单指, 2 双指
    private int moveType;

    /**当前的角度
     * */
    private float degree;

    //最小最大的放大和缩小的比例
    public static final float SCALE_MIN = 0.2f;
    public static final float SCALE_MAX = 5.0f;

    /**上次的坐标*/
    private float lastX, lastY;
    private boolean longClickActive = false;
    //设置多点触控，就是设置触摸屏上同时存在多个点。
    //而当我们像模拟多点触控时，点数为2个

    /**
     * 当前触控点数
     */
    private int pointNum = 0;

    private boolean canRotate = true;
    private final Handler mLongPressHandler = new Handler();
    private final Runnable mLongPressRunanble = new Runnable() {
        @Override
        public void run() {
            isLongPress = true;
            if (listener != null) {
                listener.onLongPress(lastX, lastY);
            }
        }
    };

    private GestureListener listener;
    public interface GestureListener {
        void onRotate(float deltaDegree, float centerX, float centerY);
        void onScale(float factor, float centerX, float centerY);
        void onLongPressMove(float x, float y);
        void onDrag(float deltaX, float deltaY);
        void onTouchEnd();
        void onLongPress(float x, float y);
        void onLongPressEnd(float x, float y);
        void onGestureFinished();
        void onGestureStart(float centerX, float centerY);
        void onClick();
    }

    private float getDegree(MotionEvent event){
        if (event.getPointerCount() >= 2){
            double deltaX = event.getX(0) - event.getX(1);
            double deltaY = event.getY(0) - event.getY(1);
            //反正切函数的结果是弧度， 这里需要转变为角度
            double radians = Math.atan2(deltaY, deltaX);
            return (float)Math.toDegrees(radians);
        }else {
            return 0;
        }
    }

    /**
     * 两个手指之间的距离
     * @param event 事件
     * @return 距离，像素
     */
    private double spacing(MotionEvent event) {
        if (event.getPointerCount() >= 2){
            LogUtils.d(TAG, StringDecoder.decode(""));
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //检测两根手指的情况
        if (canRotate && pointNum == 1 && event.getPointerCount() >= 2 &&
                event.getAction() != MotionEvent.ACTION_POINTER_UP &&
                event.getAction() != MotionEvent.ACTION_MOVE
        ) {
            //表示第二个点按下
            LogUtils.d(TAG, StringDecoder.decode(""));
            //如果两个点按下的时间在一定的时间
            long pressTime = System.currentTimeMillis() - downTime;
            if (pressTime < LONG_PRESS_TIME) {
                // 这就是处于多点的状态哦
                pointNum = 2;
                moveType = 2;
                LogUtils.d(TAG, StringDecoder.decode(""));
                oldDist = spacing(event);// 求两根手指之间的距离
                degree = getDegree(event);// 求两根手指之间的偏转角度
                //要想知道第二个点，你最少要让用户把第二个指头按在上面才行
                float centerX = (event.getX(1) + downX) / 2;
                float centerY = (event.getY(1) + downY) / 2;
                if (listener != null) {
                    listener.onGestureStart(centerX, centerY);
                }
            }
        }
        float moveX = event.getX();
        float moveY = event.getY();
        float nextX = 0, nextY = 0;
        if (event.getPointerCount() >= 2 ) {
            nextX = event.getX(1);
            nextY = event.getY(1);
        }
        float deltaX, deltaY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //表示第一个点按下
                LogUtils.d(TAG, StringDecoder.decode(""));
                pointNum = 1;
                downTime = System.currentTimeMillis();
                moveType = 1;
                downX = moveX;
                downY = moveY;
                lastX = downX;
                lastY = downY;
                isLongPress = false;
                mLongPressHandler.removeCallbacksAndMessages(null);
                mLongPressHandler.postDelayed(mLongPressRunanble, LONG_PRESS_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                if (moveType == 1) {
                    deltaX = moveX - downX;
                    deltaY = moveY - downY;
                    float lastDeltaX = moveX - lastX;
                    float lastDeltaY = moveY - lastY;
                    //如果以完成平移，进入一次平移时间
                    if(isMoving) {
                        LogUtils.d(TAG, StringDecoder.decode(""));
                        if (listener != null) {
                            listener.onDrag(lastDeltaX, lastDeltaY);
                        }
                    } else if (isLongPress) {
                        LogUtils.d(TAG, StringDecoder.decode(""));
                        if (listener != null) {
                            listener.onLongPressMove(moveX, moveY);
                        }
                    } else {
                        LogUtils.d(TAG, StringDecoder.decode("") +
                                Math.abs(deltaX) +
                                StringDecoder.decode("") +
                                Math.abs(deltaY) +
                                StringDecoder.decode("") +
                                (System.currentTimeMillis() - downTime)
                        );
                        if ((float) Math.sqrt(deltaX * deltaX + deltaY * deltaY) > MIN_MOVE_DISTANCE) {
                            isMoving = true;
                            isLongPress = false;
                            mLongPressHandler.removeCallbacksAndMessages(null);
                            LogUtils.d(TAG, StringDecoder.decode(""));
                        }
                    }
                } else if (moveType == 2) {
                    if (event.getPointerCount() >= 2) {
                        LogUtils.d(TAG, StringDecoder.decode(""));
                        if(!isLongPress) {
                            //非长按时才处理缩放、旋转和平移
                            isMoving = true;
                            moveDist = spacing(event);
                            float centerX = (downX + event.getX(1)) / 2;
                            float centerY = (downY + event.getY(1)) / 2;
                            if (oldDist > 0f) {
                                float scale = (float) (moveDist / oldDist);
                                if (listener != null && scale > 0.0f) {
                                    listener.onScale(scale, centerX, centerY);
                                }

                                float deltaDegree = getDegree(event) - degree;
                                degree += deltaDegree;
                                if (listener != null) {
                                    listener.onRotate(deltaDegree, centerX, centerY);
                                    listener.onDrag(((moveX + nextX) / 2) - oldCenterX,
                                                    ((moveY + nextY) / 2) - oldCenterY);
                                }
                            }
                        }
                        oldDist = moveDist;
                        oldCenterX = (nextX + moveX) / 2;
                        oldCenterY = (nextY + moveY) / 2;
                    }
                }
                lastX = moveX;
                lastY = moveY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = moveX;
                lastY = moveY;
                oldDist = spacing(event);
                oldCenterX = (moveX + nextX) / 2;
                oldCenterY = (moveY + nextY) / 2;
                mLongPressHandler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LogUtils.d(TAG, StringDecoder.decode(""));
                    if (!isMoving && !isLongPress ) {
                        if(System.currentTimeMillis() - downTime < CLICK_PRESS_TIME) {
                            if (listener != null) {
                                listener.onClick();
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    LogUtils.d(TAG, StringDecoder.decode(""));
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    canRotate = true;
                } else {
                    canRotate = false;
                }
                longClickActive = false;
                pointNum = 0;
                downTime = 0;
                moveType = 0;
                downX = downY = 0f;
                mLongPressHandler.removeCallbacksAndMessages(null);
                if (isLongPress) {
                    isLongPress = false;
                    if (listener != null) {
                        listener.onLongPressEnd(moveX, moveY);
                    }
                }
                isMoving = false;
                if (listener != null) {
                    listener.onTouchEnd();
                    listener.onGestureFinished();
                }
                break;
        }
        return true;
    }

    public ReferenceGestureView(Context context) {
        super(context);
    }

    public ReferenceGestureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReferenceGestureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReferenceGestureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ReferenceGestureView setViewListener(GestureListener listener) {
        this.listener = listener;
        return this;
    }
}
