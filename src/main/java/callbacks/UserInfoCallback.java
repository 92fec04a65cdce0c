package callbacks;

import net.evretro.hsjpro.model.baidu.BaiduCloudUserInfo;

/** The signed-in netdisk user; null when it could not be read. */
public interface UserInfoCallback {
    void onUserInfo(BaiduCloudUserInfo info);
}
