/*
 * Request parameters for moving one file within the logged-in user's cloud storage; the
 * constructor fixes every position field, and url, code and clazz give the fixed endpoint, request
 * code and plain ResultBase reply type.
 */
package net.evretro.hsjpro.net.param.cloud;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CloudMoveFileParam implements IParam
{
    private int userId = AppState.loginUser.getId();
    private int cate;
    private int folderId;
    private int id;
    /**
     * Stored exactly as passed; the constructor does no range or consistency check on any of the
     * five ids, so zero or unrelated ids are kept as given.
     */
    private int prevId;
    private int nextId;
    
    public CloudMoveFileParam(int cate, int folderId, int id, int prevId, int nextId)
    {
        this.cate     = cate;
        this.folderId = folderId;
        this.id       = id;
        this.prevId   = prevId;
        this.nextId   = nextId;
    }
    
    @Override
    public Class<? extends ResultBase> clazz()
    {
        return ResultBase.class;
    }
    
    /**
     * @return Returns the cate.
     */
    public int getCate()
    {
        return cate;
    }
    
    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEDDgUURx4FBhc=");
    }
    
    @Override
    public int code()
    {
        return 113006;
    }
    
}
