package event;

/**
 * Posted when the signed-in user's VIP changed.
 */
public class VipChangedEvent {
}
