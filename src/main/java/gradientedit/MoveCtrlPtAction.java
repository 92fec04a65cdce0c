package gradientedit;

import android.graphics.PointF;

/**
 * A colour stop moved from the start point to the end point (relative coordinates).
 */
public class MoveCtrlPtAction extends EditAction {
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
