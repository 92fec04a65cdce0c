/*
 * Adds a paint count to the shared user fields and keeps it across parceling by appending it after
 * the base fields. writeToParcel calls the base writer first and the Parcel constructor calls
 * super(in) first, so both sides reach paintCount at the same position. Its own CREATOR makes a
 * parceled TeaUser come back as a TeaUser with that count.
 */
package net.evretro.hsjpro.model.result.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeaUser extends BaseUser {
    private int paintCount;

    public int getPaintCount() {
        return paintCount;
    }

    public void setPaintCount(int paintCount) {
        this.paintCount = paintCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.paintCount);
    }

    public TeaUser() {
    }

    protected TeaUser(Parcel in) {
        super(in);
        this.paintCount = in.readInt();
    }

    public static final Parcelable.Creator<TeaUser> CREATOR = new Parcelable.Creator<TeaUser>() {
        @Override
        public TeaUser createFromParcel(Parcel source) {
            return new TeaUser(source);
        }

        @Override
        public TeaUser[] newArray(int size) {
            return new TeaUser[size];
        }
    };
}
