package anim;

import android.view.View;

/**
 * The screens' enter animation: a view fades in after a delay and the listener is told when it's in.
 */
public final class FadeInAnimator {
    private static final long DURATION_MS = 200;
    private static final FadeInAnimator INSTANCE = new FadeInAnimator();

    public interface AnimationListener {
        void onAnimationEnd();
    }

    private FadeInAnimator() {
    }

    public static FadeInAnimator getInstance() {
        return INSTANCE;
    }

    public void animateIn(View view, AnimationListener listener, long delayMs) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setStartDelay(delayMs).setDuration(DURATION_MS).withEndAction(() -> {
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }).start();
    }
}
