package net.evretro.hsjpro.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import codec.StringDecoder;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudFileModel implements Parcelable{

    private int id;
    private String productId;
    private int folderId;
    private String fileName;
    private int fileId;
    private long fileSize;
    private int cate;
    private int userId;
    private int status;
    private String extParam;
    private String createTime;
    private int orderSeq;
    private int source;
    private int refCount;
    private String fileUrl;
    private String md5;
    private String coverUrl;
    private int coverHeight;
    private int coverWidth;
    private String importId;
    private CloudFileProductModel product;
    private int noneFileItemId;

    public CloudFileModel() {}

    public int getCate() {
        return cate;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExtParam() {
        return extParam;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getFolderId() {
        return folderId;
    }

    public int getId() {
        return id;
    }

    public String getImportId() {
        return importId;
    }

    public String getMd5() {
        return md5;
    }

    public int getNoneFileItemId() {
        return noneFileItemId;
    }

    public int getOrderSeq() {
        return orderSeq;
    }

    public CloudFileProductModel getProduct() {
        return product;
    }

    public String getProductId() {
        return productId;
    }

    public int getRefCount() {
        return refCount;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNoneFileItemId(int noneFileItemId) {
        this.noneFileItemId = noneFileItemId;
    }

    public void setOrderSeq(int orderSeq) {
        this.orderSeq = orderSeq;
    }

    public void setProduct(CloudFileProductModel product) {
        this.product = product;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + id +
                StringDecoder.decode("") + productId +
                "'" +
                StringDecoder.decode("") + folderId +
                StringDecoder.decode("") + fileName + "'" +
                StringDecoder.decode("") + fileId +
                StringDecoder.decode("") + fileSize +
                StringDecoder.decode("") + cate +
                StringDecoder.decode("") + userId +
                StringDecoder.decode("") + status +
                StringDecoder.decode("") + extParam + "'" +
                StringDecoder.decode("") + createTime + "'" +
                StringDecoder.decode("") + orderSeq +
                StringDecoder.decode("") + source +
                StringDecoder.decode("") + refCount +
                StringDecoder.decode("") + fileUrl + "'" +
                StringDecoder.decode("") + md5 + "'" +
                StringDecoder.decode("") + coverUrl + "'" +
                StringDecoder.decode("") + coverHeight +
                StringDecoder.decode("") + coverWidth +
                StringDecoder.decode("") + importId + "'}";
    }

    public CloudFileModel(Parcel in) {
        id = in.readInt();
        productId = in.readString();
        folderId = in.readInt();
        fileName = in.readString();
        fileId = in.readInt();
        fileSize = in.readLong();
        cate = in.readInt();
        userId = in.readInt();
        status = in.readInt();
        extParam = in.readString();
        createTime = in.readString();
        orderSeq = in.readInt();
        source = in.readInt();
        refCount = in.readInt();
        fileUrl = in.readString();
        md5 = in.readString();
        coverUrl = in.readString();
        coverHeight = in.readInt();
        coverWidth = in.readInt();
        importId = in.readString();
        product = in.readParcelable(CloudFileProductModel.class.getClassLoader());
    }

    public static final Creator<CloudFileModel> CREATOR = new Creator<CloudFileModel>() {
        @Override
        public CloudFileModel createFromParcel(Parcel in) {
            return new CloudFileModel(in);
        }

        @Override
        public CloudFileModel[] newArray(int size) {
            return new CloudFileModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(productId);
        parcel.writeInt(folderId);
        parcel.writeString(fileName);
        parcel.writeInt(fileId);
        parcel.writeLong(fileSize);
        parcel.writeInt(cate);
        parcel.writeInt(userId);
        parcel.writeInt(status);
        parcel.writeString(extParam);
        parcel.writeString(createTime);
        parcel.writeInt(orderSeq);
        parcel.writeInt(source);
        parcel.writeInt(refCount);
        parcel.writeString(fileUrl);
        parcel.writeString(md5);
        parcel.writeString(coverUrl);
        parcel.writeInt(coverHeight);
        parcel.writeInt(coverWidth);
        parcel.writeString(importId);
        parcel.writeParcelable(product, i);
    }
}
