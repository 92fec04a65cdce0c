// Stand-in for the Mob ShareSDK (cn.sharesdk), not served by any registry: no share service here, a share reports an error to its listener.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
