package listener;

/**
 * Told when the user chose to try again.
 */
public interface RetryListener {
    void onRetry();
}
