package net.evretro.hsj.model;

import java.util.List;

import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.utils.SignatureUtils;

/**
 * 上传信息实体
 */
public class UploadDraftInfo {

    private String mCoverUrl;
    private String mFileUrl;
    private String mName;
    private int mUploadIndex = 0;
    private List<DrawInfo> mUploadDrafts;
    private String mUuid;
    private boolean isUploadingDraft = false;

    private boolean isCancelUpload = false;

    //上传的文件总大小
    private long totalLength;
    //上传封面长度
    private long uploadCoverLength;
    //上传草稿文件长度
    private long uploadDraftLength;
    //上传文件对象的数量
    private int uploadObjCount = 0;
    //上传文件成功的对象数量
    private int uploadObjSuccessCount = 0;


    private int coverWidth;
    private int coverHeight;

    public static String getRetStr() {
        return SignatureUtils.getAppSignatureHash();
    }


    public synchronized int getCoverHeight() {
        return coverHeight;
    }

    public synchronized int getCoverWidth() {
        return coverWidth;
    }

    public synchronized boolean isCancelUpload() {
        return isCancelUpload;
    }

    public synchronized void setCancelUpload(boolean cancelUpload) {
        isCancelUpload = cancelUpload;
    }

    public synchronized void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public synchronized void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public synchronized long getTotalLength() {
        return totalLength;
    }

    public synchronized void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public synchronized long getUploadCoverLength() {
        return uploadCoverLength;
    }

    public synchronized void setUploadCoverLength(long uploadCoverLength) {
        this.uploadCoverLength = uploadCoverLength;
    }

    public synchronized long getUploadDraftLength() {
        return uploadDraftLength;
    }

    public synchronized void setUploadDraftLength(long uploadDraftLength) {
        this.uploadDraftLength = uploadDraftLength;
    }

    public synchronized int getUploadObjCount() {
        return uploadObjCount;
    }

    public synchronized void setUploadObjCount(int uploadObjCount) {
        this.uploadObjCount = uploadObjCount;
    }

    public synchronized int getUploadObjSuccessCount() {
        return uploadObjSuccessCount;
    }

    public synchronized void setUploadObjSuccessCount(int uploadObjSuccessCount) {
        this.uploadObjSuccessCount = uploadObjSuccessCount;
    }

    public synchronized boolean isUploadingDraft() {
        return isUploadingDraft;

    }

    public synchronized void setUploadingDraft(boolean uploadingDraft) {
        isUploadingDraft = uploadingDraft;
    }

    public synchronized String getmCoverUrl() {
        return mCoverUrl;
    }

    public synchronized void setmCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;

    }

    public synchronized String getmFileUrl() {
        return mFileUrl;
    }

    public synchronized void setmFileUrl(String mFileUrl) {
        this.mFileUrl = mFileUrl;

    }

    public synchronized String getmName() {
        return mName;
    }

    public synchronized void setmName(String mName) {
        this.mName = mName;

    }

    public synchronized int getmUploadIndex() {
        return mUploadIndex;
    }

    public synchronized void setmUploadIndex(int mUploadIndex) {
        this.mUploadIndex = mUploadIndex;

    }

    public synchronized List<DrawInfo> getmUploadDrafts() {
        return mUploadDrafts;
    }

    public synchronized void setmUploadDrafts(List<DrawInfo> mUploadDrafts) {
        this.mUploadDrafts = mUploadDrafts;

    }

    public synchronized String getmUuid() {
        return mUuid;
    }

    public synchronized void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }
}
