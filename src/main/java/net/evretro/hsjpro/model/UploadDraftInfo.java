/*
 * Holds the changing state of one upload of a work: its name, cover and file paths, cover size,
 * the list of drafts to send with the index of the current one, byte counts for progress, and
 * flags for uploading and cancelling. Every instance accessor is synchronized on the object, so a
 * value written on one thread is seen by a reader on another. Reading several fields one after
 * another is still not atomic as a whole. The draft list is stored and handed out by reference, so
 * work done through it happens outside the lock.
 */
package net.evretro.hsjpro.model;

import java.util.List;

import net.evretro.paintlib.model.DrawInfo;

import net.evretro.hsjpro.utils.SignatureUtils;

public class UploadDraftInfo {

    // 作品名字
    private String mName;
    // 封面的路径
    private String mCoverUrl;
    private String mFileUrl;
    // 封面宽高
    private int coverWidth;
    private int coverHeight;

    // 当前上传到第几个
    private int mUploadIndex = 0;
    // 上传的草稿列表
    private List<DrawInfo> mUploadDrafts;

    // uuid
    private String mUuid;

    // 用于表示当前是否正在上传草稿
    private boolean isUploadingDraft = false;
    /**
     * The cancel flag is read and written only through the synchronized isCancelUpload and
     * setCancelUpload, so a change made on one thread reaches the next reader.
     */
    private boolean isCancelUpload = false;

    /**
     * Both object counters are plain values set from outside. Nothing here increments them or
     * keeps the success count at or below the total.
     */
    private int uploadObjCount = 0;
    private int uploadObjSuccessCount = 0;


    // 上传的总长度
    private long totalLength;
    // 已经上传的封面的长度
    private long uploadCoverLength;
    // 已经上传草稿的长度
    private long uploadDraftLength;



    /**
     * Static pass-through to SignatureUtils.getAppSignatureHash(); it reads no field of this object.
     */
    public static String getRetStr() {
        return SignatureUtils.getAppSignatureHash();
    }


    public synchronized int getCoverHeight() {
        return this.coverHeight;
    }

    public synchronized int getCoverWidth() {
        return this.coverWidth;
    }


    public synchronized long getTotalLength() {
        return totalLength;
    }

    public synchronized long getUploadCoverLength() {
        return uploadCoverLength;
    }

    public synchronized long getUploadDraftLength() {
        return uploadDraftLength;
    }

    public synchronized int getUploadObjCount() {
        return uploadObjCount;
    }

    public synchronized int getUploadObjSuccessCount() {
        return uploadObjSuccessCount;
    }

    public synchronized String getmCoverUrl() {
        return mCoverUrl;
    }

    public synchronized String getmFileUrl() {
        return mFileUrl;
    }

    public synchronized String getmName() {
        return mName;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that change it do so without holding
     * this object's lock.
     */
    public synchronized List<DrawInfo> getmUploadDrafts() {
        return mUploadDrafts;
    }

    public synchronized int getmUploadIndex() {
        return mUploadIndex;
    }

    public synchronized String getmUuid() {
        return mUuid;
    }

    public synchronized boolean isCancelUpload() {
        return isCancelUpload;
    }

    public synchronized boolean isUploadingDraft() {
        return isUploadingDraft;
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

    /**
     * Nothing here ties the total to the cover and draft lengths or guards against zero. A caller
     * that divides uploaded bytes by this total must handle 0, which is also the default.
     */
    public synchronized void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public synchronized void setUploadCoverLength(long uploadCoverLength) {
        this.uploadCoverLength = uploadCoverLength;
    }

    public synchronized void setUploadDraftLength(long uploadDraftLength) {
        this.uploadDraftLength = uploadDraftLength;
    }

    public synchronized void setUploadObjCount(int uploadObjCount) {
        this.uploadObjCount = uploadObjCount;
    }

    public synchronized void setUploadObjSuccessCount(int uploadObjSuccessCount) {
        this.uploadObjSuccessCount = uploadObjSuccessCount;
    }

    public synchronized void setUploadingDraft(boolean uploadingDraft) {
        isUploadingDraft = uploadingDraft;
    }

    public synchronized void setmCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public synchronized void setmFileUrl(String mFileUrl) {
        this.mFileUrl = mFileUrl;
    }

    public synchronized void setmName(String mName) {
        this.mName = mName;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here.
     */
    public synchronized void setmUploadDrafts(List<DrawInfo> mUploadDrafts) {
        this.mUploadDrafts = mUploadDrafts;
    }

    /**
     * The index is not checked against the draft list size, so callers must keep it in range.
     */
    public synchronized void setmUploadIndex(int mUploadIndex) {
        this.mUploadIndex = mUploadIndex;
    }

    public synchronized void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }
}
