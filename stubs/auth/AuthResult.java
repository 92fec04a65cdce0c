package auth;

/**
 * Stands in for the result of Baidu's OAuth sign-in page (Baidu's OAuth SDK, an outside sign-in service):
 * the authorisation code the netdisk login exchanges for a token.
 */
public class AuthResult {
    private final String code;

    public AuthResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
