package callbacks;

/** The outcome of signing in to the netdisk. */
public interface LoginCallback {
    void onSuccess();

    void onFailure();
}
