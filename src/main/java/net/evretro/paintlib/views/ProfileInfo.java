package net.evretro.paintlib.views;

/**
 * A colour profile as the painting engine gets it: its name, its ICC data and, for an asset profile, its path.
 */
public class ProfileInfo {
    public final String name;
    public final byte[] bytes;
    public final String path;

    public ProfileInfo(String name, byte[] bytes) {
        this(name, bytes, null);
    }

    public ProfileInfo(String name, byte[] bytes, String path) {
        this.name = name;
        this.bytes = bytes;
        this.path = path;
    }
}
