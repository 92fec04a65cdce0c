package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BrushQuickParamSaveModel implements Parcelable {
    public static final Creator<BrushQuickParamSaveModel> CREATOR = new Creator<BrushQuickParamSaveModel>() {
        public BrushQuickParamSaveModel createFromParcel(Parcel parcel) {
            return new BrushQuickParamSaveModel(parcel);
        }

        public BrushQuickParamSaveModel[] newArray(int i) {
            return new BrushQuickParamSaveModel[i];
        }
    };
    private ArrayList<BrushQuickParamModel> datas;

    public BrushQuickParamSaveModel() {
    }

    public int describeContents() {
        return 0;
    }

    public ArrayList<BrushQuickParamModel> getDatas() {
        return this.datas;
    }

    public void setDatas(ArrayList<BrushQuickParamModel> arrayList) {
        this.datas = arrayList;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.datas);
    }

    public BrushQuickParamSaveModel(Parcel parcel) {
        this.datas = parcel.createTypedArrayList(BrushQuickParamModel.CREATOR);
    }
}
