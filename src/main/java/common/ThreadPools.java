package common;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's worker threads: {@link #background} for general work, {@link #io} for file work and
 * {@link #INSTANCE} for tasks run now or again and again.
 */
public final class ThreadPools {

    public static final ExecutorService background = Executors.newCachedThreadPool();
    public static final ExecutorService io = Executors.newCachedThreadPool();
    public static final ThreadPools INSTANCE = new ThreadPools();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private ThreadPools() {
    }

    public void execute(Runnable runnable) {
        scheduler.execute(runnable);
    }

    /**
     * Runs the task every periodMs milliseconds for as long as it returns true.
     */
    public void schedule(Callable<Boolean> task, long periodMs) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                Boolean again;
                try {
                    again = task.call();
                } catch (Exception e) {
                    again = false;
                }
                if (Boolean.TRUE.equals(again)) {
                    scheduler.schedule(this, periodMs, TimeUnit.MILLISECONDS);
                }
            }
        }, periodMs, TimeUnit.MILLISECONDS);
    }
}
