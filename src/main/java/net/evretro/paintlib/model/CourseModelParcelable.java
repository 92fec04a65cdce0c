package net.evretro.paintlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The course a draft is made for, handed to the draft screen in an Intent. */
public class CourseModelParcelable implements Parcelable {
    private int id;
    private String name;
    private boolean select;

    public CourseModelParcelable() {
    }

    protected CourseModelParcelable(Parcel in) {
        id = in.readInt();
        name = in.readString();
        select = in.readByte() != 0;
    }

    public static final Creator<CourseModelParcelable> CREATOR = new Creator<CourseModelParcelable>() {
        @Override
        public CourseModelParcelable createFromParcel(Parcel in) {
            return new CourseModelParcelable(in);
        }

        @Override
        public CourseModelParcelable[] newArray(int size) {
            return new CourseModelParcelable[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (select ? 1 : 0));
    }
}
