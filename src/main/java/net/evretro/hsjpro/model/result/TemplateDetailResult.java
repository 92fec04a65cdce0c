/*
 * Maps the response for a single template's detail. Jackson fills a TemplateDetailModel with
 * counts, text, a list of Comment objects and a nested ExtParam, which in turn wraps a Use holding
 * allow and deny string lists. Every level ignores unknown JSON properties. Any level absent from
 * the response stays null, so a chain such as getData().getExtParam().getUse().getAllow() needs a
 * null check at each step.
 */
package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.Comment;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateDetailResult extends ResultBase {

    private TemplateDetailModel data;

    public TemplateDetailModel getData() {
        return data;
    }

    public void setData(TemplateDetailModel data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TemplateDetailModel {

        private int chargeType;
        /**
         * Taken as sent in the response; nothing here ties it to the size of the comments list.
         */
        private int commentsCount;
        private String coverUrl;
        private String description;
        private int downloadCount;
        /**
         * Nested object read from the extParam property. It is null when the response leaves that
         * property out.
         */
        private ExtParam extParam;
        private int id;
        private int rootId;
        private String title;
        private ArrayList<Comment> comments;

        public int getChargeType() {
            return chargeType;
        }

        public ArrayList<Comment> getComments() {
            return comments;
        }

        public int getCommentsCount() {
            return commentsCount;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getDescription() {
            return description;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public ExtParam getExtParam() {
            return extParam;
        }

        public int getId() {
            return id;
        }

        public int getRootId() {
            return rootId;
        }

        public String getTitle() {
            return title;
        }

        public void setChargeType(int chargeType) {
            this.chargeType = chargeType;
        }

        public void setComments(ArrayList<Comment> comments) {
            this.comments = comments;
        }

        public void setCommentsCount(int commentsCount) {
            this.commentsCount = commentsCount;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setExtParam(ExtParam extParam) {
            this.extParam = extParam;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRootId(int rootId) {
            this.rootId = rootId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Wrapper with a single use member, so that the JSON nesting extParam.use maps onto Java types
     * one level at a time.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExtParam {

        private Use use;

        public Use getUse() {
            return use;
        }

        public void setUse(Use use) {
            this.use = use;
        }

    }

    /**
     * Two independent string lists. This class does not check that a value appears in only one of
     * them, and either list is null when its property is missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Use {
        private ArrayList<String> allow;
        private ArrayList<String> deny;

        public ArrayList<String> getAllow() {
            return allow;
        }

        public ArrayList<String> getDeny() {
            return deny;
        }

        public void setAllow(ArrayList<String> allow) {
            this.allow = allow;
        }

        public void setDeny(ArrayList<String> deny) {
            this.deny = deny;
        }


    }
}
