package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZoneBean implements Parcelable {
    private String name;
    private String subName;
    private String code;
    private String group;

    public ZoneBean() {
    }

    public String getCode() {
        return code;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeString(this.code);
        dest.writeString(this.group);
    }

    protected ZoneBean(Parcel in) {
        this.name = in.readString();
        this.subName = in.readString();
        this.code = in.readString();
        this.group = in.readString();
    }

    public static final Creator<ZoneBean> CREATOR = new Creator<ZoneBean>() {
        @Override
        public ZoneBean createFromParcel(Parcel source) {
            return new ZoneBean(source);
        }

        @Override
        public ZoneBean[] newArray(int size) {
            return new ZoneBean[size];
        }
    };
}
