package gradientedit;

import android.graphics.PointF;

/**
 * A colour stop added at the index.
 */
public class AddCtrlPtAction extends EditAction {
    private PointF point;

    public void setPoint(PointF point) {
        this.point = point;
    }
}
