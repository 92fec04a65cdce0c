/*
 * Holds a code and a password, stored as given by the constructor with no checks or changes.
 */
package net.evretro.hsjpro.net.param.fieldParam;

import net.evretro.hsjpro.net.param.IQueryFieldParam;

public class PayPwdResetFieldParam implements IQueryFieldParam.IFieldParam {
    public String code;
    public String pwd;

    public PayPwdResetFieldParam(String code, String pwd) {
        this.code = code;
        this.pwd = pwd;
    }

}
