/*
 * Carries one course record: identity, text, cover, category, level, counters, per-user flags, an
 * author object and a list of video items. Jackson fills it through the no-argument constructor
 * and setters, skipping unknown JSON keys, and Android Parcel support lets it pass between
 * components. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because the parcel holds bare values with no names. isVideo combines the type code with
 * the video list to decide whether the course counts as a video.
 */
package net.evretro.hsjpro.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.result.user.HHUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseModel implements Parcelable {
  private int id;
  private int userId;
  private String name;
  private String description;
  private String coverUrl;
  private int cateId;
  private int courseLevel;
  private String richTextIntroduce;
  /**
   * Never written to or read from the parcel, so a copy rebuilt through CREATOR has this list
   * null.
   */
  private ArrayList<VideoItemModel> videoObj;
  private int payType;
  private int adminId;
  private int status;//审核状态

  private int learnedCount;//本课程学习的人数


  private int commentCount;//评论数
  private int taskCount;//关联作业数

  private int recommendType;
  private int showHsj;
  private int showXm;
  private int showPro;
  private HHUser user;

  private int allowTry;

  private boolean isPraised;//是否点过赞
  private boolean isCollect;//是否收藏
  private boolean isLearned;//是否学习过
  private int giftCount;//打赏数


  private int praiseCount;//点赞数
  private int collectCount;//收藏数

  private int type;//视频类型，1表示视频


  /**
   * Used by Jackson; every field keeps its default of zero, null or false until a setter runs.
   */
  public CourseModel() {
  }

  public int getAdminId() {
    return adminId;
  }

  public int getAllowTry() {
    return allowTry;
  }

  public int getCateId() {
    return cateId;
  }

  public int getCollectCount() {
    return collectCount;
  }

  public int getCommentCount() {
    return commentCount;
  }

  public int getCourseLevel() {
    return courseLevel;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public String getDescription() {
    return description;
  }

  public int getGiftCount() {
    return giftCount;
  }

  public int getId() {
    return id;
  }

  public int getLearnedCount() {
    return learnedCount;
  }

  public String getName() {
    return name;
  }

  public int getPayType() {
    return payType;
  }


  public int getPraiseCount() {
    return praiseCount;
  }

  public int getRecommendType() {
    return recommendType;
  }

  public String getRichTextIntroduce() {
    return richTextIntroduce;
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

  public int getTaskCount() {
    return taskCount;
  }

  public int getType() {
    return type;
  }

  public HHUser getUser() {
    return user;
  }

  public int getUserId() {
    return userId;
  }

  public ArrayList<VideoItemModel> getVideoObj() {
    return videoObj;
  }

  /**
   * isCollect and isIsCollect return the same field, as do the matching pairs for learned and
   * praised, so either name reads the same value.
   */
  public boolean isCollect() {
    return isCollect;
  }

  public boolean isIsCollect() {
    return isCollect;
  }

  public boolean isIsLearned() {
    return isLearned;
  }

  public boolean isIsPraised() {
    return isPraised;
  }

  public boolean isLearned() {
    return isLearned;
  }

  public boolean isPraised() {
    return isPraised;
  }


  /**
   * True only when type is 1 and the video list holds at least one item; for example type 1 with a
   * null or empty list gives false, and type 2 with three items also gives false.
   */
  public boolean isVideo() {
    if (type == 1) {
      if (videoObj != null && videoObj.size() > 0) {
        return true;
      }
    }
    return false;
  }

  public void setAdminId(int adminId) {
    this.adminId = adminId;
  }

  public void setAllowTry(int allowTry) {
    this.allowTry = allowTry;
  }

  public void setCateId(int cateId) {
    this.cateId = cateId;
  }

  /**
   * setCollect and setIsCollect write the same field, and the same holds for setLearned with
   * setIsLearned and setPraised with setIsPraised.
   */
  public void setCollect(boolean isCollect) {
    this.isCollect = isCollect;
  }

  public void setCollectCount(int collectCount) {
    this.collectCount = collectCount;
  }

  public void setCommentCount(int commentCount) {
    this.commentCount = commentCount;
  }

  public void setCourseLevel(int courseLevel) {
    this.courseLevel = courseLevel;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setGiftCount(int giftCount) {
    this.giftCount = giftCount;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setIsCollect(boolean isCollect) {
    this.isCollect = isCollect;
  }

  public void setIsLearned(boolean isLearned) {
    this.isLearned = isLearned;
  }

  public void setIsPraised(boolean isPraised) {
    this.isPraised = isPraised;
  }

  public void setLearned(boolean isLearned) {
    this.isLearned = isLearned;
  }

  public void setLearnedCount(int learnedCount) {
    this.learnedCount = learnedCount;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPayType(int payType) {
    this.payType = payType;
  }

  public void setPraiseCount(int praiseCount) {
    this.praiseCount = praiseCount;
  }

  public void setPraised(boolean isPraised) {
    this.isPraised = isPraised;
  }

  public void setRecommendType(int recommendType) {
    this.recommendType = recommendType;
  }

  public void setRichTextIntroduce(String richTextIntroduce) {
    this.richTextIntroduce = richTextIntroduce;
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

  public void setTaskCount(int taskCount) {
    this.taskCount = taskCount;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUser(HHUser user) {
    this.user = user;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public void setVideoObj(ArrayList<VideoItemModel> videoObj) {
    this.videoObj = videoObj;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Writes fields in a fixed order that the Parcel constructor reads back one for one; adding,
    // removing or reordering a field here without the same change there shifts every later value.
    parcel.writeInt(id);
    parcel.writeInt(userId);
    parcel.writeString(name);
    parcel.writeString(description);
    parcel.writeString(coverUrl);
    parcel.writeInt(cateId);
    parcel.writeInt(courseLevel);
    parcel.writeString(richTextIntroduce);
    parcel.writeInt(payType);
    parcel.writeInt(adminId);
    parcel.writeInt(status);
    parcel.writeInt(learnedCount);
    parcel.writeInt(commentCount);
    parcel.writeInt(taskCount);
    parcel.writeInt(recommendType);

    parcel.writeInt(showHsj);
    parcel.writeInt(showXm);
    parcel.writeInt(showPro);
    // The flags argument is passed on to the nested user, which is read back with HHUser's class
    // loader.
    parcel.writeParcelable(user, i);

    parcel.writeInt(allowTry);
    // Each boolean goes out as one byte, 1 for true and 0 for false, and the constructor maps any
    // nonzero byte back to true.
    parcel.writeByte((byte) (isPraised ? 1 : 0));
    parcel.writeByte((byte) (isCollect ? 1 : 0));
    parcel.writeByte((byte) (isLearned ? 1 : 0));
    parcel.writeInt(giftCount);
    parcel.writeInt(praiseCount);
    parcel.writeInt(collectCount);
    parcel.writeInt(type);
  }

  /**
   * Android looks up this static field by the name CREATOR to rebuild single instances and arrays
   * from a parcel.
   */
  public static final Parcelable.Creator<CourseModel> CREATOR = new Parcelable.Creator<CourseModel>() {
    // 实现从parcel中恢复对象
    @Override
    public CourseModel createFromParcel(Parcel source) {
      return new CourseModel(source);
    }

    // 提供给外部类反序列化数组的方法
    @Override
    public CourseModel[] newArray(int size) {
      return new CourseModel[size];
    }
  };

  /**
   * Sets only the id; every other field keeps its default, and isVideo returns false because
   * videoObj is null.
   */
  public CourseModel(int id) {
    this.id = id;
  }

  /**
   * Reads values in exactly the order writeToParcel wrote them; videoObj is not read and stays
   * null.
   */
  public CourseModel(Parcel in) {
    this.id = in.readInt();
    this.userId = in.readInt();
    this.name = in.readString();
    this.description = in.readString();
    this.coverUrl = in.readString();
    this.cateId = in.readInt();
    this.courseLevel = in.readInt();
    this.richTextIntroduce = in.readString();
    this.payType = in.readInt();
    this.adminId = in.readInt();
    this.status = in.readInt();
    this.learnedCount = in.readInt();
    this.commentCount = in.readInt();
    this.taskCount = in.readInt();
    this.recommendType = in.readInt();
    this.showHsj = in.readInt();
    this.showXm = in.readInt();
    this.showPro = in.readInt();
    // The class loader lets the parcel find HHUser's own CREATOR when rebuilding the nested
    // object.
    this.user = in.readParcelable(HHUser.class.getClassLoader());
    this.allowTry = in.readInt();
    this.isPraised = in.readByte() != 0;
    this.isCollect = in.readByte() != 0;
    this.isLearned = in.readByte() != 0;
    this.giftCount = in.readInt();
    this.praiseCount = in.readInt();
    this.collectCount = in.readInt();
    this.type = in.readInt();
  }


}
