/*
 * Request parameters for creating a named folder in a given category of the logged-in user's cloud
 * storage, with the reply parsed as CreateFolderResult.
 */
package net.evretro.hsjpro.net.param.cloud;

import net.evretro.hsjpro.model.result.cloud.CreateFolderResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CreateFolderParam implements IParam
{
    /**
     * cate and name are public and can be replaced after construction, while userId stays as
     * captured when the object was built.
     */
    public int    cate;
    public String name;
    private int   userId = AppState.loginUser.getId();
    
    public CreateFolderParam(int cate, String name)
    {
        this.cate = cate;
        this.name = name;
    }
    
    @Override
    public Class<? extends CreateFolderResult> clazz()
    {
        return CreateFolderResult.class;
    }
    
    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEDDgUURxAYFRMbBDYfBBcPAg==");
    }
    
    @Override
    public int code()
    {
        return 113001;
    }
}
