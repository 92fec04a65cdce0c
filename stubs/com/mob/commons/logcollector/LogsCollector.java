/*
 * Stand-in for Mob's log collector (com.mob.commons.logcollector.LogsCollector, not available): an SDK names itself and
 * its version to the collector; nothing is collected or uploaded here.
 */
package com.mob.commons.logcollector;

public abstract class LogsCollector {

    protected abstract int getSDKVersion();

    protected abstract String getSDKTag();
}
