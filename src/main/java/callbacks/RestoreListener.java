package callbacks;

/** The outcome of putting an unpacked backup back in place. */
public interface RestoreListener {
    void onSuccess();

    void onError(String message);
}
