package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BrushWidthSaveModel implements Parcelable {
    public static final Creator<BrushWidthSaveModel> CREATOR = new Creator<BrushWidthSaveModel>() {
        public BrushWidthSaveModel createFromParcel(Parcel parcel) {
            return new BrushWidthSaveModel(parcel);
        }

        public BrushWidthSaveModel[] newArray(int i) {
            return new BrushWidthSaveModel[i];
        }
    };
    private ArrayList<BrushWidthModel> datas;

    public BrushWidthSaveModel() {
    }

    public int describeContents() {
        return 0;
    }

    public ArrayList<BrushWidthModel> getDatas() {
        return this.datas;
    }

    public void setDatas(ArrayList<BrushWidthModel> arrayList) {
        this.datas = arrayList;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.datas);
    }

    public BrushWidthSaveModel(Parcel parcel) {
        this.datas = parcel.createTypedArrayList(BrushWidthModel.CREATOR);
    }
}
