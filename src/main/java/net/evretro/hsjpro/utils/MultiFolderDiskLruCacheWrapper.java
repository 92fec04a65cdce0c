package net.evretro.hsjpro.utils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import net.evretro.hsjpro.DrawApplication;

/**
 * The image disk cache kept in two folders: the app's own Glide folder (internal) and one on external storage.
 * Images loaded with a CacheKey signature can be found again by that key.
 */
public class MultiFolderDiskLruCacheWrapper {
    private static final long MAX_SIZE = 250L * 1024 * 1024;
    private static final Map<File, DiskCache> CACHES = new HashMap<>();

    private static synchronized DiskCache cacheFor(File dir) {
        DiskCache cache = CACHES.get(dir);
        if (cache == null) {
            cache = DiskLruCacheWrapper.create(dir, MAX_SIZE);
            CACHES.put(dir, cache);
        }
        return cache;
    }

    /** A signature naming a cached image by its path or name. */
    public static class CacheKey implements Key {
        private final String key;

        public CacheKey(String key) {
            this.key = key == null ? "" : key;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CacheKey && ((CacheKey) o).key.equals(key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    /** Glide's disk cache in the internal folder (GlideConfiguration sets it). */
    public static class Factory implements DiskCache.Factory {
        @Override
        public DiskCache build() {
            return cacheFor(Glide.getPhotoCacheDir(DrawApplication.getInstance()));
        }
    }

    /** The file cached under the key in the internal (true) or external (false) folder, or null. */
    public static File findCachedFile(String key, boolean internal) {
        if (key == null) {
            return null;
        }
        File dir = internal ? Glide.getPhotoCacheDir(DrawApplication.getInstance())
                : DrawApplication.getInstance().getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        DiskCache cache = cacheFor(dir);
        return cache.get(new CacheKey(key));
    }
}
