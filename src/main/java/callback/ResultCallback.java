package callback;

/** The answer of a request: its result, or the error (E: the error's message). */
public interface ResultCallback<T, E> {
    void onSuccess(T result);

    void onError(E error);
}
