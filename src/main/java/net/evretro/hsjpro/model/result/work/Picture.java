package net.evretro.hsjpro.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Picture implements Parcelable {
    protected String imgPath;
    protected int width;
    protected int height;
    protected String filePath;
    protected String device;
    protected int totalLineCount;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getTotalLineCount() {
        return totalLineCount;
    }

    public void setTotalLineCount(int totalLineCount) {
        this.totalLineCount = totalLineCount;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public void setPaintVer(int paintVer) {
        this.paintVer = paintVer;
    }

    protected int paintVer;

    public int getPaintPkgSize() {
        return paintPkgSize;
    }

    public void setPaintPkgSize(int paintPkgSize) {
        this.paintPkgSize = paintPkgSize;
    }

    protected int paintPkgSize;

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    protected int coverWidth;
    protected int coverHeight;

    /**
     * 无水印原图
     */
    public String getNoWmPath() {
        return noWmPath;
    }

    public void setNoWmPath(String noWmPath) {
        this.noWmPath = noWmPath;
    }

    protected String noWmPath;

    public String getOrgPath() {
        return orgPath;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public String getOrgWmPath() {
        return orgWmPath;
    }

    public void setOrgWmPath(String orgWmPath) {
        this.orgWmPath = orgWmPath;
    }

    public String getWmPath() {
        return wmPath;
    }

    public void setWmPath(String wmPath) {
        this.wmPath = wmPath;
    }

    protected String orgPath;
    protected String orgWmPath;
    protected String wmPath;
    protected String videoPath;

    public int getAnimFrameCount() {
        return animFrameCount;
    }

    public void setAnimFrameCount(int animFrameCount) {
        this.animFrameCount = animFrameCount;
    }

    protected int animFrameCount;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }


    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public Picture() {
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

    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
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
