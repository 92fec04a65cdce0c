package net.evretro.hsjpro.net.exception;

/**
 * A failed request: the server's status and message, or one of ApiErrorMapper's local codes
 * (-1000 other, -1001 parse, -1002 network) with an empty message.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return getMessage();
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public boolean isNetworkError() {
        return code == -1002;
    }

    /** A local failure (no server answer): the list shows its error view instead of a message. */
    public boolean shouldShowErrorView() {
        return code == -1000 || code == -1001 || code == -1002;
    }

    public boolean hasError() {
        return shouldShowErrorView();
    }
}
