package net.evretro.hsjpro.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudFileProductUserModel implements Parcelable {

    private int id;
    private String nick;

    public CloudFileProductUserModel() {}

    public int getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public CloudFileProductUserModel(Parcel in) {
        id = in.readInt();
        nick = in.readString();
    }

    public static final Creator<CloudFileProductUserModel> CREATOR = new Creator<CloudFileProductUserModel>() {
        @Override
        public CloudFileProductUserModel createFromParcel(Parcel in) {
            return new CloudFileProductUserModel(in);
        }

        @Override
        public CloudFileProductUserModel[] newArray(int size) {
            return new CloudFileProductUserModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(nick);
    }
}
