package net.evretro.hsjpro.common;

import net.evretro.hsjpro.StringDecryptor;

public class FeatureFlags {
    public static boolean isDebug;

    public static boolean isLogging;

    public static boolean isMockEnabled;

    static {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        isLogging = false;
        isMockEnabled = false;
    }
}
