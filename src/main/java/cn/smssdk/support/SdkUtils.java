/*
 * Turns the fixed version string into an integer version code, and builds Throwables whose message
 * carries a JSON status.
 */
package cn.smssdk.support;

import android.text.TextUtils;

/**
 * sdk工具类
 *
 */
public class SdkUtils {

    /**
     * 获得sdk 版本号
     */
    public static int getVersionCode() {
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty("3.0.0")) {
            String versionNames[] = "3.0.0".split("\\.");
            if (versionNames != null && versionNames.length > 0) {
                stringBuffer.append(versionNames[0]);
                for (int i = 1; i < versionNames.length; i++) {
                    // Each part after the first is padded to two digits, so 3.0.0 becomes 3, 00,
                    // 00 and then 30000; a part of two or more digits is appended as is, and empty
                    // parts are dropped.
                    if (!TextUtils.isEmpty(versionNames[i]) && versionNames[i].length() < 2) {
                        stringBuffer.append("0");
                        stringBuffer.append(versionNames[i]);
                    } else if (!TextUtils.isEmpty(versionNames[i]) && versionNames[i].length() >= 2) {
                        stringBuffer.append(versionNames[i]);
                    }
                }
            }
        }
        return Integer.valueOf(stringBuffer.toString().trim());
    }


    /**
     * 针对异常抛出错误码报文
     */
    public static Throwable createStatusThrowable(int status) {
        // For status 400 the message is {"status":400}.
        return new Throwable("{\"status\":" + status + "}");
    }


}
