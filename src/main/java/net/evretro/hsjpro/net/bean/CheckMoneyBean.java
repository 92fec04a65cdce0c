/*
 * Jackson-bound result whose data object carries a balance, two rates, a real name and three
 * account flags, and can also be written to and rebuilt from an Android Parcel. Unknown JSON
 * properties are ignored at both levels.
 */
package net.evretro.hsjpro.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckMoneyBean extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Parcelable {

        private float money;
        private String realName;
        private float rmbRate;
        private int worldCoinRate;
        private boolean isWxBinded;
        private boolean isPayPwdSeted;
        private boolean isPhoneSeted;

        /**
         * No-argument constructor used by Jackson; the Parcel constructor below is the one CREATOR
         * calls.
         */
        public DataBean() {
        }

        public String getRealName() {
            return realName;
        }

        public float getRmbRate() {
            return rmbRate;
        }

        public int getWorldCoinRate() {
            return worldCoinRate;
        }

        public float getmoney() {
            return money;
        }

        public boolean isIsPayPwdSeted() {
            return isPayPwdSeted;
        }

        public boolean isIsPhoneSeted() {
            return isPhoneSeted;
        }

        public boolean isIsWxBinded() {
            return isWxBinded;
        }

        public void setIsPayPwdSeted(boolean isPayPwdSeted) {
            this.isPayPwdSeted = isPayPwdSeted;
        }

        public void setIsPhoneSeted(boolean isPhoneSeted) {
            this.isPhoneSeted = isPhoneSeted;
        }

        public void setIsWxBinded(boolean isWxBinded) {
            this.isWxBinded = isWxBinded;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRmbRate(float rmbRate) {
            this.rmbRate = rmbRate;
        }

        public void setWorldCoinRate(int worldCoinRate) {
            this.worldCoinRate = worldCoinRate;
        }

        public void setmoney(float money) {
            this.money = money;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: float, string, float, int,
         * then three flag bytes. Changing the order on one side without the other shifts every
         * later value.
         */
        public DataBean(Parcel in) {
            money = in.readFloat();
            realName = in.readString();
            rmbRate = in.readFloat();
            worldCoinRate = in.readInt();
            // Any nonzero byte reads back as true; writeToParcel writes 1 or 0.
            isWxBinded = in.readByte() != 0;
            isPayPwdSeted = in.readByte() != 0;
            isPhoneSeted = in.readByte() != 0;

        }

        /**
         * Android finds this static CREATOR field by name to rebuild DataBean from a Parcel;
         * newArray allocates an array of nulls.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means no file descriptors are among the written contents.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(money);
            // A null realName is written as a null string and read back as null.
            dest.writeString(realName);
            dest.writeFloat(rmbRate);
            dest.writeInt(worldCoinRate);
            dest.writeByte((byte) (isWxBinded ? 1 : 0));
            dest.writeByte((byte) (isPayPwdSeted ? 1 : 0));
            dest.writeByte((byte) (isPhoneSeted ? 1 : 0));

        }
    }
}
