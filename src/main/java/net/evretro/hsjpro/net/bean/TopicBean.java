package net.evretro.hsjpro.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.evretro.hsjpro.model.result.ResultBase;

/**
 * A page of topics (tags a work is published under): the topics, the next page's index and whether
 * there are more.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicBean extends ResultBase {

    private List<DataBean> data;
    private String pageIndex;
    private boolean hasMore;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * One topic. level is the user's standing in it (below 1: not subscribed); minLimitLevel is the
     * user level needed to publish in it, needSubsribe 1 means subscribing is needed too; selected is
     * the list's choice, kept on the device.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean implements Parcelable {
        private int id;
        private String name;
        private String description;
        private String coverUrl;
        private String clickUrl;
        private String admins;
        private int level;
        private int minLimitLevel;
        private int needSubsribe;
        private int status;
        private int memberCount;
        private int workCount;
        private int defaultTab;
        private boolean isBoutique;
        private boolean selected;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            description = in.readString();
            coverUrl = in.readString();
            clickUrl = in.readString();
            admins = in.readString();
            level = in.readInt();
            minLimitLevel = in.readInt();
            needSubsribe = in.readInt();
            status = in.readInt();
            memberCount = in.readInt();
            workCount = in.readInt();
            defaultTab = in.readInt();
            isBoutique = in.readByte() != 0;
            selected = in.readByte() != 0;
        }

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
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(coverUrl);
            dest.writeString(clickUrl);
            dest.writeString(admins);
            dest.writeInt(level);
            dest.writeInt(minLimitLevel);
            dest.writeInt(needSubsribe);
            dest.writeInt(status);
            dest.writeInt(memberCount);
            dest.writeInt(workCount);
            dest.writeInt(defaultTab);
            dest.writeByte((byte) (isBoutique ? 1 : 0));
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getAdmins() {
            return admins;
        }

        public void setAdmins(String admins) {
            this.admins = admins;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getMinLimitLevel() {
            return minLimitLevel;
        }

        public void setMinLimitLevel(int minLimitLevel) {
            this.minLimitLevel = minLimitLevel;
        }

        public int getNeedSubsribe() {
            return needSubsribe;
        }

        public void setNeedSubsribe(int needSubsribe) {
            this.needSubsribe = needSubsribe;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getWorkCount() {
            return workCount;
        }

        public int getDefaultTab() {
            return defaultTab;
        }

        public void setDefaultTab(int defaultTab) {
            this.defaultTab = defaultTab;
        }

        public boolean isIsBoutique() {
            return isBoutique;
        }

        public void setIsBoutique(boolean isBoutique) {
            this.isBoutique = isBoutique;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
