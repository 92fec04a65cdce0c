package listeners;

/** Told when the user's face verification has passed. */
public interface VerifyCallback {
    void onSuccess();
}
