/*
 * Maps one gift record from JSON: gift, record, sender, receiver and work IDs, a message text, a
 * creation time and a nested BaseUser. Jackson fills it through the setters and skips properties
 * it does not know. Each accessor only reads or writes its field.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftItem {
    private int giftId;
    private int receiverId;
    private int id;
    private int senderId;
    private String words;
    /**
     * Read as a nested JSON object; stays null when the input has no such property.
     */
    private BaseUser user;
    /**
     * Kept as the raw string from the input; nothing here parses it into a time value.
     */
    private String createTime;
    private int workId;

    public String getCreateTime() {
        return createTime;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getId() {
        return id;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public int getSenderId() {
        return senderId;
    }

    public BaseUser getUser() {
        return user;
    }

    public String getWords() {
        return words;
    }

    public int getWorkId() {
        return workId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }
}
