package paint;

import android.app.Activity;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.views.PaintView;

/**
 * Whether a painting screen has a draft open on its canvas.
 */
public final class PaintStateChecker {

    private PaintStateChecker() {
    }

    public static boolean hasOpenedDraft(Activity activity) {
        PaintView paintView = activity.findViewById(R.id.paintView);
        return paintView != null && paintView.getDrawInfo() != null;
    }
}
