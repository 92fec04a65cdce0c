/*
 * Request parameters for one page of files inside a cloud folder of the logged-in user, with the
 * reply parsed as CloudGetFileListResult. The constructor sets category, folder id and paging;
 * folder and autoLoadMore are separate state set only through their setters and carry
 * NetIgnoreAnnotation, unlike the other fields.
 */
package net.evretro.hsjpro.net.param.cloud;

import net.evretro.hsjpro.model.cloud.CloudFolderModel;
import net.evretro.hsjpro.model.result.cloud.CloudGetFileListResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import net.evretro.hsjpro.net.NetIgnoreAnnotation;

public class GetFileListParam implements IParam
{
    private int cate;
	public int folderId;
    public int pageNo;
    public int pageSize;
    private int userId = AppState.loginUser.getId();
	/**
	 * Null until setFolder is called; the constructor never sets it, and nothing ties it to
	 * folderId, so the two can hold different folders.
	 */
	@NetIgnoreAnnotation
	private CloudFolderModel folder;
	/**
	 * False until setAutoLoadMore changes it.
	 */
	@NetIgnoreAnnotation
	private boolean autoLoadMore;

    public GetFileListParam(int cate, int folderId, int pageNo, int pageSize)
    {
        this.cate = cate;
        this.folderId = folderId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
    
    @Override
    public Class<? extends CloudGetFileListResult> clazz()
    {
        return CloudGetFileListResult.class;
    }

	public CloudFolderModel getFolder() {
		return folder;
	}

	public boolean isAutoLoadMore() {
		return autoLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}


	public void setFolder(CloudFolderModel folder) {
		this.folder = folder;
	}

	@Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEDDgUURxQPBDQGDRUD");
    }
    
    @Override
    public int code()
    {
        return 113009;
    }
    
}
