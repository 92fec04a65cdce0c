/*
 * Holds the user fields shared by several account types; Jackson fills them from JSON, and the
 * object can be passed as a Parcelable. Besides plain fields it keeps a profile list of type/value
 * items: checkHasOpenYouth and getIdentityLevel search it by type, and combineProfile merges new
 * items into it. An id of -1 makes checkHasOpenYouth return false and makes combineProfile do
 * nothing. TeaUser calls the Parcel constructor and writeToParcel first and adds its own field
 * afterwards, so the base order must stay fixed.
 */
package net.evretro.hsjpro.model.result.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseUser implements Parcelable {
    protected int id;
    protected String nick;
    protected String realName;
    protected String aliasName;
    protected String avatar;
    protected int isFollow;
    protected int certificationSig;
    protected int level;
    protected int sex;
    protected int isBlack;
    protected String certificationDes;
    private int vipLevel;
    private int maskState;
    private int vipId;
    protected ArrayList<HHUser.UserPrivateItem> profile;
    /** The frame around the user's avatar (its image address); from JSON only, not parceled. */
    private String headBox;

    /**
     * 是否青少年身份认证
     */
    public boolean checkHasOpenYouth() {
        // Finds the first profile item of type 17 and returns true only if its value parses to 1.
        // A null profile, no such item, or an id of -1 each give false, and a value that is not an
        // integer makes Integer.parseInt throw NumberFormatException.
        if (id == -1) {
            return false;
        }
        if (profile != null) {
            for (int i = 0; i < profile.size(); i++) {
                if (profile.get(i).getType() == 17) {
                    return Integer.parseInt(profile.get(i).getVal()) == 1;
                }
            }
        }
        return false;
    }

    /**
     * Merges newProfile into profile by type. Each new item overwrites the value of every existing
     * item of the same type, and it is appended itself when none matches. Null or empty input, or
     * an id of -1, leaves profile untouched, and a null profile is first replaced by an empty
     * list. Example: profile [(17,"0"),(20,"3")] merged with [(17,"1"),(5,"x")] becomes
     * [(17,"1"),(20,"3"),(5,"x")].
     */
    public void combineProfile(ArrayList<HHUser.UserPrivateItem> newProfile) {
        if (newProfile != null && !newProfile.isEmpty() && id != -1) {
            if (profile == null) {
                profile = new ArrayList<>();
            }
            for (int i = 0; i < newProfile.size(); i++) {
                HHUser.UserPrivateItem newItem = newProfile.get(i);
                boolean existed = false;
                for (int j = 0; j < profile.size(); j++) {
                    HHUser.UserPrivateItem oldItem = profile.get(j);
                    if (oldItem.getType() == newItem.getType()) {
                        oldItem.setType(newItem.getType());
                        oldItem.setVal(newItem.getVal());
                        existed = true;
                    }
                }
                if (!existed) {
                    // The appended item is the caller's own object. If a later item in newProfile
                    // has the same type, the inner loop finds this entry and overwrites its value,
                    // so duplicate types in newProfile end up as one entry holding the last value.
                    profile.add(newItem);
                }
            }
        }
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCertificationDes() {
        return certificationDes;
    }

    public int getCertificationSig() {
        return certificationSig;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the parsed value of the first profile item of type 20, or 0 when profile is null or
     * has no such item. Unlike checkHasOpenYouth it does not check for an id of -1, and a value
     * that is not an integer makes it throw NumberFormatException.
     */
    public int getIdentityLevel() {
        if (profile != null) {
            for (int i = 0; i < profile.size(); i++) {
                if (profile.get(i).getType() == 20) {
                    return Integer.parseInt(profile.get(i).getVal());
                }
            }
        }
        return 0;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getLevel() {
        return level;
    }

    public int getMaskState() {
        return maskState;
    }

    public String getNick() {
        if (!TextUtils.isEmpty(realName)) {
        }
        return nick;
    }

    public String getHeadBox() {
        return headBox;
    }

    public void setHeadBox(String headBox) {
        this.headBox = headBox;
    }

    public ArrayList<HHUser.UserPrivateItem> getProfile() {
        return profile;
    }

    /**
     * Falls back to nick when realName is null or empty, since TextUtils.isEmpty treats both the
     * same way.
     */
    public String getRealName() {
        if (TextUtils.isEmpty(realName)) {
            return nick;
        }
        return realName;
    }

    public int getSex() {
        return sex;
    }

    public int getVipId() {
        return vipId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCertificationDes(String certificationDes) {
        this.certificationDes = certificationDes;
    }

    public void setCertificationSig(int certificationSig) {
        this.certificationSig = certificationSig;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMaskState(int maskState) {
        this.maskState = maskState;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setProfile(ArrayList<HHUser.UserPrivateItem> profile) {
        this.profile = profile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order from id to vipId, and the Parcel constructor reads
     * them in the same order. TeaUser appends its own field right after vipId, so inserting a
     * field here changes what TeaUser reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.nick);
        dest.writeString(this.realName);
        dest.writeString(this.aliasName);
        dest.writeString(this.avatar);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.certificationSig);
        dest.writeInt(this.level);
        dest.writeInt(this.sex);
        dest.writeInt(this.isBlack);
        dest.writeString(this.certificationDes);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.maskState);
        dest.writeInt(this.vipId);
    }

    public BaseUser() {
    }

    protected BaseUser(Parcel in) {
        this.id = in.readInt();
        this.nick = in.readString();
        this.realName = in.readString();
        this.aliasName = in.readString();
        this.avatar = in.readString();
        this.isFollow = in.readInt();
        this.certificationSig = in.readInt();
        this.level = in.readInt();
        this.sex = in.readInt();
        this.isBlack = in.readInt();
        this.certificationDes = in.readString();
        this.vipLevel = in.readInt();
        this.maskState = in.readInt();
        this.vipId = in.readInt();
    }

    /**
     * Always builds a plain BaseUser; TeaUser supplies its own CREATOR so that it gets its extra
     * field back.
     */
    public static final Creator<BaseUser> CREATOR = new Creator<BaseUser>() {
        @Override
        public BaseUser createFromParcel(Parcel source) {
            return new BaseUser(source);
        }

        @Override
        public BaseUser[] newArray(int size) {
            return new BaseUser[size];
        }
    };
}
