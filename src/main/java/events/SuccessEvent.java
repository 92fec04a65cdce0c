package events;

/**
 * Posted when the user's device gift VIP has been received; the VIP centre then shows the user again.
 */
public class SuccessEvent {
}
