package network;

import net.evretro.hsjpro.common.AppState;

/**
 * What keeps the user from adding pictures to a canvas past the limit: 107 not signed in; 0 nothing known
 * against it (the other states, 102-106, come with the server's publish rules, which the app does not keep).
 */
public final class PublishStateHelper {

    private PublishStateHelper() {
    }

    public static int getPublishState() {
        return AppState.loginUser.hasLogin() ? 0 : 107;
    }
}
