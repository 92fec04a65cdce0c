package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PicDataModel implements Parcelable{
    /**
     * 原图绝对路径
     */
    private String originalImgPath;
    /**
     *修改后的原图的绝对路径
     */
    private String editPath;
    /**
     * 原图宽
     */
    private int width;
    /**
     * 原图高
     */
    private int height;
    /**
     * 缩略图绝对路径
     */
    private String imgPath;
    /**
     * 云端图绝对路径
     */
    private String cloudImgPath;
    /**
     * 云端ID
     */
    private int cloudImgId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgPath);
        dest.writeString(this.originalImgPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.cloudImgPath);
        dest.writeString(this.editPath);
        dest.writeInt(this.cloudImgId);
    }

    public PicDataModel() {
    }

    public PicDataModel(Parcel in) {
        this.imgPath = in.readString();
        this.originalImgPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.cloudImgPath = in.readString();
        this.editPath = in.readString();
        this.cloudImgId = in.readInt();
    }

    public static final Parcelable.Creator<PicDataModel> CREATOR = new Parcelable.Creator<PicDataModel>() {
        @Override
        public PicDataModel createFromParcel(Parcel source) {
            return new PicDataModel(source);
        }

        @Override
        public PicDataModel[] newArray(int size) {
            return new PicDataModel[size];
        }
    };

    public int getCloudImgId() {
        return cloudImgId;
    }

    public String getCloudImgPath() {
        return cloudImgPath;
    }

    public String getEditPath() {
        return editPath;
    }

    public int getHeight() {
        return height;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getOriginalImgPath() {
        return originalImgPath;
    }

    public int getWidth() {
        return width;
    }

    public void setCloudImgId(int cloudImgId) {
        this.cloudImgId = cloudImgId;
    }

    public void setCloudImgPath(String cloudImgPath) {
        this.cloudImgPath = cloudImgPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setOriginalImgPath(String originalImgPath) {
        this.originalImgPath = originalImgPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
