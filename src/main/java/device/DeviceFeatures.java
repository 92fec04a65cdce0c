package device;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * What the device's pen can do, as the input devices report it. Pen gestures of the vendors' pen engines (long
 * press, double tap, the vendor pen button) come from those engines, which this build doesn't have (their
 * stand-ins report no such device).
 */
public final class DeviceFeatures {

    private DeviceFeatures() {
    }

    private static InputDevice stylus() {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.supportsSource(InputDevice.SOURCE_STYLUS)) {
                return device;
            }
        }
        return null;
    }

    public static boolean hasStylus(Context context) {
        return stylus() != null;
    }

    public static boolean hasTouchPen() {
        return stylus() != null;
    }

    /** A stylus reporting a pressure range. */
    public static boolean hasPenPressure() {
        InputDevice stylus = stylus();
        return stylus != null && stylus.getMotionRange(MotionEvent.AXIS_PRESSURE) != null;
    }

    /** A stylus reporting its distance above the screen (hover). */
    public static boolean hasPenHover() {
        InputDevice stylus = stylus();
        return stylus != null && stylus.getMotionRange(MotionEvent.AXIS_DISTANCE) != null;
    }

    public static boolean hasPenLongPress() {
        return false;
    }

    public static boolean hasPenDoubleTap() {
        return false;
    }

    public static boolean hasPenButton(Context context) {
        return false;
    }
}
