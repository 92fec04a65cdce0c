package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 获取会员列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberPkgResult extends ResultBase {

    private ArrayList<MemberPkgItem> data;

    public ArrayList<MemberPkgItem> getData() {
        return data;
    }

    public void setData(ArrayList<MemberPkgItem> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MemberPkgItem {

        private int draftCount;

        private int freeFlower;

        private int howManyMonth;
        private String menuContent;

        private int multiPic;

        private int orgWorldCoinPrice;

        private boolean selected;

        private int vipId;

        private int vipLevel;

        private int worldCoinPrice;

        public int getDraftCount() {
            return this.draftCount;
        }

        public int getFreeFlower() {
            return this.freeFlower;
        }

        public int getHowManyMonth() {
            return this.howManyMonth;
        }

        public String getMenuContent() {
            return this.menuContent;
        }

        public int getMultiPic() {
            return this.multiPic;
        }

        public int getOrgWorldCoinPrice() {
            return this.orgWorldCoinPrice;
        }

        public int getVipId() {
            return this.vipId;
        }

        public int getVipLevel() {
            return this.vipLevel;
        }

        public int getWorldCoinPrice() {
            return this.worldCoinPrice;
        }

        public boolean isSelected() {
            return this.selected;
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

        public void setOrgWorldCoinPrice(int orgWorldCoinPrice) {
            this.orgWorldCoinPrice = orgWorldCoinPrice;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public void setWorldCoinPrice(int worldCoinPrice) {
            this.worldCoinPrice = worldCoinPrice;
        }
    }
}
