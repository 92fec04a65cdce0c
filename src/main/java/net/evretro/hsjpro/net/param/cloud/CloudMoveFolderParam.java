/*
 * Request parameters for moving a folder in the logged-in user's cloud storage, the folder
 * counterpart of CloudMoveFileParam, which uses request code 113006 where this one uses 113007.
 */
package net.evretro.hsjpro.net.param.cloud;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CloudMoveFolderParam implements IParam
{
    private int userId = AppState.loginUser.getId();
    private int cate;
    private int folderId;
    private int prevFolderId;
    private int nextFolderId;
    
    /**
     * The argument preFolderId lands in prevFolderId; like the other ids it is kept unchecked, and
     * userId was already set by its field initializer before this body runs.
     */
    public CloudMoveFolderParam(int cate, int folderId, int preFolderId, int nextFolderId)
    {
        this.cate         = cate;
        this.folderId     = folderId;
        this.prevFolderId = preFolderId;
        this.nextFolderId = nextFolderId;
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
        return StringDecoder.decode("CQMDXxEDDgUURx4FBhcpDhwUDQE=");
    }
    
    @Override
    public int code()
    {
        return 113007;
    }
    
}
