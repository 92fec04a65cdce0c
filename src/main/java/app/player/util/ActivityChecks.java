package app.player.util;

import android.app.Activity;

/** Whether an activity can still take UI work (exists, not finishing, not destroyed). */
public final class ActivityChecks {
    private ActivityChecks() {
    }

    public static boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
