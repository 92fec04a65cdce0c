/*
 * Holds one drawing idea as received from JSON and passed between Android components as a
 * Parcelable. Jackson fills it through the setters and skips JSON keys that have no matching
 * property. writeToParcel and the Parcel constructor copy every field, including the nested
 * BaseUser author, in one fixed order, so CREATOR can rebuild an equal copy on the other side.
 * DrawIdeaDetail and DrawIdeaList embed these objects and parcel them through this class.
 */
package net.evretro.hsjpro.model.result.idea;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdea implements Parcelable {
    private int id;
	private String name;
	private String content;
	private String fullContent;
	private String createTime;
	private String coverUrl;
	private String draftUrl;
	private String draftId;
	private String clickUrl;
	private int status;
	private int downloadCount;
	private int userId;
	/**
	 * The author object is parceled as a nested Parcelable, separately from the plain userId
	 * number stored next to it.
	 */
	private BaseUser user;
	private int workId;
	private int isActive;
	private String activeStartTime;
	private String activeEndTime;
	private String summary;
    private int workCount;
    private int memberCount;//参与创作人数
    /**
     * Parceled as one byte, 1 for true and 0 for false, so a selection set before handing the
     * object on is kept in the copy.
     */
    private boolean selected;

    public String getActiveEndTime() {
        return activeEndTime;
    }

    public String getActiveStartTime() {
        return activeStartTime;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getContent() {
        return content;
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

    public String getDraftId() {
        return draftId;
    }

    public String getDraftUrl() {
        return draftUrl;
    }

    public String getFullContent() {
        return fullContent;
    }

    public int getId() {
        return id;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkCount() {
        return workCount;
    }

    public int getWorkId() {
        return workId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setDraftUrl(String draftUrl) {
        this.draftUrl = draftUrl;
    }

    public void setFullContent(String fullContent) {
        this.fullContent = fullContent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * Writes the fields in this order: id, then the eight strings from name to clickUrl, status,
     * downloadCount, userId, user, workId, isActive, the two active times, summary, workCount,
     * memberCount, and selected last. The Parcel constructor reads in the same order, so a field
     * added or moved here must be moved there too, or every later value is read from the wrong
     * slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeString(this.fullContent);
        dest.writeString(this.createTime);
        dest.writeString(this.coverUrl);
        dest.writeString(this.draftUrl);
        dest.writeString(this.draftId);
        dest.writeString(this.clickUrl);
        dest.writeInt(this.status);
        dest.writeInt(this.downloadCount);
        dest.writeInt(this.userId);
        // writeParcelable records the object's class name before its data and writes a null marker
        // when user is null, so a missing author comes back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.workId);
        dest.writeInt(this.isActive);
        dest.writeString(this.activeStartTime);
        dest.writeString(this.activeEndTime);
        dest.writeString(this.summary);
        dest.writeInt(this.workCount);
        dest.writeInt(this.memberCount);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public DrawIdea() {
    }

    /**
     * Rebuilds an idea from data written by writeToParcel. It reads from the parcel's current
     * position and stops right after the selected byte, so objects written after this one can
     * still be read.
     */
    protected DrawIdea(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.content = in.readString();
        this.fullContent = in.readString();
        this.createTime = in.readString();
        this.coverUrl = in.readString();
        this.draftUrl = in.readString();
        this.draftId = in.readString();
        this.clickUrl = in.readString();
        this.status = in.readInt();
        this.downloadCount = in.readInt();
        this.userId = in.readInt();
        // Resolves the author's class with BaseUser's class loader; the class name stored by
        // writeParcelable decides which CREATOR builds it.
        this.user = in.readParcelable(BaseUser.class.getClassLoader());
        this.workId = in.readInt();
        this.isActive = in.readInt();
        this.activeStartTime = in.readString();
        this.activeEndTime = in.readString();
        this.summary = in.readString();
        this.workCount = in.readInt();
        this.memberCount = in.readInt();
        // Any nonzero byte counts as true, which matches the 1 written for true.
        this.selected = in.readByte() != 0;
    }

    /**
     * Used by readParcelable, createTypedArrayList and similar calls to rebuild ideas; newArray
     * only allocates a null-filled array of the given size.
     */
    public static final Parcelable.Creator<DrawIdea> CREATOR = new Parcelable.Creator<DrawIdea>() {
        @Override
        public DrawIdea createFromParcel(Parcel source) {
            return new DrawIdea(source);
        }

        @Override
        public DrawIdea[] newArray(int size) {
            return new DrawIdea[size];
        }
    };
}
