package common;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory, as the system reports it.
 */
public final class DeviceMemory {

    private DeviceMemory() {
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    // Total memory in bytes.
    public static long totalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    // Memory still available to apps, in bytes.
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }
}
