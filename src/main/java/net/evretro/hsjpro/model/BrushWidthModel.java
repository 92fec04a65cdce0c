package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BrushWidthModel implements Parcelable {
    public static final Creator<BrushWidthModel> CREATOR = new Creator<BrushWidthModel>() {
        public BrushWidthModel createFromParcel(Parcel parcel) {
            return new BrushWidthModel(parcel);
        }

        public BrushWidthModel[] newArray(int i) {
            return new BrushWidthModel[i];
        }
    };
    private String brushId;
    private ArrayList<BrushWidthItem> items;

    public BrushWidthModel() {
    }

    public int describeContents() {
        return 0;
    }

    public String getBrushId() {
        return this.brushId;
    }

    public ArrayList<BrushWidthItem> getItems() {
        return this.items;
    }

    public void setBrushId(String str) {
        this.brushId = str;
    }

    public void setItems(ArrayList<BrushWidthItem> arrayList) {
        this.items = arrayList;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.brushId);
        parcel.writeTypedList(this.items);
    }

    public BrushWidthModel(Parcel parcel) {
        this.brushId = parcel.readString();
        this.items = parcel.createTypedArrayList(BrushWidthItem.CREATOR);
    }
}
