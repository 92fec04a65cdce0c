/*
 * Holds global SDK settings; the chained assignment on testModeDefault also sets testMode to
 * false, since testMode's own declaration has no initializer.
 */
package cn.smssdk.support;

/**
 * SMS SDK的相关配置项
 *
 */
public class SdkConfig {

    public static String initUrl = "http://init.sms.example/v2/sdk/init";
    public static Boolean testModeDefault = testMode = false;
    public static Boolean enabledFlag = true;
    public static Boolean disabledFlag = false;
    public static Boolean testMode;


}
