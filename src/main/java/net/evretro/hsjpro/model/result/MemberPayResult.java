package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.user.HHUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberPayResult extends ResultBase {
    private MemberPayUserInfo data;

    public MemberPayUserInfo getData() {
        return data;
    }

    public void setData(MemberPayUserInfo memberPayUserInfo) {
        data = memberPayUserInfo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MemberPayUserInfo {
        private int userId;
        private String vipExpireTime;
        private int vipId;
        private HHUser.VipPackage vipPackage;
        private String vipStartTime;

        public int getUserId() {
            return userId;
        }

        public String getVipExpireTime() {
            return vipExpireTime;
        }

        public int getVipId() {
            return vipId;
        }

        public HHUser.VipPackage getVipPackage() {
            return vipPackage;
        }

        public String getVipStartTime() {
            return vipStartTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setVipExpireTime(String vipExpireTime) {
            this.vipExpireTime = vipExpireTime;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        public void setVipPackage(HHUser.VipPackage vipPackage) {
            this.vipPackage = vipPackage;
        }

        public void setVipStartTime(String vipStartTime) {
            this.vipStartTime = vipStartTime;
        }
    }
}
