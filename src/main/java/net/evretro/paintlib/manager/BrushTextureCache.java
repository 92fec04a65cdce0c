package net.evretro.paintlib.manager;

/** Brush mask textures as the texture caches keep them. */
public class BrushTextureCache {

    /** A loaded brush mask: its GL textures (main and optional extra) and their size in bytes. */
    public static class MaskTexture {
        public int textureId;
        public int extraTextureId;
        public long byteSize;
        /** Kept in the primary cache rather than the secondary one. */
        public boolean primary;
        /** The Gaussian-blurred variant of the mask. */
        public boolean gaussian;
    }
}
