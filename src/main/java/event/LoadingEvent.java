package event;

/**
 * Posted on the event bus when a long job (verification, restore, shared import) finishes or starts.
 */
public class LoadingEvent {

    public final boolean success;
    public final boolean notify;
    public final boolean reload;

    public LoadingEvent(boolean success) {
        this(success, false, false);
    }

    public LoadingEvent(boolean success, boolean notify) {
        this(success, notify, false);
    }

    public LoadingEvent(boolean success, boolean notify, boolean reload) {
        this.success = success;
        this.notify = notify;
        this.reload = reload;
    }
}
