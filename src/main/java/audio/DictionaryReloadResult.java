package audio;

/** The answer of DictionaryReloader.load (the gift dialog's reload of the server's dictionary). */
public class DictionaryReloadResult {
    public interface Callback {
        void onSuccess(Object result);

        void onFailed(String msg);
    }
}
