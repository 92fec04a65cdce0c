/*
 * Both logging entry points accept their arguments and do nothing with them.
 */
package net.evretro.hsjpro.utils;

/**
 * 统计工具，方法均为空实现
 */
public class AnalyticsHelper {

  public static void logEvent(String eventName, String params) {
  }

  public static void logError(String className, String errorMsg) {
  }
}
