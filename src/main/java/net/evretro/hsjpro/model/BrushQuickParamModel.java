package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BrushQuickParamModel implements Parcelable {
    public static final Creator<BrushQuickParamModel> CREATOR = new Creator<BrushQuickParamModel>() {
        public BrushQuickParamModel createFromParcel(Parcel parcel) {
            return new BrushQuickParamModel(parcel);
        }

        public BrushQuickParamModel[] newArray(int i) {
            return new BrushQuickParamModel[i];
        }
    };
    private String brushId;
    private ArrayList<BrushQuickParamItem> items;

    public BrushQuickParamModel() {
    }

    public int describeContents() {
        return 0;
    }

    public String getBrushId() {
        return this.brushId;
    }

    public ArrayList<BrushQuickParamItem> getItems() {
        return this.items;
    }

    public void setBrushId(String str) {
        this.brushId = str;
    }

    public void setItems(ArrayList<BrushQuickParamItem> arrayList) {
        this.items = arrayList;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.brushId);
        parcel.writeTypedList(this.items);
    }

    public BrushQuickParamModel(Parcel parcel) {
        this.brushId = parcel.readString();
        this.items = parcel.createTypedArrayList(BrushQuickParamItem.CREATOR);
    }
}
