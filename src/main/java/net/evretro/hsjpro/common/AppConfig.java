package net.evretro.hsjpro.common;

import net.evretro.hsjpro.StringDecryptor;

public class AppConfig {

    public static String baseHost;
    public static String cdnHost;
    public static String apiBase;
    public static String ossEndpointUrl;
    public static String tokenUrl;
    public static String avatarUrl;
    public static String fileHost;
    public static String picBase;
    public static String imageBase;
    public static String wsUrl;
    public static String webBase;
    public static String uploadUrl;
    public static String uploadHost;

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
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        baseHost = server(StringDecryptor.decrypt(""));
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        cdnHost = server(StringDecryptor.decrypt(""));
        StringDecryptor.decrypt("");
        apiBase = baseHost + StringDecryptor.decrypt("");
        ossEndpointUrl = StringDecryptor.decrypt("");
        String prefixedEndpoint = StringDecryptor.decrypt("") + ossEndpointUrl;
        tokenUrl = StringDecryptor.decrypt("");
        avatarUrl = apiBase + StringDecryptor.decrypt("");
        fileHost = server(StringDecryptor.decrypt(""));
        picBase = apiBase + StringDecryptor.decrypt("");
        imageBase = apiBase + StringDecryptor.decrypt("");
        wsUrl = StringDecryptor.decrypt("");
        webBase = apiBase + StringDecryptor.decrypt("");
        uploadUrl = server(StringDecryptor.decrypt(""));
        uploadHost = uploadUrl + StringDecryptor.decrypt("");
    }

    /** The server's address is a setting: the system property hsjpro.server, when set, stands for each host. */
    private static String server(String host) {
        return System.getProperty("hsjpro.server", host);
    }
}
