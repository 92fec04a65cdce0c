package net.evretro.hsj.addresspicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One place of the area tree the chooser walks (province, city, district, town): handed from one chooser screen to
 * the next. (com.prinelia.addresschoose.Area is the other copy's; this package's chooser is the one the app opens.)
 */
public class Area implements Parcelable {

    private String name;
    private int id;
    private int level;

    public Area() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(level);
    }

    private Area(Parcel in) {
        name = in.readString();
        id = in.readInt();
        level = in.readInt();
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
