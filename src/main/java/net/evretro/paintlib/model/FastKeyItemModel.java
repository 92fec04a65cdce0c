/*
 * Pairs a FastKeyType with a current position and a list of KeyFunc entries, and can be sent
 * through an Android Parcel. The CREATOR builds instances from a Parcel through the Parcel
 * constructor and allocates typed arrays. writeToParcel writes only the position, and the Parcel
 * constructor reads exactly that one int back. Any field added to the parcel must be written and
 * read in the same order in both places.
 */
package net.evretro.paintlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.evretro.paintlib.enums.FastKeyType;

public class FastKeyItemModel implements Parcelable {
    public static final Parcelable.Creator<FastKeyItemModel> CREATOR = new Parcelable.Creator<FastKeyItemModel>() {

        @Override // android.os.Parcelable.Creator
        public FastKeyItemModel createFromParcel(Parcel source) {
            return new FastKeyItemModel(source);
        }

        @Override // android.os.Parcelable.Creator
        public FastKeyItemModel[] newArray(int size) {
            return new FastKeyItemModel[size];
        }
    };
    private int curPostion;
    private FastKeyType fastKeyType;
    private ArrayList<KeyFuncs.KeyFunc> keyFuncs;

    public FastKeyItemModel() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public int getCurPostion() {
        return this.curPostion;
    }

    public FastKeyType getFastKeyType() {
        return this.fastKeyType;
    }

    public ArrayList<KeyFuncs.KeyFunc> getKeyFuncs() {
        return this.keyFuncs;
    }

    public void setCurPostion(int curPostion2) {
        this.curPostion = curPostion2;
    }

    public void setFastKeyType(FastKeyType fastKeyType2) {
        this.fastKeyType = fastKeyType2;
    }

    public void setKeyFuncs(ArrayList<KeyFuncs.KeyFunc> keyFuncs2) {
        this.keyFuncs = keyFuncs2;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.curPostion);
    }

    public FastKeyItemModel(FastKeyType fastKeyType2, int curPostion2) {
        this.fastKeyType = fastKeyType2;
        this.curPostion = curPostion2;
    }

    /**
     * Reads the one int that writeToParcel writes; fastKeyType and keyFuncs are left at their
     * defaults.
     */
    public FastKeyItemModel(Parcel in) {
        this.curPostion = in.readInt();
    }
}
