package net.evretro.hsjpro.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.StringDecryptor;

@JsonIgnoreProperties(ignoreUnknown = true)
public    class    TextWorkPic implements Parcelable {

    private int id;
    /**
     * 原图url
     */
    private String imgPath;

    /**
     * 原图宽
     */
    private int width;

    /**
     * 原图高度
     */
    private int height;

    /**
     * 作品id
     */
    private int workId;

    /**
     * 缩图url
     */
    private String thumbImagePath;

    /**
     * 缩图宽度
     */
    private int thumbWidth;

    /**
     * 缩图高度
     */
    private int thumbHeight;



    public TextWorkPic() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    @Override
    public @NonNull String toString() {
        return StringDecryptor.decrypt("")+ imgPath
                + StringDecryptor.decrypt("") + width +
                StringDecryptor.decrypt("") + height+
                StringDecryptor.decrypt("") + thumbImagePath+
                StringDecryptor.decrypt("") + thumbWidth +
                StringDecryptor.decrypt("") + thumbHeight;

    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.imgPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.workId);
        dest.writeString(this.thumbImagePath);
        dest.writeInt(this.thumbWidth);
        dest.writeInt(this.thumbHeight);
    }

    protected TextWorkPic(Parcel in) {
        this.id = in.readInt();
        this.imgPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.workId = in.readInt();
        this.thumbImagePath = in.readString();
        this.thumbWidth = in.readInt();
        this.thumbHeight = in.readInt();
    }

    public static final Parcelable.Creator<TextWorkPic> CREATOR = new Parcelable.Creator<TextWorkPic>() {
        @Override
        public TextWorkPic createFromParcel(Parcel source) {
            return new TextWorkPic(source);
        }

        @Override
        public TextWorkPic[] newArray(int size) {
            return new TextWorkPic[size];
        }
    };

}
