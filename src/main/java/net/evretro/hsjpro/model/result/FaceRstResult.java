package net.evretro.hsjpro.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 人脸识别结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FaceRstResult extends ResultBase {


    private BeanData data;

    public BeanData getData() {
        return data;
    }

    public void setData(BeanData data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BeanData implements Parcelable {
        public BeanData() {
        }

        public BeanData(Parcel parcel) {
            id = parcel.readInt();
            userId = parcel.readInt();
            createTime = parcel.readString();
            faceId = parcel.readString();
            status = parcel.readInt();
            name = parcel.readString();
            idNo = parcel.readString();
            similarity = parcel.readString();
            liveRate = parcel.readString();
            txRst = parcel.readString();
            lastSecond = parcel.readLong();
        }

        public static final Creator<BeanData> CREATOR = new Creator<BeanData>() {
            @Override
            public BeanData createFromParcel(Parcel parcel) {
                return new BeanData(parcel);
            }

            @Override
            public BeanData[] newArray(int size) {
                return new BeanData[size];
            }
        };

        private String createTime;
        private String faceId;
        private int id;
        private String idNo;
        private long lastSecond;
        private String liveRate;
        private String name;
        private String similarity;
        private int status;
        private String txRst;
        private int userId;

        public String getCreateTime() {
            return createTime;
        }

        public String getFaceId() {
            return faceId;
        }

        public int getId() {
            return id;
        }

        public String getIdNo() {
            return idNo;
        }

        public long getLastSecond() {
            return lastSecond;
        }

        public String getLiveRate() {
            return liveRate;
        }

        public String getName() {
            return name;
        }

        public String getSimilarity() {
            return similarity;
        }

        public int getStatus() {
            return status;
        }

        public String getTxRst() {
            return txRst;
        }

        public int getUserId() {
            return userId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFaceId(String faceId) {
            this.faceId = faceId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public void setLastSecond(long lastSecond) {
            this.lastSecond = lastSecond;
        }

        public void setLiveRate(String liveRate) {
            this.liveRate = liveRate;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSimilarity(String similarity) {
            this.similarity = similarity;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTxRst(String txRst) {
            this.txRst = txRst;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(id);
            parcel.writeInt(userId);
            parcel.writeString(createTime);
            parcel.writeString(faceId);
            parcel.writeInt(status);
            parcel.writeString(name);
            parcel.writeString(idNo);
            parcel.writeString(similarity);
            parcel.writeString(liveRate);
            parcel.writeString(txRst);
            parcel.writeLong(lastSecond);
        }
    }
}
