/*
 * Holds a time string and an expiry flag. It is read from JSON with unknown fields ignored and
 * sent through a Parcel.
 */
package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VipHuaweiModel implements Parcelable {
    private String getTime;
    private boolean isExpire;

    public VipHuaweiModel() {
    }

    public String getGetTime() {
        return getTime;
    }

    /**
     * isExpire and isIsExpire both read the same field, just as setExpire and seIsExpire both
     * write it, so every one of these names reaches one value.
     */
    public boolean isExpire() {
        return isExpire;
    }

    public boolean isIsExpire() {
        return isExpire;
    }

    public void seIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getTime);
        // Parcel here stores the boolean as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isExpire ? (byte) 1 : (byte) 0);
    }

    public VipHuaweiModel(Parcel in) {
        this.getTime = in.readString();
        // Any nonzero byte reads back as true. Reads follow the write order: the string first,
        // then the byte.
        this.isExpire = in.readByte() != 0;
    }

    public static final Parcelable.Creator<VipHuaweiModel> CREATOR = new Parcelable.Creator<VipHuaweiModel>() {
        public VipHuaweiModel createFromParcel(Parcel source) {
            return new VipHuaweiModel(source);
        }

        public VipHuaweiModel[] newArray(int size) {
            return new VipHuaweiModel[size];
        }
    };
}
