package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Picture implements Parcelable {
    ///图片静图展示地址
    public String getImgPath() {
        return imgPath;
    }

    protected String imgPath;
    //原图地址
    public String getOrgPath() {
        return orgPath;
    }

    protected String orgPath;
    //原图加上水印的地址
    public String getOrgWmPath() {
        return orgWmPath;
    }

    protected String orgWmPath;
    //没有水印的地址
    public String getNoWmPath() {
        return noWmPath;
    }

    protected String noWmPath;
    //有水印的地址
    public String getWmPath() {
        return wmPath;
    }

    protected String wmPath;

    public int getWidth() {
        return width;
    }

    protected int width;

    public int getHeight() {
        return height;
    }

    protected int height;

    ///图片本地存储地址
    public String getFilePath() {
        return filePath;
    }

    protected String filePath;

    public String getDevice() {
        return device;
    }

    protected String device;

    public int getTotalLineCount() {
        return totalLineCount;
    }

    protected int totalLineCount;

    public int getPaintVer() {
        return paintVer;
    }

    protected int paintVer;

    public int getCoverWidth() {
        return coverWidth;
    }

    protected int coverWidth;

    public int getCoverHeight() {
        return coverHeight;
    }

    protected int coverHeight;

    public int getPaintPkgSize() {
        return paintPkgSize;
    }

    protected int paintPkgSize;

    public String getVideoPath() {
        return videoPath;
    }

    protected String videoPath;

    public int getAnimFrameCount() {
        return animFrameCount;
    }

    protected int animFrameCount;

    public Picture() {
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public void setOrgWmPath(String orgWmPath) {
        this.orgWmPath = orgWmPath;
    }

    public void setNoWmPath(String noWmPath) {
        this.noWmPath = noWmPath;
    }

    public void setWmPath(String wmPath) {
        this.wmPath = wmPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setTotalLineCount(int totalLineCount) {
        this.totalLineCount = totalLineCount;
    }

    public void setPaintVer(int paintVer) {
        this.paintVer = paintVer;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setPaintPkgSize(int paintPkgSize) {
        this.paintPkgSize = paintPkgSize;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setAnimFrameCount(int animFrameCount) {
        this.animFrameCount = animFrameCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.filePath);
        dest.writeString(this.device);
        dest.writeInt(this.totalLineCount);
        dest.writeInt(this.paintVer);
        dest.writeInt(this.coverWidth);
        dest.writeInt(this.coverHeight);
        dest.writeString(this.noWmPath);
        dest.writeString(this.orgPath);
        dest.writeString(this.orgWmPath);
        dest.writeString(this.wmPath);
        dest.writeInt(this.paintPkgSize);
        dest.writeString(this.videoPath);
        dest.writeInt(this.animFrameCount);
    }

    protected Picture(Parcel in) {
        this.imgPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.filePath = in.readString();
        this.device = in.readString();
        this.totalLineCount = in.readInt();
        this.paintVer = in.readInt();
        this.coverWidth = in.readInt();
        this.coverHeight = in.readInt();
        this.noWmPath = in.readString();
        this.orgPath = in.readString();
        this.orgWmPath = in.readString();
        this.wmPath = in.readString();
        this.paintPkgSize = in.readInt();
        this.videoPath = in.readString();
        this.animFrameCount = in.readInt();
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
