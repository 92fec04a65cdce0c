package net.evretro.hsjpro.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Recommender implements Parcelable {

    private int id;
    private String realName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCertificationSig() {
        return certificationSig;
    }

    public void setCertificationSig(int certificationSig) {
        this.certificationSig = certificationSig;
    }

    public String getCertificationDes() {
        return certificationDes;
    }

    public void setCertificationDes(String certificationDes) {
        this.certificationDes = certificationDes;
    }

    private String nick;
    private String avatar;
    private int sex;
    private int certificationSig;
    private String certificationDes;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    private int vipLevel;

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    private int vipId;

    public int getIsFrost() {
        return isFrost;
    }

    public void setIsFrost(int isFrost) {
        this.isFrost = isFrost;
    }

    private int isFrost;

    public Recommender() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.realName);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.sex);
        dest.writeInt(this.certificationSig);
        dest.writeString(this.certificationDes);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.vipId);
        dest.writeInt(this.isFrost);
    }

    protected Recommender(Parcel in) {
        this.id = in.readInt();
        this.realName = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.sex = in.readInt();
        this.certificationSig = in.readInt();
        this.certificationDes = in.readString();
        this.vipLevel = in.readInt();
        this.vipId = in.readInt();
        this.isFrost = in.readInt();
    }

    public static final Parcelable.Creator<Recommender> CREATOR = new Parcelable.Creator<Recommender>() {
        @Override
        public Recommender createFromParcel(Parcel source) {
            return new Recommender(source);
        }

        @Override
        public Recommender[] newArray(int size) {
            return new Recommender[size];
        }
    };
}
