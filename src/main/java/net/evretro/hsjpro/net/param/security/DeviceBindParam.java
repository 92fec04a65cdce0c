/*
 * Combines a query part and a field part into one request that expects LoginResult and returns a
 * decoded endpoint string and a fixed code. Both parts start null and are filled through the
 * setters. Nothing here checks that either part is set before the getters are used.
 */
package net.evretro.hsjpro.net.param.security;

import net.evretro.hsjpro.model.result.LoginResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IQueryFieldParam;

import codec.StringDecoder;

public class DeviceBindParam implements IQueryFieldParam {
    public IQueryFieldParam.IQueryParam queryParam;
    /**
     * Typed as the interface, so any IFieldParam can be stored here, not only a device-binding
     * one.
     */
    public IQueryFieldParam.IFieldParam fieldParam;

    @Override
    public Class<? extends ResultBase> clazz() {
        return LoginResult.class;
    }

    @Override
    public IQueryFieldParam.IQueryParam getQueryParam() {
        return queryParam;
    }

    @Override
    public void setQueryParam(IQueryFieldParam.IQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    @Override
    public IQueryFieldParam.IFieldParam getFieldParam() {
        return fieldParam;
    }

    @Override
    public void setFieldParam(IQueryFieldParam.IFieldParam fieldParam) {
        this.fieldParam = fieldParam;
    }

    @Override
    public String url() {
        return StringDecoder.decode("CQMDXwEOBxVfChoEFDwKFiAYBx0P");
    }

    @Override
    public int code() {
        return 100001;
    }
}
