package curveaction;

import android.graphics.PointF;

/**
 * A control point moved from the start point to the end point.
 */
public class CurveMoveAction extends CurveAction {
    private PointF startPoint;
    private PointF endPoint;

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }
}
