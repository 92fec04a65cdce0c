package events;

import java.util.List;

/** Permissions the user has just granted, for the screens waiting on them. */
public class PermissionGrantedEvent {
    public final List<String> permissions;

    public PermissionGrantedEvent(List<String> permissions) {
        this.permissions = permissions;
    }
}
