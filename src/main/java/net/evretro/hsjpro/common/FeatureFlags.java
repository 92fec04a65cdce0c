package net.evretro.hsjpro.common;

import net.evretro.hsjpro.StringDecryptor;

public class FeatureFlags {
    public static boolean isDebug;

    public static boolean isLogging;

    public static boolean isMockEnabled;

    /** Whether the painting settings show the factory (test) entry; nothing turns it on. */
    public static boolean showFactory;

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
