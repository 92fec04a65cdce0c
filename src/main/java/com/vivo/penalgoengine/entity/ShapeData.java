/*
 * Carries one shape's type code and its list of touch points across Android Parcel boundaries.
 * writeToParcel writes the type, then the point list, and the Parcel constructor reads them back
 * in that same order, rebuilding each point through TouchPoint.CREATOR.
 */
package com.vivo.penalgoengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShapeData implements Parcelable {
    public int type;//图形的类型
    public List<TouchPoint> touchPoints;//图形的点

    public ShapeData() {

    }

    @Override
    public String toString() {
        return "ShapeData{" +
                "type=" + type +
                ", touchPoints=" + touchPoints +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // Must stay in step with the reads in ShapeData(Parcel); adding a field means adding it at
        // the same position in both places.
        dest.writeTypedList(touchPoints);
    }

    public ShapeData(Parcel in) {
        type = in.readInt();
        // A null list written by writeTypedList comes back here as null, not as an empty list.
        touchPoints = in.createTypedArrayList(TouchPoint.CREATOR);
    }

    public static final Parcelable.Creator<ShapeData> CREATOR = new Parcelable.Creator<ShapeData>() {
        public ShapeData createFromParcel(Parcel in) {
            return new ShapeData(in);
        }

        public ShapeData[] newArray(int size) {
            return new ShapeData[size];
        }
    };
}
