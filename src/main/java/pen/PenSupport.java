package pen;

import android.content.Context;

import com.miui.penengine.core.DeviceSupportChecker;

/**
 * Which vendor pen engine serves this device.
 */
public final class PenSupport {
    private static final PenSupport INSTANCE = new PenSupport();

    public static class DeviceInfo {
        public boolean xiaomiEnabled;
    }

    private PenSupport() {
    }

    public static PenSupport getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.xiaomiEnabled = DeviceSupportChecker.isSupported(android.os.Build.DEVICE);
        return info;
    }
}
