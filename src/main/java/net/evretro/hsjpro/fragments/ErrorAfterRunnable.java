/*
 * Runs the wrapped task and then calls setError on the fragment's draftRecycler, so the error
 * state is set only if the task returns without throwing.
 */
package net.evretro.hsjpro.fragments;

class ErrorAfterRunnable implements Runnable {
    final LocalDraftFragment fragment;

    final Runnable task;

    ErrorAfterRunnable(LocalDraftFragment fragment, Runnable task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
        fragment.draftRecycler.setError();
    }
}
