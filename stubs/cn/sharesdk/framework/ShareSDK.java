// Stand-in for the Mob ShareSDK (cn.sharesdk), not served by any registry: no share service here, a share reports an error to its listener.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;

public class ShareSDK {
    private static final LinkedHashMap<String, Platform> PLATFORMS = new LinkedHashMap<>();

    static {
        for (Platform p : new Platform[]{new QQ(), new QZone(), new Wechat(), new WechatMoments(), new SinaWeibo()}) {
            PLATFORMS.put(p.getName(), p);
        }
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.values().toArray(new Platform[0]);
    }
}
