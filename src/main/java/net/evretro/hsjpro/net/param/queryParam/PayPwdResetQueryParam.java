/*
 * Carries a caller-supplied phone together with the logged-in user's id and zone, both read from
 * AppState during construction.
 */
package net.evretro.hsjpro.net.param.queryParam;

import net.evretro.hsjpro.net.param.IQueryFieldParam;

import net.evretro.hsjpro.common.AppState;

public class PayPwdResetQueryParam implements IQueryFieldParam.IQueryParam {
    public String phone;
    public int userId = AppState.loginUser.getId();
    public String zone;

    public PayPwdResetQueryParam(String phone){
        this.phone = phone;
        this.zone = AppState.loginUser.getZone();
    }
}
