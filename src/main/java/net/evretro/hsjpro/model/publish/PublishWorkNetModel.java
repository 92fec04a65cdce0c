/*
 * Models the work record of a publish payload, bound from JSON by Jackson, with two nested value
 * classes for the entities it belongs to and for multi-member details. Plain fields hold titles, a
 * schedule time string and several integer codes, and the nested classes are reached only through
 * getBelongs and getMultiInfo. Nothing here is Parcelable, so only JSON binding and direct setters
 * populate it.
 */
package net.evretro.hsjpro.model.publish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishWorkNetModel {
    private Belongs belongs;
    private MultiInfo multiInfo;
    /**
     * Primitive int fields read as 0 when the JSON key is absent, so a missing value and an
     * explicit 0 look the same to callers.
     */
    private int noScreenshot;
    private String realTitle;
    private int recommendStyle;
    private int recommendType;
    /**
     * Kept as the raw string from JSON; this class does no parsing or format checking.
     */
    private String scheduleTime;
    private int status;
    private int targetType;
    private String title;

    public Belongs getBelongs() {
        return belongs;
    }

    public MultiInfo getMultiInfo() {
        return multiInfo;
    }

    public int getNoScreenshot() {
        return noScreenshot;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public int getRecommendStyle() {
        return recommendStyle;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public void setBelongs(Belongs belongs) {
        this.belongs = belongs;
    }

    public void setMultiInfo(MultiInfo multiInfo) {
        this.multiInfo = multiInfo;
    }

    public void setNoScreenshot(int noScreenshot) {
        this.noScreenshot = noScreenshot;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public void setRecommendStyle(int recommendStyle) {
        this.recommendStyle = recommendStyle;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static  class Belongs {
        /**
         * List fields stay null, not empty, when the key is missing, so readers need a null check
         * before iterating.
         */
        private ArrayList<Integer> albumIds;
        private int courseId;
        private ArrayList<Integer> factionIds;
        private ArrayList<Integer> ideaIds;

        public Belongs() { }

        public ArrayList<Integer> getAlbumIds() {
            return albumIds;
        }

        public int getCourseId() {
            return courseId;
        }

        public ArrayList<Integer> getFactionIds() {
            return factionIds;
        }

        public ArrayList<Integer> getIdeaIds() {
            return ideaIds;
        }

        public void setAlbumIds(ArrayList<Integer> albumIds) {
            this.albumIds = albumIds;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setFactionIds(ArrayList<Integer> factionIds) {
            this.factionIds = factionIds;
        }

        public void setIdeaIds(ArrayList<Integer> ideaIds) {
            this.ideaIds = ideaIds;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MultiInfo {
        private ArrayList<Integer> memberPaintCount;
        private int roomId;
        private ArrayList<Integer> roomMemberIds;

        public MultiInfo() { }

        public ArrayList<Integer> getMemberPaintCount() {
            return memberPaintCount;
        }

        public int getRoomId() {
            return roomId;
        }

        public ArrayList<Integer> getRoomMemberIds() {
            return roomMemberIds;
        }

        public void setMemberPaintCount(ArrayList<Integer> memberPaintCount) {
            this.memberPaintCount = memberPaintCount;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setRoomMemberIds(ArrayList<Integer> roomMemberIds) {
            this.roomMemberIds = roomMemberIds;
        }
    }

}
