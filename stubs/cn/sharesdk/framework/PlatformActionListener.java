// Stand-in for the Mob ShareSDK (cn.sharesdk), not served by any registry: no share service here, a share reports an error to its listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
