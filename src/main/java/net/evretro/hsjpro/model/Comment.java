package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.user.HHUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment implements Comparable{

    private String content;
    private String createTime;
    private int hasImage;
    private int id;
    private String imgUrl;
    private int isAnonymous;
    private int merchantId;
    private int orderId;
    private int praiseCount;
    private int productId;
    private String replyContent;
    private String replyTime;
    private int rootId;
    private int star;
    private int status;
    private int typeId;
    private HHUser user;
    private int userId;
    private int workId;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getHasImage() {
        return hasImage;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getProductId() {
        return productId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public int getRootId() {
        return rootId;
    }

    public int getStar() {
        return star;
    }

    public int getStatus() {
        return status;
    }

    public int getTypeId() {
        return typeId;
    }

    public HHUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkId() {
        return workId;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHasImage(int hasImage) {
        this.hasImage = hasImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUser(HHUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }
}
