/*
 * Extends the shared user fields with the counters, profile texts, contact and account details,
 * and VIP data of a full user record, all filled by Jackson from JSON through the setters. The
 * class annotation makes the mapping skip unknown JSON keys instead of failing. UserPrivateItem is
 * the type/value pair that BaseUser keeps in its profile list and searches by type, and VipPackage
 * groups the figures of one VIP package. Dates here stay as the raw strings received; nothing in
 * this class parses them.
 */
package net.evretro.hsjpro.model.result.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HHUser extends BaseUser {
    /**
     * Each count below is an int, so a JSON key that is missing leaves it at 0 rather than null.
     */
    private int factionCount;
    private int attentionCount;
    private int fansCount;
    private int giftCount;
    private int paintAlbumCount;
    private int medalAllCount;
    private int medalGettedCount;
    /**
     * The text fields and times are plain strings and stay null when their key is missing from the
     * JSON.
     */
    private String instruction;
    private String teacherDesc;
    private String backgroundUrl;
    private String phone;
    private String zone;
    private String addr;
    private String createTime;
    private String vipStartTime;
    private String vipExpireTime;
    private int worksCount;
    /**
     * Stored as an int, like isFollow and isBlack in BaseUser; this class does not interpret its
     * values.
     */
    private int isFrost;
    /**
     * Stays null unless the JSON carries a nested object for it, which Jackson then maps into a
     * VipPackage.
     */
    private VipPackage vipPackage;

    public String getAddr() {
        return addr;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFactionCount() {
        return factionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getIsFrost() {
        return isFrost;
    }

    public int getMedalAllCount() {
        return medalAllCount;
    }

    public int getMedalGettedCount() {
        return medalGettedCount;
    }

    public int getPaintAlbumCount() {
        return paintAlbumCount;
    }

    public String getPhone() {
        return phone;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public VipPackage getVipPackage() {
        return vipPackage;
    }

    public String getVipStartTime() {
        return vipStartTime;
    }

    public int getWorksCount() {
        return worksCount;
    }

    /** The teacher's introduction a course page shows under its author. */
    public String getTeacherDesc() {
        return teacherDesc;
    }

    public String getZone() {
        return zone;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFactionCount(int factionCount) {
        this.factionCount = factionCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setIsFrost(int isFrost) {
        this.isFrost = isFrost;
    }

    public void setMedalAllCount(int medalAllCount) {
        this.medalAllCount = medalAllCount;
    }

    public void setMedalGettedCount(int medalGettedCount) {
        this.medalGettedCount = medalGettedCount;
    }

    public void setPaintAlbumCount(int paintAlbumCount) {
        this.paintAlbumCount = paintAlbumCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVipExpireTime(String vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public void setVipPackage(VipPackage vipPackage) {
        this.vipPackage = vipPackage;
    }

    public void setVipStartTime(String vipStartTime) {
        this.vipStartTime = vipStartTime;
    }

    public void setWorksCount(int worksCount) {
        this.worksCount = worksCount;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * One profile entry: type selects the kind of entry and val holds its value as a string, which
     * BaseUser parses with Integer.parseInt for types 17 and 20. combineProfile overwrites entries
     * matched by type and appends only a type it has not found.
     */
    public static class UserPrivateItem {
        private int type;
        private String val;

        public int getType() {
            return type;
        }

        public String getVal() {
            return val;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }

    /**
     * Holds the figures of one VIP package as ints, plus a menuContent string. Its own vipLevel is
     * separate from the vipLevel kept in BaseUser, and unknown JSON keys are skipped here too.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VipPackage {
        private int freeFlower;
        private int vipLevel;
        private int howManyMonth;
        private int worldCoinPrice;
        private String menuContent;
        private int multiPic;
        private int draftCount;

        public int getDraftCount() {
            return draftCount;
        }

        public int getFreeFlower() {
            return freeFlower;
        }

        public int getHowManyMonth() {
            return howManyMonth;
        }

        public String getMenuContent() {
            return menuContent;
        }

        public int getMultiPic() {
            return multiPic;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public int getWorldCoinPrice() {
            return worldCoinPrice;
        }

        public void setDraftCount(int draftCount) {
            this.draftCount = draftCount;
        }

        public void setFreeFlower(int freeFlower) {
            this.freeFlower = freeFlower;
        }

        public void setHowManyMonth(int howManyMonth) {
            this.howManyMonth = howManyMonth;
        }

        public void setMenuContent(String menuContent) {
            this.menuContent = menuContent;
        }

        public void setMultiPic(int multiPic) {
            this.multiPic = multiPic;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public void setWorldCoinPrice(int worldCoinPrice) {
            this.worldCoinPrice = worldCoinPrice;
        }
    }
}
