/*
 * Marks the main activity's error state with setError, then runs the wrapped callback, so the
 * callback always runs after the error is recorded.
 */
package net.evretro.hsjpro.activities;

class ErrorResetRunnable implements Runnable {
    final MainActivity activity;
    final Runnable callback;
    ErrorResetRunnable(MainActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

        @Override
        public void run() {
            activity.errorState.setError();
            callback.run();
        }
}
