/*
 * Maps a JSON response carrying one page of draft entries onto Java objects. Jackson fills the
 * data list with SelectDraftItem instances through their setters and sets the hasMore flag. The
 * annotation drops any JSON properties that have no matching member. Callers read the list and use
 * hasMore to decide whether another page exists.
 */
package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectDraftResult extends ResultBase {

    /**
     * Jackson binds this through isHasMore and setHasMore under the property name hasMore. If the
     * response omits it, the field keeps the primitive default false.
     */
    private boolean hasMore;
    /**
     * Stays null when the JSON has no data property, so callers must check it before iterating. An
     * empty JSON array yields an empty list instead.
     */
    private ArrayList<SelectDraftItem> data;

    public ArrayList<SelectDraftItem> getData() {
        return data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(ArrayList<SelectDraftItem> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * One entry of the list. Every numeric member is a primitive int, so a missing or null JSON
     * value leaves it at 0 rather than null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SelectDraftItem {

        private int categoryId;
        private int chargeType;
        private String coverUrl;
        /**
         * Both time members are kept as the raw strings from the response, and nothing here parses
         * or checks their format.
         */
        private String createTime;
        private int downloadCount;
        private int id;
        private int orderSeq;
        private int recommendType;
        private int showHsj;
        private int showPro;
        private int showXm;
        private int status;
        private String updateTime;

        public int getCategoryId() {
            return categoryId;
        }

        public int getChargeType() {
            return chargeType;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public int getId() {
            return id;
        }

        public int getOrderSeq() {
            return orderSeq;
        }

        public int getRecommendType() {
            return recommendType;
        }

        public int getShowHsj() {
            return showHsj;
        }

        public int getShowPro() {
            return showPro;
        }

        public int getShowXm() {
            return showXm;
        }

        public int getStatus() {
            return status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setChargeType(int chargeType) {
            this.chargeType = chargeType;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOrderSeq(int orderSeq) {
            this.orderSeq = orderSeq;
        }

        public void setRecommendType(int recommendType) {
            this.recommendType = recommendType;
        }

        public void setShowHsj(int showHsj) {
            this.showHsj = showHsj;
        }

        public void setShowPro(int showPro) {
            this.showPro = showPro;
        }

        public void setShowXm(int showXm) {
            this.showXm = showXm;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
