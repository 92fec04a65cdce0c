package net.evretro.hsjpro.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.album.model.PaintAlbum;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.model.result.user.HHUser;
import net.evretro.hsjpro.model.result.user.TeaUser;
import net.evretro.hsjpro.net.bean.TopicBean;

/**
 * Jackson-mapped work entity that also travels between components as a Parcelable. Unknown JSON
 * keys are ignored, so new server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Work implements Parcelable {

    private int id;
    private int userId;
    private int factionWorkId;
    /**
     * 作品的标题
     */
    private String realTitle;
    /**
     * 作品内容
     */
    private String content;
    /**
     * 喜欢数
     */
    private int likeCount;
    /**
     * 评论数
     */
    private int commentCount;
    /**
     * 收藏数
     */
    private int collectCount;
    /**
     * 打赏数
     */
    private int giftCount;
    /**
     * Flags stored as int rather than boolean. The shown code does not restrict their values.
     */
    private int isLike;
    private int isCollect;
    /**
     * 是否置顶
     */
    private boolean isToped;
    /**
     * 是否有封面
     */
    private int hasPic;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 不想截屏
     */
    private int noScreenshot = 0;

    private int recommendType;

    private Recommender recommender;

    private int hotPoint;

    private String tips;

    private String factionIds;

    private ArrayList<TopicBean.DataBean> faction;

    private DrawIdea idea;

    private int targetStatus;

    /**
     * 协助绘制人
     */
    private ArrayList<TeaUser> multiPainter;

    /**
     * 是否是精品
     */
    private boolean isBoutique;

    private Picture pic;

    private Recommend recommend;

    private String recommendContent;

    private int status;
    private int workClick;
    private int shareCount;
    private int targetType;
    private int targetValue;
    private int scoreMine;
    private int scoreActual;
    private int proventionDeceiveFlag;

    private ArrayList<PaintAlbum> albums;

    private HHUser user;

    private ArrayList<TextWorkPic> pics;

    private boolean isMultiPaint;

    private String tags;

    public Work() {
    }

    public ArrayList<PaintAlbum> getAlbums() {
        return albums;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ArrayList<TopicBean.DataBean> getFaction() {
        return faction;
    }

    public String getFactionIds() {
        return factionIds;
    }

    public int getFactionWorkId() {
        return factionWorkId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getHasPic() {
        return hasPic;
    }

    public int getHotPoint() {
        return hotPoint;
    }

    public int getId() {
        return id;
    }

    public DrawIdea getIdea() {
        return idea;
    }

    public boolean getIsBoutique() {
        return isBoutique;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsLike() {
        return isLike;
    }

    public boolean getIsMultiPaint() {
        return isMultiPaint;
    }

    public boolean getIsToped() {
        return isToped;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public ArrayList<TeaUser> getMultiPainter() {
        return multiPainter;
    }

    public int getNoScreenshot() {
        return noScreenshot;
    }

    public Picture getPic() {
        return pic;
    }

    public ArrayList<TextWorkPic> getPics() {
        return pics;
    }

    public int getProventionDeceiveFlag() {
        return proventionDeceiveFlag;
    }

    public String getRealTitle() {
        return realTitle;
    }

    public Recommend getRecommend() {
        return recommend;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public Recommender getRecommender() {
        return recommender;
    }

    public int getScoreActual() {
        return scoreActual;
    }

    public int getScoreMine() {
        return scoreMine;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public int getTargetStatus() {
        return targetStatus;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getTargetValue() {
        return targetValue;
    }

    public String getTips() {
        return tips;
    }

    public HHUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkClick() {
        return workClick;
    }

    /**
     * Treats any non-null pics list, even an empty one, as this kind of work. A list restored from
     * a parcel also counts, so a null pics that is written and read back may come back as non-null
     * depending on how createTypedArrayList handles it.
     */
    public boolean isShuoShuo() {
        return pics != null;
    }

    public void setAlbums(ArrayList<PaintAlbum> albums) {
        this.albums = albums;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFaction(ArrayList<TopicBean.DataBean> faction) {
        this.faction = faction;
    }

    public void setFactionIds(String factionIds) {
        this.factionIds = factionIds;
    }

    public void setFactionWorkId(int factionWorkId) {
        this.factionWorkId = factionWorkId;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setHasPic(int hasPic) {
        this.hasPic = hasPic;
    }

    public void setHotPoint(int hotPoint) {
        this.hotPoint = hotPoint;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdea(DrawIdea idea) {
        this.idea = idea;
    }

    public void setIsBoutique(boolean isBoutique) {
        this.isBoutique = isBoutique;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsMultiPaint(boolean isMultiPaint) {
        this.isMultiPaint = isMultiPaint;
    }

    public void setIsToped(boolean isToped) {
        this.isToped = isToped;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMultiPainter(ArrayList<TeaUser> multiPainter) {
        this.multiPainter = multiPainter;
    }

    public void setNoScreenshot(int noScreenshot) {
        this.noScreenshot = noScreenshot;
    }

    public void setPic(Picture pic) {
        this.pic = pic;
    }

    public void setPics(ArrayList<TextWorkPic> pics) {
        this.pics = pics;
    }

    public void setProventionDeceiveFlag(int proventionDeceiveFlag) {
        this.proventionDeceiveFlag = proventionDeceiveFlag;
    }

    public void setRealTitle(String realTitle) {
        this.realTitle = realTitle;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    public void setRecommendContent(String recommendContent) {
        this.recommendContent = recommendContent;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setRecommender(Recommender recommender) {
        this.recommender = recommender;
    }

    public void setScoreActual(int scoreActual) {
        this.scoreActual = scoreActual;
    }

    public void setScoreMine(int scoreMine) {
        this.scoreMine = scoreMine;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTargetStatus(int targetStatus) {
        this.targetStatus = targetStatus;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUser(HHUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkClick(int workClick) {
        this.workClick = workClick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. The Work(Parcel) constructor must read the same types
     * in exactly this order, or every later field is shifted and misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.targetType);
        dest.writeInt(this.targetValue);
        dest.writeInt(this.factionWorkId);
        dest.writeString(this.realTitle);
        dest.writeString(this.content);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.collectCount);
        dest.writeInt(this.status);
        dest.writeInt(this.workClick);
        dest.writeInt(this.shareCount);
        dest.writeInt(this.giftCount);
        dest.writeInt(this.isLike);
        dest.writeInt(this.isCollect);
        // Booleans are written as one byte each, 1 or 0. The reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isToped ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBoutique ? (byte) 1 : (byte) 0);
        dest.writeString(this.tags);
        dest.writeString(this.tips);
        dest.writeString(this.createTime);
        dest.writeParcelable(this.recommend, flags);
        dest.writeString(this.recommendContent);
        dest.writeParcelable(this.pic, flags);
        // The user is written as HHUser but read back with BaseUser's class loader. That class
        // loader must be able to see the concrete class.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.hasPic);
        // Typed lists need their element type's CREATOR on the read side: PaintAlbum, TextWorkPic
        // and TopicBean.DataBean.
        dest.writeTypedList(this.albums);
        dest.writeTypedList(this.pics);
        dest.writeTypedList(this.faction);
        dest.writeString(this.factionIds);
        dest.writeInt(this.scoreMine);
        dest.writeInt(this.scoreActual);
        dest.writeInt(this.noScreenshot);
        dest.writeInt(this.targetStatus);
        dest.writeParcelable(this.idea, flags);
        dest.writeInt(this.proventionDeceiveFlag);
        dest.writeInt(this.recommendType);
        dest.writeParcelable(this.recommender, flags);
        dest.writeInt(this.hotPoint);
        dest.writeTypedList(this.multiPainter);
        dest.writeByte(this.isMultiPaint ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirror of writeToParcel. Add or remove fields in both places together, in the same position.
     */
    protected Work(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.targetType = in.readInt();
        this.targetValue = in.readInt();
        this.factionWorkId = in.readInt();
        this.realTitle = in.readString();
        this.content = in.readString();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.collectCount = in.readInt();
        this.status = in.readInt();
        this.workClick = in.readInt();
        this.shareCount = in.readInt();
        this.giftCount = in.readInt();
        this.isLike = in.readInt();
        this.isCollect = in.readInt();
        this.isToped = in.readByte() != 0;
        this.isBoutique = in.readByte() != 0;
        this.tags = in.readString();
        this.tips = in.readString();
        this.createTime = in.readString();
        this.recommend = in.readParcelable(Recommend.class.getClassLoader());
        this.recommendContent = in.readString();
        this.pic = in.readParcelable(Picture.class.getClassLoader());
        this.user = in.readParcelable(BaseUser.class.getClassLoader());
        this.hasPic = in.readInt();
        this.albums = in.createTypedArrayList(PaintAlbum.CREATOR);
        this.pics = in.createTypedArrayList(TextWorkPic.CREATOR);
        this.faction = in.createTypedArrayList(TopicBean.DataBean.CREATOR);
        this.factionIds = in.readString();
        this.scoreMine = in.readInt();
        this.scoreActual = in.readInt();
        this.noScreenshot = in.readInt();
        this.targetStatus = in.readInt();
        this.idea = in.readParcelable(DrawIdea.class.getClassLoader());
        this.proventionDeceiveFlag = in.readInt();
        this.recommendType = in.readInt();
        this.recommender = in.readParcelable(Recommender.class.getClassLoader());
        this.hotPoint = in.readInt();
        this.multiPainter = in.createTypedArrayList(TeaUser.CREATOR);
        this.isMultiPaint = in.readByte() != 0;
    }

    /**
     * Required by Parcelable. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<Work> CREATOR = new Parcelable.Creator<Work>() {
        @Override
        public Work createFromParcel(Parcel source) {
            return new Work(source);
        }

        @Override
        public Work[] newArray(int size) {
            return new Work[size];
        }
    };
}
