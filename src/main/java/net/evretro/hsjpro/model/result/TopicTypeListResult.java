/*
 * Maps a response listing topic types. The data list holds one DataBean per type, each with
 * integer ids, counts and ordering values plus a name and a creation time string.
 */
package net.evretro.hsjpro.model.result;

import java.util.List;

public class TopicTypeListResult extends ResultBase {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declared static so it can be created without an enclosing instance. Its int members default
     * to 0 and its String members to null when absent from the JSON.
     */
    public static class DataBean {

        private int adminId;
        private int app;
        private String createTime;
        private int factionCount;
        private int id;
        private String name;
        private int orderSeq;
        private int status;

        public int getAdminId() {
            return adminId;
        }

        public int getApp() {
            return app;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getFactionCount() {
            return factionCount;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOrderSeq() {
            return orderSeq;
        }

        public int getStatus() {
            return status;
        }

        public void setAdminId(int adminId) {
            this.adminId = adminId;
        }

        public void setApp(int app) {
            this.app = app;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFactionCount(int factionCount) {
            this.factionCount = factionCount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderSeq(int orderSeq) {
            this.orderSeq = orderSeq;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
