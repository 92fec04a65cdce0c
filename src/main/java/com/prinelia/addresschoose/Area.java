/*
 * Models one area entry with a name, numeric id and level, and implements Parcelable so an Area
 * can travel in an Intent bundle and be rebuilt through CREATOR.
 */
package com.prinelia.addresschoose;

import android.os.Parcel;
import android.os.Parcelable;

public class Area implements Parcelable {

    private String name;
    private int id;
    private int level;

    int getId() {
        return id;
    }

    String getName() {
        return name;
    }

    void setLevel(int level) {
        this.level = level;
    }

    void setId(int id) {
        this.id = id;
    }

    void setName(String name) {
        this.name = name;
    }

    Area() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as name, id, level, and the private Parcel constructor reads them
        // back in exactly this order, so both sides must change together or the values come back
        // shifted.
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeInt(this.level);
    }


    private Area(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.level = in.readInt();
    }

    public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel source) {
            return new Area(source);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

}
