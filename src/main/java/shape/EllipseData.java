package shape;

/** A recognised circle or ellipse: centre, radii, and the angle of its x radius in degrees. */
public class EllipseData {
    public final float centerX;
    public final float centerY;
    public final float radiusX;
    public final float radiusY;
    public final float angle;

    public EllipseData(float centerX, float centerY, float radiusX, float radiusY, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.angle = angle;
    }
}
