package clouddesk;

/** Set when the user cancels the backup's upload; the uploader stops before the next part. */
public final class CancelState {
    public static volatile boolean cancelled;

    private CancelState() {
    }
}
