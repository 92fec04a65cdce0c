package versioninfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The app version a log report carries (name, numeric code, build time), as the server's version
 * record gives it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo {
    private String versionName;
    private int versionCode;
    private String versionTime;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionTime() {
        return versionTime;
    }
}
