package listener;

/**
 * A settings panel's close (and back) actions.
 */
public interface CloseListener {

    void onClose();

    default void onBack() {
    }
}
