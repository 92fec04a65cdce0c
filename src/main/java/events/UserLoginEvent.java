package events;

/** The user's sign-in changed; type 1 is a sign-in. */
public class UserLoginEvent {
    public final int type;

    public UserLoginEvent(int type) {
        this.type = type;
    }
}
