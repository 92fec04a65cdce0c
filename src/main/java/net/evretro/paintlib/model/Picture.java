/*
 * Models a painting record returned by a backend interface, bound from JSON by Jackson and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel move every
 * field, including the locally cached image path, in one fixed order, and CREATOR rebuilds
 * instances from that stream. Apart from that, the fields are public and mirrored by plain getters
 * and setters.
 */
package net.evretro.paintlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 画卷模型类，后台接口返回的对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Picture implements Parcelable {
    /**
     * Public fields and accessors both exist, so code and Jackson can set values either way;
     * unknown JSON properties are ignored.
     */
    public String imgPath;
    public int width;
    public int height;
    public String filePath;
    public String device;
    public int totalLineCount;
    public int paintVer;
    public int coverWidth;
    public int coverHeight;
    public String noWmPath;
    public String orgPath;
    public String orgWmPath;
    public String wmPath;
    public int paintPkgSize;
    public String videoPath;
    public int animFrameCount;

    //缓存在本地的路径
    private String localImgPath;

    /**
     * This no-argument constructor lets Jackson create an instance before filling its properties.
     */
    public Picture() {
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDevice() {
        return device;
    }

    public int getTotalLineCount() {
        return totalLineCount;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public String getNoWmPath() {
        return noWmPath;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public String getOrgWmPath() {
        return orgWmPath;
    }

    public String getWmPath() {
        return wmPath;
    }

    public int getPaintPkgSize() {
        return paintPkgSize;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getAnimFrameCount() {
        return animFrameCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method but not the other shifts every later read and corrupts the rebuilt
     * object.
     */
    public Picture(Parcel source) {
        imgPath = source.readString();
        width = source.readInt();
        height = source.readInt();
        filePath = source.readString();
        device = source.readString();
        totalLineCount = source.readInt();
        paintVer = source.readInt();
        coverWidth = source.readInt();
        coverHeight = source.readInt();
        noWmPath = source.readString();
        orgPath = source.readString();
        orgWmPath = source.readString();
        wmPath = source.readString();
        paintPkgSize = source.readInt();
        videoPath = source.readString();
        animFrameCount = source.readInt();
        // This is last in the stream, so the locally cached path survives parceling along with the
        // backend values.
        localImgPath = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings and
        // ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the layout the Parcel constructor reads; flags are not
        // consulted.
        dest.writeString(imgPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(filePath);
        dest.writeString(device);
        dest.writeInt(totalLineCount);
        dest.writeInt(paintVer);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
        dest.writeString(noWmPath);
        dest.writeString(orgPath);
        dest.writeString(orgWmPath);
        dest.writeString(wmPath);
        dest.writeInt(paintPkgSize);
        dest.writeString(videoPath);
        dest.writeInt(animFrameCount);
        dest.writeString(localImgPath);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a Picture from a Parcel, and it
     * delegates to the Parcel constructor.
     */
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for the framework to
            // fill.
            return new Picture[size];
        }
    };

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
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

    public void setNoWmPath(String noWmPath) {
        this.noWmPath = noWmPath;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public void setOrgWmPath(String orgWmPath) {
        this.orgWmPath = orgWmPath;
    }

    public void setWmPath(String wmPath) {
        this.wmPath = wmPath;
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

    /**
     * @return 本地图片路径
     */
    public String getLocalImgPath() {
        // Never derived from imgPath here; it changes only through setLocalImgPath or a parcel
        // read.
        return localImgPath;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }
}
