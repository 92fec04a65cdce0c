package device;

import android.content.Context;

/**
 * Whether the vendor's pen engine offers hand-drawn shape recognition (a stroke held still becomes a clean
 * shape). The vendor pen engines are stand-ins here that report no such device.
 */
public final class PenShapeSupport {

    private PenShapeSupport() {
    }

    public static boolean check(Context context) {
        return false;
    }
}
