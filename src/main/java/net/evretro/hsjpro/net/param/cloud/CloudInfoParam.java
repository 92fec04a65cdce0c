/*
 * Request parameters for fetching cloud desk info for the logged-in user, with a caller-chosen
 * return type and the reply parsed as CloudDeskInfoResult.
 */
package net.evretro.hsjpro.net.param.cloud;

import net.evretro.hsjpro.model.result.cloud.CloudDeskInfoResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CloudInfoParam implements IParam
{
    /**
     * Read from AppState.loginUser when the object is built, so a null login user makes
     * construction throw NullPointerException.
     */
    private int userId = AppState.loginUser.getId();
    public int  returnType;
    
    public CloudInfoParam(int type)
    {
        this.returnType = type;
    }
    
    @Override
    public Class<? extends CloudDeskInfoResult> clazz()
    {
        return CloudDeskInfoResult.class;
    }
    
    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEDDgUURxoEFh0=");
    }
    
    @Override
    public int code()
    {
        return 113002;
    }
    
}
