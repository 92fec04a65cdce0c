// Stand-in for the Honor pen kit SDK (com.hihonor.penkit / com.hihonor.stylus), not served by any registry: reports no such device here.
package com.hihonor.stylus.penengine.version;

public interface IVersionInfo {
    boolean isVersionCompatible(String versionName, int versionCode);
}
