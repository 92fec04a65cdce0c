package event;

/**
 * Posted when the user has set a pay password.
 */
public class PayPwdSetEvent {
    private final boolean set;

    public PayPwdSetEvent(boolean set) {
        this.set = set;
    }
}
