/*
 * Has the same shape as DeviceBindParam: a query part and a field part filled through setters,
 * with LoginResult as the expected result. It differs only in its decoded endpoint string and its
 * code.
 */
package net.evretro.hsjpro.net.param.security;

import net.evretro.hsjpro.model.result.LoginResult;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IQueryFieldParam;

import codec.StringDecoder;

public class PayPwdResetParam implements IQueryFieldParam {

    public IQueryFieldParam.IQueryParam queryParam;
    /**
     * Both parts stay null until their setters run, and the getters return whatever was last set,
     * including null.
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
        return StringDecoder.decode("CQMDXwEOBxVfGxYeIBMWMQcU");
    }

    @Override
    public int code() {
        return 100004;
    }
}
