/*
 * Stores a colour palette: a title, default and system flags, an int array of RGB values, a remote
 * card ID and a creation time. Jackson fills it through the setters and ignores unknown JSON
 * properties. As a Parcelable it writes and reads the same six fields in one fixed order.
 * longColors widens the palette into a fixed 20-entry long array, padding empty slots with
 * -20000000 and dropping entries past index 19.
 */
package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseColorModel implements Parcelable{
    /**
     * 默认的色板true, 自定义的色板false
     */
    private boolean defaultTag;
    /**
     * 系统色true, 用户色false
     */
    private boolean systemColor;
    /**
     * 色板名称
     */
    private String title;
    /**
     * 色板颜色集合20个颜色RGB的int值
     */
    private int colors[];
    /**
     * 远程色板的卡ID
     */
    private String cardID;

    /**
     * Written and read with the other fields in writeToParcel and the Parcel constructor.
     */
    private long createTime;

    public String getCardID() {
        return cardID;
    }
    public long getCreateTime() {
        return createTime;
    }

    public int[] getColors() {
        return colors;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefaultTag() {
        return defaultTag;
    }

    public boolean isSystemColor() {
        return systemColor;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDefaultTag(boolean defaultTag) {
        this.defaultTag = defaultTag;
    }

    public void setSystemColor(boolean systemColor) {
        this.systemColor = systemColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long[] longColors() {
        // With no colours at all, every one of the 20 slots gets the padding value.
        if (null == colors) {
            long[] colors = new long[20];
            for (int i = 0; i < 20; i++) {
                colors[i] = -20000000;
            }
            return colors;
        }
        // E.g. with 3 colours, slots 0 to 2 hold them widened to long and slots 3 to 19 get
        // -20000000; with 25 colours only the first 20 are copied.
        long[] colors = new long[20];
        int i;
        for (i = 0; i < this.colors.length; i++) {
            if (i < 20) {
                colors[i] = this.colors[i];
            }
        }
        if (this.colors.length < 20) {
            for (i = this.colors.length; i < 20; i++) {
                colors[i] = -20000000;
            }
        }
        return colors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes; this order must match the Parcel constructor exactly,
        // or fields are read into the wrong members.
        dest.writeByte(this.defaultTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.systemColor ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeIntArray(this.colors);
        dest.writeString(this.cardID);
        dest.writeLong(this.createTime);
    }

    public BaseColorModel() {
    }

    protected BaseColorModel(Parcel in) {
        this.defaultTag = in.readByte() != 0;
        this.systemColor = in.readByte() != 0;
        this.title = in.readString();
        // createIntArray gives back what writeIntArray stored, including a null array.
        this.colors = in.createIntArray();
        this.cardID = in.readString();
        this.createTime = in.readLong();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<BaseColorModel> CREATOR = new Creator<BaseColorModel>() {
        @Override
        public BaseColorModel createFromParcel(Parcel source) {
            return new BaseColorModel(source);
        }

        @Override
        public BaseColorModel[] newArray(int size) {
            return new BaseColorModel[size];
        }
    };
}
