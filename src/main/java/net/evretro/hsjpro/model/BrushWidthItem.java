package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BrushWidthItem implements Parcelable, Comparable {
    public static final Creator<BrushWidthItem> CREATOR = new Creator<BrushWidthItem>() {
        public BrushWidthItem createFromParcel(Parcel parcel) {
            return new BrushWidthItem(parcel);
        }

        public BrushWidthItem[] newArray(int i) {
            return new BrushWidthItem[i];
        }
    };
    private String id;
    private boolean inBuild;
    private float width;

    public BrushWidthItem() {
    }

    public int describeContents() {
        return 0;
    }

    public String getId() {
        return this.id;
    }

    public float getWidth() {
        return this.width;
    }

    public boolean isInBuild() {
        return this.inBuild;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setInBuild(boolean z) {
        this.inBuild = z;
    }

    public void setWidth(float f) {
        this.width = f;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeFloat(this.width);
        parcel.writeByte(this.inBuild ? (byte) 1 : 0);
    }

    public BrushWidthItem(Parcel parcel) {
        this.id = parcel.readString();
        this.width = parcel.readFloat();
        this.inBuild = parcel.readByte() != 0;
    }

    public int compareTo(Object obj) {
        if (obj instanceof BrushWidthItem) {
            BrushWidthItem brushWidthItem = (BrushWidthItem) obj;
            if (brushWidthItem.getWidth() > this.width) {
                return -1;
            }
            if (brushWidthItem.getWidth() < this.width) {
                return 1;
            }
        }
        return 0;
    }
}
