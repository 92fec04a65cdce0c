/*
 * Supplies NLog loggers tagged SMSSDK: getLogger returns the SDK instance from NLog, while
 * newLogger builds an SmsLog whose constructor registers a log collector reporting version 30000
 * and the same tag.
 */
package cn.smssdk.support;

import com.mob.commons.logcollector.LogsCollector;
import com.mob.tools.log.NLog;

public class SmsLog extends NLog {

    /**
     * 获取用于SDK的日志输出器
     */
    public static NLog getLogger() {
        return NLog.getInstanceForSDK("SMSSDK", true);
    }

    /**
     * 获取一个新的Log输出器
     */
    public static NLog newLogger() {
        return new SmsLog();
    }

    /**
     * 构造方法
     */
    private SmsLog() {
        // Runs on every newLogger call, so each new logger calls setCollector again under SMSSDK.
        NLog.setCollector("SMSSDK", new LogsCollector() {

            @Override
            protected int getSDKVersion() {
                return 30000;
            }

            @Override
            protected String getSDKTag() {
                return "SMSSDK";
            }
        });
    }

    @Override
    protected String getSDKTag() {
        return "SMSSDK";
    }
}
