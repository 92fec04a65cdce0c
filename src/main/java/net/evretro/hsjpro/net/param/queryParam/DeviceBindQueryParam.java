/*
 * Carries only the logged-in user's id, read from AppState when the object is created.
 */
package net.evretro.hsjpro.net.param.queryParam;

import net.evretro.hsjpro.net.param.IQueryFieldParam;

import net.evretro.hsjpro.common.AppState;

public class DeviceBindQueryParam implements IQueryFieldParam.IQueryParam {
    public int userId = AppState.loginUser.getId();
}
