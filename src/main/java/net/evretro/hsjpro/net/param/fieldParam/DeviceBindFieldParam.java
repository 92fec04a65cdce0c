/*
 * Holds five caller-supplied strings: an old phone and code, plus a new phone, code and zone. They
 * are public fields, and only the three new values also have getters. Nothing is checked or
 * changed on the way in.
 */
package net.evretro.hsjpro.net.param.fieldParam;

import net.evretro.hsjpro.net.param.IQueryFieldParam;

public class DeviceBindFieldParam implements IQueryFieldParam.IFieldParam {
    public String oldPhone;
    public String oldCode;
    public String newPhone;
    public String newCode;
    public String newZone;

    public DeviceBindFieldParam(String oldPhone, String oldCode, String newPhone, String newCode, String newZone) {
        this.oldPhone = oldPhone;
        this.oldCode = oldCode;
        this.newPhone = newPhone;
        this.newCode = newCode;
        this.newZone = newZone;
    }

    public String getNewCode() {
        return newCode;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public String getNewZone() {
        return newZone;
    }
}
