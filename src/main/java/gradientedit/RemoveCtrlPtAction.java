package gradientedit;

import android.graphics.PointF;

/**
 * A colour stop removed from the index; its position and colour are kept so undo can put it back.
 */
public class RemoveCtrlPtAction extends EditAction {
    private PointF point;
    private int color;

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
