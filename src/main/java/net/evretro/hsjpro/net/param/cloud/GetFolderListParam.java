/*
 * Request parameters for a paged folder listing in one cloud category of the logged-in user,
 * parsed as CloudGetFolderListResult; refreshData is extra state with its own setter, apart from
 * the constructor arguments.
 */
package net.evretro.hsjpro.net.param.cloud;

import net.evretro.hsjpro.model.result.cloud.CloudGetFolderListResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class GetFolderListParam implements IParam
{
    private int cate;
    /**
     * An int flag stored unchanged; the constructor gives it no range check.
     */
    private int onlyFolder;
    public int  pageNo;
    public int  pageSize;
    public int  rootPageSize;
    private int userId = AppState.loginUser.getId();
    /**
     * Starts true for every new object; only setRefreshData or a direct write, since the field is
     * public, makes it false.
     */
    public boolean refreshData = true;

    public GetFolderListParam(int cate, int onlyFolder, int pageNo, int pageSize, int rootPageSize)
    {
        this.cate = cate;
        this.onlyFolder = onlyFolder;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.rootPageSize = rootPageSize;
    }
    
    @Override
    public Class<? extends CloudGetFolderListResult> clazz()
    {
        return CloudGetFolderListResult.class;
    }

    public void setRefreshData(boolean refreshData) {
        this.refreshData = refreshData;
    }

    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEDDgUURxQPBDQADRQVGj8DAwY=");
    }
    
    @Override
    public int code()
    {
        return 113008;
    }
    
}
