package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BrushQuickParamItem implements Parcelable, Comparable {
    public static final Creator<BrushQuickParamItem> CREATOR = new Creator<BrushQuickParamItem>() {
        public BrushQuickParamItem createFromParcel(Parcel parcel) {
            return new BrushQuickParamItem(parcel);
        }

        public BrushQuickParamItem[] newArray(int i) {
            return new BrushQuickParamItem[i];
        }
    };
    public static final int TYPE_FLOW = 1;
    public static final int TYPE_OPACITY = 0;
    private String id;
    private boolean inBuild;
    private int type;
    private int value;

    public BrushQuickParamItem() {
    }

    public int describeContents() {
        return 0;
    }

    public String getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public int getValue() {
        return this.value;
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

    public void setType(int i) {
        this.type = i;
    }

    public void setValue(int i) {
        this.value = i;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeInt(this.value);
        parcel.writeByte(this.inBuild ? (byte) 1 : 0);
        parcel.writeInt(this.type);
    }

    public BrushQuickParamItem(Parcel parcel) {
        this.id = parcel.readString();
        this.value = parcel.readInt();
        this.inBuild = parcel.readByte() != 0;
        this.type = parcel.readInt();
    }

    public int compareTo(Object obj) {
        if (obj instanceof BrushQuickParamItem) {
            BrushQuickParamItem brushQuickParamItem = (BrushQuickParamItem) obj;
            if (brushQuickParamItem.getValue() > this.value) {
                return -1;
            }
            if (brushQuickParamItem.getValue() < this.value) {
                return 1;
            }
        }
        return 0;
    }
}
