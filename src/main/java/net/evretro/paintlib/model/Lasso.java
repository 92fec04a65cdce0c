package net.evretro.paintlib.model;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** A closed polygon (the last point joins the first) that tells which points lie inside it. */
public class Lasso {
    private final ArrayList<PointF> points = new ArrayList<>();

    public Lasso(List<PointF> points) {
        setPoints(points);
    }

    public void setPoints(List<PointF> points) {
        this.points.clear();
        for (PointF p : points) {
            this.points.add(new PointF(p.x, p.y));
        }
    }

    /** Even-odd rule: a ray to the right of (x, y) crosses the outline an odd number of times. */
    public boolean contains(float x, float y) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            PointF a = points.get(i);
            PointF b = points.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
