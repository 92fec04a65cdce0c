package event;

/**
 * Posted when the signed-in user's data (VIP state) changed, so screens showing the user refresh.
 */
public class UserInfoChangedEvent {
}
