package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryBurshModel implements Parcelable {
    /**
     * 笔刷的ID
     */
    private String brushId;
    /**
     * 最后使用时间
     */
    private long lastUseTime;
    /**
     * 是否是置顶
     */
    private int isTop;

    public HistoryBurshModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brushId);
        dest.writeInt(this.isTop);
        dest.writeLong(this.lastUseTime);

    }

    public HistoryBurshModel(Parcel in)
    {
        this.brushId =in.readString();
        this.isTop=in.readInt();
        this.lastUseTime=in.readLong();
    }
    public static final Parcelable.Creator<HistoryBurshModel> CREATOR = new Parcelable.Creator<HistoryBurshModel>()
    {
        @Override
        public HistoryBurshModel createFromParcel(Parcel source) {
            return new HistoryBurshModel(source);
        }

        @Override
        public HistoryBurshModel[] newArray(int size) {
            return new HistoryBurshModel[size];
        }
    };

    public String getBrushId() {
        return brushId;
    }

    public int getIsTop() {
        return isTop;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setBrushId(String brushId) {
        this.brushId = brushId;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }
}
