package net.evretro.hsjpro.watermark;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Turns touches into the watermark's placement: one finger moves it, two fingers scale (within the min and max
 * scale) and rotate it about the point between them. The matrix is scale, then rotation about the watermark's
 * top-left corner, then the offset (as WaterMarkParams reads them).
 */
public class TouchWrapper {

    public interface OnMatrixChangeListener {
        void onMatrixChanged();

        void onMatrixSettled();
    }

    public static class TouchState {
        public float angle;
        public float scale = 1;
        public float offsetX;
        public float offsetY;
    }

    private final TouchState state = new TouchState();
    private final Matrix matrix = new Matrix();
    private float minScale = 0, maxScale = Float.MAX_VALUE;
    private OnMatrixChangeListener listener;
    private float lastX, lastY, lastDistance, lastAngle;

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        this.listener = listener;
    }

    public TouchState getTouchState() {
        return state;
    }

    public Matrix getMatrix() {
        matrix.setScale(state.scale, state.scale);
        matrix.postRotate(state.angle);
        matrix.postTranslate(state.offsetX, state.offsetY);
        return matrix;
    }

    public void initFromParams(WaterMarkParams params) {
        state.angle = params.angle;
        state.scale = params.scale;
        state.offsetX = params.offsetX;
        state.offsetY = params.offsetY;
        if (listener != null) {
            listener.onMatrixSettled();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        float x = count > 1 ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
        float y = count > 1 ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
        float distance = count > 1 ? (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) : 0;
        float angle = count > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                state.offsetX += x - lastX;
                state.offsetY += y - lastY;
                if (count > 1 && lastDistance > 0) {
                    float factor = Math.max(minScale, Math.min(maxScale, state.scale * distance / lastDistance)) / state.scale;
                    // the corner turns and scales about the point between the fingers
                    float[] corner = {state.offsetX, state.offsetY};
                    Matrix around = new Matrix();
                    around.setScale(factor, factor, x, y);
                    around.postRotate(angle - lastAngle, x, y);
                    around.mapPoints(corner);
                    state.offsetX = corner[0];
                    state.offsetY = corner[1];
                    state.scale *= factor;
                    state.angle = ((state.angle + angle - lastAngle) % 360 + 360) % 360;
                }
                if (listener != null) {
                    listener.onMatrixChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onMatrixSettled();
                }
                break;
            default:
                break;
        }
        // a finger going up leaves the other as the one to follow
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && count == 2) {
            int left = 1 - event.getActionIndex();
            x = event.getX(left);
            y = event.getY(left);
            distance = 0;
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }
}
