/*
 * Runs saves and queued tasks on a background thread started by start, so callers can ask for a
 * save without waiting for it. requestSave and runTask record work and wake the thread under the
 * instance monitor. The thread takes one item, runs it while holding the static LOCK, then sleeps
 * on the monitor until more arrives. stop makes the thread return at its next pass.
 */
package net.evretro.hsjpro.paint.manager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.views.PaintView;

public class AutoSaveManager {
    /**
     * Held across each whole task or save, so other code that synchronizes on it never runs during
     * that work.
     */
    public static final Object LOCK = new Object();
    private WeakReference<PaintView> viewRef;
    /**
     * Volatile because the worker reads it outside the instance monitor while saving. Each
     * requestSave overwrites it, and nothing here clears it after a save.
     */
    private volatile DrawInfo.SaveStorageData pendingData;
    private boolean saveRequested = false;
    private boolean stopped = false;
    private boolean started = false;
    private ArrayList<Runnable> tasks = new ArrayList<>();

    /**
     * Drops a pending save request but leaves queued tasks and pendingData in place.
     */
    public void clearSaveRequest() {
        synchronized (this) {
            saveRequested = false;
        }
    }


    public void start(WeakReference<PaintView> ref) {
        synchronized (this) {
            // Further calls return at once until stop resets started.
            if (started) {
                return;
            }
            started = true;
            viewRef = ref;
            stopped = false;
            saveRequested = false;
            tasks.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    synchronized (LOCK) {
                        boolean shouldSave;
                        WeakReference<PaintView> ref;
                        Runnable task = null;
                        // Takes at most one task, or else the request flag, under the monitor, then
                        // works outside it so requestSave and stop are not blocked during a save.
                        synchronized (AutoSaveManager.this) {
                            // The worker ends by returning here once stop has set the flag.
                            if (stopped) return;
                            ref = viewRef;
                            if (!tasks.isEmpty()) {
                                task = tasks.remove(0);
                            }
                            // A save is taken only on a pass with no task, and the flag is cleared
                            // as it is taken. Several requestSave calls before this point
                            // therefore become one save using the last data passed.
                            shouldSave = task == null && saveRequested;
                            if (shouldSave) {
                                saveRequested = false;
                            }
                        }
                        // A task that throws is logged. Because shouldSave is false whenever a
                        // task was taken, the loop then moves on to the wait check.
                        if (task != null) {
                            try {
                                task.run();
                                // After a task that succeeds, loops straight back so queued tasks
                                // drain before any pending save; the save flag stays set for a
                                // later pass.
                                continue;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The view is held only weakly. If it has been collected, or lacks draw
                        // info, layer manager or action manager, the save is skipped, but the
                        // request has already been consumed.
                        if (shouldSave && ref != null) {
                            try {
                                PaintView view = ref.get();
                                if (view != null) {
                                    DrawInfo drawInfo = view.getDrawInfo();
                                    LayerManager lm = view.getLayerManager();
                                    PaintHistory ah = view.getActionManager();

                                    if (drawInfo != null && lm != null && ah != null) {
                                        drawInfo.save(pendingData);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The flags are checked and the wait begins under the same monitor that
                    // requestSave, runTask and stop notify on, so a notify arriving between the
                    // check and the wait cannot be lost.
                    synchronized (AutoSaveManager.this) {
                        if (!saveRequested && tasks.isEmpty()) {
                            try {
                                // An interrupt is logged and the loop goes round again.
                                AutoSaveManager.this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    public void requestSave(DrawInfo.SaveStorageData ctx) {
        synchronized (this) {
            saveRequested = true;
            pendingData = ctx;
            notifyAll();
        }
    }

    /** Queues work for the worker (a full save); it runs before the next auto-save. */
    public void runTask(Runnable task) {
        synchronized (this) {
            tasks.add(task);
            notifyAll();
        }
    }

    /**
     * Also clears queued tasks, so work added by runTask but not yet taken never runs; a task or
     * save already running is not interrupted.
     */
    public void stop() {
        synchronized (this) {
            stopped = true;
            viewRef = null;
            saveRequested = false;
            started = false;
            tasks.clear();
            notifyAll();
        }
    }
}
