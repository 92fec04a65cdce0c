/*
 * Request parameters for a paged keyword search in the logged-in user's cloud storage; the caller
 * supplies category, source, keyword and paging, and the reply is parsed as CloudSearchResult.
 */
package net.evretro.hsjpro.net.param.cloud;

import net.evretro.hsjpro.model.result.cloud.CloudSearchResult;
import net.evretro.hsjpro.net.param.IParam;

import codec.StringDecoder;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

public class CloudSearchParam implements IParam
{
    private int    cate;
    private int    source;
    private String keyword;
    /**
     * Public and mutable, unlike the other fields; changing it leaves keyword, filters and
     * pageSize exactly as constructed.
     */
    public int     pageNo;
    private int    pageSize = 20;
    private int    userId   = AppState.loginUser.getId();
    
    public CloudSearchParam(int cate, int source, String keyWord, int pageNo, int pageSize)
    {
        this.cate     = cate;
        this.source   = source;
        // The keyWord argument is stored unchanged, including a null value.
        this.keyword  = keyWord;
        this.pageNo   = pageNo;
        this.pageSize = pageSize;
    }
    
    @Override
    public Class<? extends CloudSearchResult> clazz()
    {
        return CloudSearchResult.class;
    }
    
    /**
     * @return Returns the keyword.
     */
    public String getKeyword()
    {
        return keyword;
    }
    
    @Override
    public String url()
    {
        return StringDecoder.decode("CQMDXxEDDgUURwAPEQAMCQ==");
    }
    
    @Override
    public int code()
    {
        return 113003;
    }
    
}
