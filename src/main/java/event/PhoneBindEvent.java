package event;

/**
 * Posted when the user has bound (or changed) the account's phone number.
 */
public class PhoneBindEvent {
    private final String phone;

    public PhoneBindEvent(String phone) {
        this.phone = phone;
    }
}
