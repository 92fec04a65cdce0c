/*
 * Request description with code 106011 and plain ResultBase as its result type. url() runs a fixed
 * string through StringDecryptor on every call.
 */
package net.evretro.hsjpro.net.param.idea;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

public class CheckAllowCommitParam implements IParam {

    /**
     * Read from AppState.loginUser when the object is built, so a logged-in user must be set
     * first.
     */
    int userId = AppState.loginUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringDecryptor.decrypt("CQMDXxsLBBFfCR8GHwUsDh0dAQc=");
    }

    @Override
    public int code() {
        return 106011;

    }

}
