/*
 * Holds the result of a VIP order query. Jackson fills a single DataBean with the order's ids,
 * times, status, amount and payment fields. DataBean implements Parcelable so the same object can
 * be passed between Android components. Writing and reading the parcel must keep the same field
 * order, because a Parcel stores values by position and not by name.
 */
package net.evretro.hsjpro.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VipQueryOrderResult extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Parcelable {

        /**
         * Required by the Parcelable contract. createFromParcel delegates to the Parcel
         * constructor, and newArray returns an array of the given size filled with nulls.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel parcel) {
                return new DataBean(parcel);
            }

            @Override
            public DataBean[] newArray(int i) {
                return new DataBean[i];
            }
        };

        private int id;
        private int vipId;
        private int toUserId;
        private int userId;
        private String createTime;
        private String payTime;
        private int status;
        private String thirdId;
        private int amount;
        private int payType;
        private int app;
        private int platform;

        /**
         * Needed because declaring the Parcel constructor removes the implicit no-argument one.
         * Jackson instantiates the bean through this constructor before calling the setters.
         */
        public DataBean() {
        }

        public int getAmount() {
            return amount;
        }

        public int getApp() {
            return app;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public String getPayTime() {
            return payTime;
        }

        public int getPayType() {
            return payType;
        }

        public int getPlatform() {
            return platform;
        }

        public int getStatus() {
            return status;
        }

        public String getThirdId() {
            return thirdId;
        }

        public int getToUserId() {
            return toUserId;
        }

        public int getUserId() {
            return userId;
        }

        public int getVipId() {
            return vipId;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setApp(int app) {
            this.app = app;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        /**
         * Returns 0 because no member is a file descriptor or other special object.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all twelve members, nine ints and three strings, in a fixed order, and the flags
         * argument is not used. Adding a member means adding a write here and a read at the same
         * position in the Parcel constructor; otherwise every later value is read into the wrong
         * field.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.id);
            parcel.writeInt(this.vipId);
            parcel.writeInt(this.toUserId);
            parcel.writeInt(this.userId);
            // writeString accepts null and readString returns null for it, so an absent time
            // survives the round trip.
            parcel.writeString(this.createTime);
            parcel.writeString(this.payTime);
            parcel.writeInt(this.status);
            parcel.writeString(this.thirdId);
            parcel.writeInt(this.amount);
            parcel.writeInt(this.payType);
            parcel.writeInt(this.app);
            parcel.writeInt(this.platform);
        }

        /**
         * Reads in exactly the order writeToParcel wrote. For example, the fifth read is
         * createTime, a string, matching the fifth write.
         */
        public DataBean(Parcel parcel) {
            this.id = parcel.readInt();
            this.vipId = parcel.readInt();
            this.toUserId = parcel.readInt();
            this.userId = parcel.readInt();
            this.createTime = parcel.readString();
            this.payTime = parcel.readString();
            this.status = parcel.readInt();
            this.thirdId = parcel.readString();
            this.amount = parcel.readInt();
            this.payType = parcel.readInt();
            this.app = parcel.readInt();
            this.platform = parcel.readInt();
        }
    }

}
