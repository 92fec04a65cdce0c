package device;

/**
 * The vendor pen's click and long-click gestures (pen kit). The vendor pen engines are stand-ins here that report
 * no such device.
 */
public final class RoundBorderTransform {
    private static final RoundBorderTransform INSTANCE = new RoundBorderTransform();

    private RoundBorderTransform() {
    }

    public static RoundBorderTransform getInstance() {
        return INSTANCE;
    }

    public boolean isSupported() {
        return false;
    }
}
