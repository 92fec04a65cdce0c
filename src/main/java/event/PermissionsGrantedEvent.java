package event;

import java.util.List;

/**
 * Posted when the user has granted permissions a screen asked for.
 */
public class PermissionsGrantedEvent {
    public final List<String> perms;

    public PermissionsGrantedEvent(List<String> perms) {
        this.perms = perms;
    }
}
