package events;

/**
 * Posted when the user leaves the account (UnRegisterActivity, continuing the account deletion).
 */
public class LogoutEvent {
}
