package tasks;

/** A backup's pack or unpack job the user can cancel; the job checks it between files. */
public class BackupTask {
    private volatile boolean cancelled;

    public void cancel(boolean mayInterrupt) {
        cancelled = true;
    }

    /** The pack job's name for the same. */
    public void stop(boolean mayInterrupt) {
        cancel(mayInterrupt);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
