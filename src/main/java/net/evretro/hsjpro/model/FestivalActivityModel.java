package net.evretro.hsjpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 节日活动模型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FestivalActivityModel implements Parcelable
{
    /**
     * 活动的id
     */
    private int id;
    /**
     * 时间信息
     */
    private TimeInfo timeInfo;
    /**
     * 背景图链接
     */
    private String backgroundUrl;
    /**
     * 活动图标的链接
     */
    private String iconUrl;
    /**
     * 按钮列表
     */
    private ArrayList<ButtonItem> buttons;
    /**
     * 显示的频率
     */
    private int showFrequency;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeParcelable(this.timeInfo, flags);
        dest.writeString(this.backgroundUrl);
        dest.writeString(this.iconUrl);
        dest.writeTypedList(this.buttons);
        dest.writeInt(this.showFrequency);
    }

    public FestivalActivityModel()
    {
    }

    public FestivalActivityModel(Parcel in)
    {
        this.id = in.readInt();
        this.timeInfo = in.readParcelable(TimeInfo.class.getClassLoader());
        this.backgroundUrl = in.readString();
        this.iconUrl = in.readString();
        this.buttons = in.createTypedArrayList(ButtonItem.CREATOR);
        this.showFrequency = in.readInt();
    }

    public static final Parcelable.Creator<FestivalActivityModel> CREATOR = new Parcelable.Creator<FestivalActivityModel>()
    {
        @Override
        public FestivalActivityModel createFromParcel(Parcel source)
        {
            return new FestivalActivityModel(source);
        }

        @Override
        public FestivalActivityModel[] newArray(int size)
        {
            return new FestivalActivityModel[size];
        }
    };

    public String getBackgroundUrl()
    {
        return backgroundUrl;
    }

    public ArrayList<ButtonItem> getButtons()
    {
        return buttons;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public int getId()
    {
        return id;
    }

    public int getShowFrequency()
    {
        return showFrequency;
    }

    public TimeInfo getTimeInfo()
    {
        return timeInfo;
    }

    public void setBackgroundUrl(String backgroundUrl)
    {
        this.backgroundUrl = backgroundUrl;
    }

    public void setButtons(ArrayList<ButtonItem> buttons)
    {
        this.buttons = buttons;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setShowFrequency(int showFrequency)
    {
        this.showFrequency = showFrequency;
    }

    public void setTimeInfo(TimeInfo timeInfo)
    {
        this.timeInfo = timeInfo;
    }

    /**
     * 按钮信息
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ButtonItem implements Parcelable
    {
        /**
         * 按钮区域的最小x坐标
         */
        private float x1;
        /**
         * 按钮区域的最小y坐标
         */
        private float y1;
        /**
         * 按钮区域的最大x坐标
         */
        private float x2;
        /**
         * 按钮区域的最大y坐标
         */
        private float y2;
        /**
         * 类型
         */
        private int type;
        /**
         * 打开的链接
         */
        private String link;

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeFloat(this.x1);
            dest.writeFloat(this.y1);
            dest.writeFloat(this.x2);
            dest.writeFloat(this.y2);
            dest.writeInt(this.type);
            dest.writeString(this.link);
        }

        public ButtonItem()
        {
        }

        public ButtonItem(Parcel in)
        {
            this.x1 = in.readFloat();
            this.y1 = in.readFloat();
            this.x2 = in.readFloat();
            this.y2 = in.readFloat();
            this.type = in.readInt();
            this.link = in.readString();
        }

        public static final Parcelable.Creator<ButtonItem> CREATOR = new Parcelable.Creator<ButtonItem>()
        {
            @Override
            public ButtonItem createFromParcel(Parcel source)
            {
                return new ButtonItem(source);
            }

            @Override
            public ButtonItem[] newArray(int size)
            {
                return new ButtonItem[size];
            }
        };

        public String getLink()
        {
            return link;
        }

        public int getType()
        {
            return type;
        }

        public float getX1()
        {
            return x1;
        }

        public float getX2()
        {
            return x2;
        }

        public float getY1()
        {
            return y1;
        }

        public float getY2()
        {
            return y2;
        }

        public void setLink(String link)
        {
            this.link = link;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public void setX1(float x1)
        {
            this.x1 = x1;
        }

        public void setX2(float x2)
        {
            this.x2 = x2;
        }

        public void setY1(float y1)
        {
            this.y1 = y1;
        }

        public void setY2(float y2)
        {
            this.y2 = y2;
        }
    }

    /**
     * 时间信息
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TimeInfo implements Parcelable
    {
        /**
         * 开始时间
         */
        private String startAt;
        /**
         * 结束时间
         */
        private String endAt;

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.startAt);
            dest.writeString(this.endAt);
        }

        public TimeInfo()
        {
        }

        public TimeInfo(Parcel in)
        {
            this.startAt = in.readString();
            this.endAt = in.readString();
        }

        public static final Parcelable.Creator<TimeInfo> CREATOR = new Parcelable.Creator<TimeInfo>()
        {
            @Override
            public TimeInfo createFromParcel(Parcel source)
            {
                return new TimeInfo(source);
            }

            @Override
            public TimeInfo[] newArray(int size)
            {
                return new TimeInfo[size];
            }
        };

        public String getEndAt()
        {
            return endAt;
        }

        public String getStartAt()
        {
            return startAt;
        }

        public void setEndAt(String endAt)
        {
            this.endAt = endAt;
        }

        public void setStartAt(String startAt)
        {
            this.startAt = startAt;
        }
    }

}
