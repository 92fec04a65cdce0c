package curveaction;

import android.graphics.PointF;

/**
 * A control point removed from the index; the point is kept so undo can put it back.
 */
public class CurveRemoveAction extends CurveAction {
    private PointF point;

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }
}
