package net.evretro.paintlib.algorithm;

/**
 * Fits an ellipse to points sampled along its outline by their second moments: the centre is their
 * mean, the axes are the principal directions of their spread (a point running round an ellipse of
 * semi-axis r has variance r^2 / 2 along that axis).
 */
class EllipseFitter {

    /** params receives centre x, centre y, the two full axis lengths, and the first axis' angle in degrees. */
    void fit(float[] x, float[] y, float[] params) {
        int n = x.length;
        double cx = 0;
        double cy = 0;
        for (int i = 0; i < n; i++) {
            cx += x[i];
            cy += y[i];
        }
        cx /= n;
        cy /= n;
        double sxx = 0;
        double syy = 0;
        double sxy = 0;
        for (int i = 0; i < n; i++) {
            double dx = x[i] - cx;
            double dy = y[i] - cy;
            sxx += dx * dx;
            syy += dy * dy;
            sxy += dx * dy;
        }
        sxx /= n;
        syy /= n;
        sxy /= n;
        // Eigenvalues of the covariance matrix [[sxx, sxy], [sxy, syy]].
        double mean = (sxx + syy) / 2;
        double diff = Math.sqrt((sxx - syy) * (sxx - syy) / 4 + sxy * sxy);
        double major = mean + diff;
        double minor = Math.max(mean - diff, 0);
        double angle = 0.5 * Math.atan2(2 * sxy, sxx - syy);
        params[0] = (float) cx;
        params[1] = (float) cy;
        params[2] = (float) (2 * Math.sqrt(2 * major));
        params[3] = (float) (2 * Math.sqrt(2 * minor));
        params[4] = (float) Math.toDegrees(angle);
    }
}
