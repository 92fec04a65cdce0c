package shape;

import android.graphics.PointF;

import java.util.List;

/** The vertices of a recognised line, rectangle or polygon, in stroke order (a closed one ends on its first). */
public class PointPath {
    public final List<PointF> points;

    public PointPath(List<PointF> points) {
        this.points = points;
    }
}
