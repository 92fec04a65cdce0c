package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.LoginUser;

/**
 * Answer of the sign-in endpoints: the signed-in user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResult extends ResultBase {
    private LoginUser user;

    public LoginUser getUser() {
        return user;
    }
}
