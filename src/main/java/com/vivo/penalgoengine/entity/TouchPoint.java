/*
 * Holds one sampled input point: its action, type, position, pressure and time. It is parcelable
 * so that lists of it can travel inside ShapeData. writeToParcel and the Parcel constructor handle
 * the fields in one fixed order: action, type, x, y, pressure, time.
 */
package com.vivo.penalgoengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TouchPoint implements Parcelable {

    public int action;//动作
    /**
     * Points built with the no-argument constructor start with type 1; the Parcel constructor
     * overwrites it with the stored value.
     */
    public int type = 1;//类型
    public float x;//x坐标
    public float y;//y坐标
    public float pressure;//压力

    public TouchPoint() {

    }

    @Override
    public String toString() {
        return "TouchPoint{" +
                "action=" + action +
                ", type=" + type +
                ", x=" + x +
                ", y=" + y +
                ", pressure=" + pressure +
                ", time=" + time +
                '}';
    }

    /**
     * Although declared after toString, time is still printed there and parceled as the last
     * field.
     */
    public long time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(type);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(pressure);
        dest.writeLong(time);
    }

    /**
     * Reads must mirror writeToParcel exactly, three ints or floats between the two longs' worth
     * of data; a reordering would silently shift values into the wrong fields.
     */
    public TouchPoint(Parcel in) {
        action = in.readInt();
        type = in.readInt();
        x = in.readFloat();
        y = in.readFloat();
        pressure = in.readFloat();
        time = in.readLong();
    }

    public static final Parcelable.Creator<TouchPoint> CREATOR = new Parcelable.Creator<TouchPoint>() {
        public TouchPoint createFromParcel(Parcel in) {
            return new TouchPoint(in);
        }

        public TouchPoint[] newArray(int size) {
            return new TouchPoint[size];
        }
    };
}
