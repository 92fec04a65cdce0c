package listener;

/**
 * Told when the user (or a check made for the user) confirmed that an action may go on.
 */
public interface ConfirmListener {
    void onConfirmed();
}
