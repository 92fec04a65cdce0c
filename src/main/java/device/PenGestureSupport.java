package device;

/**
 * The vendor pen's click and long-click gestures (pen kit). The vendor pen engines are stand-ins here that report
 * no such device.
 */
public final class PenGestureSupport {
    private static final PenGestureSupport INSTANCE = new PenGestureSupport();

    private PenGestureSupport() {
    }

    public static PenGestureSupport getInstance() {
        return INSTANCE;
    }

    public boolean isSupported() {
        return false;
    }
}
