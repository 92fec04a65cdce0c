package net.evretro.hsjpro.model;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DraftDownloadInfo
{
    //是否取消了下载
    public boolean isCancel=false;
    //网络请求
    public Call<ResponseBody> call=null;
}
