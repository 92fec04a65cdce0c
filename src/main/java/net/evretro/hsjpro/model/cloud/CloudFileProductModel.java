package net.evretro.hsjpro.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudFileProductModel implements Parcelable {

    private int id;
    private String title;
    private int userId;
    private CloudFileProductUserModel user;
    private boolean copyrighted;

    public CloudFileProductModel() {}

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CloudFileProductUserModel getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isCopyrighted() {
        return copyrighted;
    }

    public void setCopyrighted(boolean copyrighted) {
        this.copyrighted = copyrighted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(CloudFileProductUserModel user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public CloudFileProductModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        userId = in.readInt();
        user = in.readParcelable(CloudFileProductUserModel.class.getClassLoader());
        copyrighted = in.readByte() != 0;
    }

    public static final Creator<CloudFileProductModel> CREATOR = new Creator<CloudFileProductModel>() {
        @Override
        public CloudFileProductModel createFromParcel(Parcel in) {
            return new CloudFileProductModel(in);
        }

        @Override
        public CloudFileProductModel[] newArray(int size) {
            return new CloudFileProductModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeInt(userId);
        parcel.writeParcelable(user, i);
        parcel.writeByte((byte) (copyrighted ? 1 : 0));
    }
}
