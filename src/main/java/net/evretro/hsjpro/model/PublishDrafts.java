package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishDrafts {

    ArrayList<PublishDraftItem> allDrafts;

    public ArrayList<PublishDraftItem> getAllDrafts() {
        return allDrafts;
    }

    public void setAllDrafts(ArrayList<PublishDraftItem> allDrafts) {
        this.allDrafts = allDrafts;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PublishDraftItem {

        private String content;

        private long saveTime;

        private String workId;

        public PublishDraftItem() { }

        public String getContent() {
            return content;
        }

        public long getSaveTime() {
            return saveTime;
        }

        public String getWorkId() {
            return workId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSaveTime(long saveTime) {
            this.saveTime = saveTime;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }
    }

}
