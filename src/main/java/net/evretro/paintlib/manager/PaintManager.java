package net.evretro.paintlib.manager;

/** The painting engine's pending work. */
public class PaintManager {

    /** One draft waiting to be backed up to the cloud desk. */
    public static class UploadItem {
    }
}
