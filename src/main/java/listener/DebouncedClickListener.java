package listener;

import android.os.SystemClock;
import android.view.View;

/** A click listener that lets one click through per half second (a double tap acts once). */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL_MS) {
            lastClick = now;
            onClick2(v);
        }
    }

    public abstract void onClick2(View v);
}
