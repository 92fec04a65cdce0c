package audio;

/** The answer of AudioManager.load (the gift dialog's reload of the server's dictionary). */
public class AudioActionManager {
    public interface Callback {
        void onSuccess(Object result);

        void onFailed(String msg);
    }
}
