package net.evretro.hsjpro.views.commonImagepre;

/** How the preview goes back to the view it was opened from (ImagePreviewBuilder.setRestoreStyle). */
public enum RestoreStyle {
    DEFAULT, SCALE, ZOOM_OUT
}
