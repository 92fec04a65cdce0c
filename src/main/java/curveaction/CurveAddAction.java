package curveaction;

import android.graphics.PointF;

/**
 * A control point added at the index.
 */
public class CurveAddAction extends CurveAction {
    private PointF point;

    public void setPoint(PointF point) {
        this.point = point;
    }
}
