/*
 * Carries a type code and a name. It is read from JSON with unknown fields ignored and passed
 * between Android components as a Parcelable.
 */
package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VipHuaweiItem implements Parcelable {
    private int type;
    private String name;

    /**
     * Left out of both JSON and the parcel, so it comes back as 0 after either round trip.
     */
    @JsonIgnore
    public int nameLength;

    public VipHuaweiItem() {
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type before name; the Parcel constructor must read in this same order, or the
        // values would be read into the wrong fields.
        dest.writeInt(this.type);
        dest.writeString(this.name);
    }

    /**
     * Used by CREATOR to rebuild an item from a parcel, reading type first and then name.
     */
    public VipHuaweiItem(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<VipHuaweiItem> CREATOR = new Parcelable.Creator<VipHuaweiItem>() {
        public VipHuaweiItem createFromParcel(Parcel source) {
            return new VipHuaweiItem(source);
        }

        public VipHuaweiItem[] newArray(int size) {
            return new VipHuaweiItem[size];
        }
    };
}
