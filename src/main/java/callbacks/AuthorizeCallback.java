package callbacks;

import auth.AuthResult;

/** The outcome of the netdisk sign-in page (BackupActivity). */
public interface AuthorizeCallback {
    void onAuthorized(AuthResult authResult);

    void onError(String message);
}
