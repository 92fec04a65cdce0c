/*
 * Stand-in for Mob's logger (com.mob.tools.log.NLog, not available): a logger per SDK tag, writing to the Android log;
 * the log collectors an SDK registers are kept by tag (Mob's upload of collected logs is not here).
 */
package com.mob.tools.log;

import com.mob.commons.logcollector.LogsCollector;

import java.util.HashMap;
import java.util.Map;

public abstract class NLog {

    private static final Map<String, NLog> LOGGERS = new HashMap<>();
    private static final Map<String, LogsCollector> COLLECTORS = new HashMap<>();

    protected abstract String getSDKTag();

    public static synchronized NLog getInstanceForSDK(final String tag, boolean create) {
        NLog logger = LOGGERS.get(tag);
        if (logger == null && create) {
            logger = new NLog() {
                @Override
                protected String getSDKTag() {
                    return tag;
                }
            };
            LOGGERS.put(tag, logger);
        }
        return logger;
    }

    public static synchronized void setCollector(String tag, LogsCollector collector) {
        COLLECTORS.put(tag, collector);
    }
}
