/*
 * Caches MaskTexture objects that own OpenGL texture ids in two access-ordered maps. The primary
 * tier is capped at 100 entries and the secondary at 20, and each is also capped at 75 MiB of the
 * textures' byteSize. put picks the tier from the texture's primary flag. putPrimary and
 * putSecondary keep running counts and byte totals, then trim least-recently-used entries and
 * delete their GL textures through releaseTextures. get writes into one shared lookupKey, so calls
 * must come from a single thread, and that thread needs a current GL context for glDeleteTextures.
 */
package net.evretro.paintlib.manager;

import android.opengl.GLES30;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import codec.StringDecoder;

/**
 * 管理 MaskTexture 对象, 分为 Primary 缓存和 Secondary 缓存
 */
public class TextureMemoryCache {
    public static final String DECODED_TEXT = StringDecoder.decode("PBYSBAcdBD0VBRwYCTEOAhgV");
    
    public final LinkedHashMap<CacheKey, BrushTextureCache.MaskTexture> primaryCache;
    public final LinkedHashMap<CacheKey, BrushTextureCache.MaskTexture> secondaryCache;
    
    public final boolean enabled = false;
    
    private static final int maxPrimaryCount = 100;
    /**
     * 75 * 1024 * 1024 = 78,643,200 bytes, which fits in int before being widened to long.
     */
    private static final long maxPrimaryBytes = 75 * 1024 * 1024;
    public long primarySize = 0;
    public int primaryCount = 0;
    
    private static final int maxSecondaryCount = 20;
    private static final long maxSecondaryBytes = 75 * 1024 * 1024;
    public long secondarySize = 0;
    public int secondaryCount = 0;
    
    /**
     * Reused by get for every lookup. Its fields change on each call, so it must never be stored
     * as a map key.
     */
    public final CacheKey lookupKey = new CacheKey("", false, false);
    
    public TextureMemoryCache() {
        // accessOrder true makes iteration run from least to most recently accessed. Both get and
        // put move an entry to the end, and trimming removes entries from the front.
        primaryCache = new LinkedHashMap<CacheKey, BrushTextureCache.MaskTexture>(16, 0.75f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<CacheKey, BrushTextureCache.MaskTexture> eldest) {
                //是否新增元素后，马上进行内存检测
                boolean shouldEvict = primaryCount > maxPrimaryCount || primarySize > maxPrimaryBytes;
                
                if (shouldEvict) {
                    evict(eldest.getKey(), eldest.getValue(), true);
                }
                return shouldEvict;
            }
        };
        secondaryCache = new LinkedHashMap<CacheKey, BrushTextureCache.MaskTexture>(16, 0.75f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<CacheKey, BrushTextureCache.MaskTexture> eldest) {
                boolean shouldEvict = secondaryCount > maxSecondaryCount || secondarySize > maxSecondaryBytes;
                if (shouldEvict) {
                    evict(eldest.getKey(), eldest.getValue(), false);
                }
                return shouldEvict;
            }
        };
    }
    
    public void clear() {
        // GL textures are deleted before the entries are dropped, since removeEldestEntry does not
        // run on clear.
        for (BrushTextureCache.MaskTexture texture : primaryCache.values()) {
            releaseTextures(texture);
        }
        primaryCache.clear();
        // The totals are zeroed directly because evict is not called for these entries.
        primarySize = 0;
        primaryCount = 0;
        
        for (BrushTextureCache.MaskTexture texture : secondaryCache.values()) {
            releaseTextures(texture);
        }
        secondaryCache.clear();
        secondarySize = 0;
        secondaryCount = 0;
    }
    
    /**
     * Releases the GL textures and subtracts the value's byteSize and one entry from the chosen
     * tier's totals. It does not remove the map entry: the trim loops do that through the
     * iterator, and removeEldestEntry does it by returning true.
     */
    public final void evict(CacheKey key, BrushTextureCache.MaskTexture value, boolean isPrimary) {
        if (value == null) {
            return;
        }
        releaseTextures(value);
        
        if (isPrimary) {
            primarySize -= value.byteSize;
            primaryCount--;
        } else {
            secondarySize -= value.byteSize;
            secondaryCount--;
        }
    }
    
    /**
     * Collects up to two positive ids and zeroes them on the object, so a second release is a
     * no-op. It then deletes them in one glDeleteTextures call. Ids of 0 or less count as absent.
     */
    public final void releaseTextures(BrushTextureCache.MaskTexture texture) {
        if (texture == null) {
            return;
        }
        int[] ids = new int[2];
        int count = 0;
        if (texture.textureId > 0) {
            ids[count++] = texture.textureId;
            texture.textureId = 0;
        }
        if (texture.extraTextureId > 0) {
            ids[count++] = texture.extraTextureId;
            texture.extraTextureId = 0;
        }
        if (count > 0) {
            GLES30.glDeleteTextures(count, ids, 0);
        }
    }
    
    /**
     * Evicts from the least-recently-used end until count <= 100 and size <= 75 MiB both hold, or
     * the map is empty. Example: at 101 entries within the byte cap, one eviction brings the count
     * to 100 and the loop stops.
     */
    public final void trimPrimary() {
        Iterator<Map.Entry<CacheKey, BrushTextureCache.MaskTexture>> it = primaryCache.entrySet().iterator();
        //只要超出最大值，就从最老的开始删除
        while (it.hasNext() && (primaryCount > maxPrimaryCount || primarySize > maxPrimaryBytes)) {
            Map.Entry<CacheKey, BrushTextureCache.MaskTexture> entry = it.next();
            it.remove();
            evict(entry.getKey(), entry.getValue(), true);
        }
    }
    
    public final void trimSecondary() {
        Iterator<Map.Entry<CacheKey, BrushTextureCache.MaskTexture>> it = secondaryCache.entrySet().iterator();
        while (it.hasNext() && (secondaryCount > maxSecondaryCount || secondarySize > maxSecondaryBytes)) {
            Map.Entry<CacheKey, BrushTextureCache.MaskTexture> entry = it.next();
            it.remove();
            evict(entry.getKey(), entry.getValue(), false);
        }
    }
    
    /**
     * Static wrapper through which CacheKey computes its cached hash.
     */
    public static int computeKeyHash(String name, boolean primary, boolean gaussian) {
        return hashKey(name, primary, gaussian);
    }
    
    /**
     * The key's primary and gaussian values come from the texture itself, so the tier depends only
     * on texture.primary.
     */
    public void put(@NonNull String name, @NonNull BrushTextureCache.MaskTexture texture) {
        CacheKey key = new CacheKey(name, texture.primary, texture.gaussian);
        if (texture.primary) {
            putPrimary(key, texture);
        } else {
            putSecondary(key, texture);
        }
    }
    
    
    /**
     * primaryOnly both selects the map and is written into the key, so a primary lookup matches
     * only primary entries. With checkSecondaryFallback true, only the exact preferGaussian
     * variant is tried. With it false, preferGaussian is ignored and the non-gaussian key is tried
     * before the gaussian one. A hit moves the entry to the most-recent end.
     */
    public BrushTextureCache.MaskTexture get(String name, boolean preferGaussian, boolean primaryOnly, boolean checkSecondaryFallback) {
        LinkedHashMap<CacheKey, BrushTextureCache.MaskTexture> cache = primaryOnly ? primaryCache : secondaryCache;
        
        if (checkSecondaryFallback) {
            // 只按指定的 gaussian 查找
            lookupKey.update(name, primaryOnly, preferGaussian);
            BrushTextureCache.MaskTexture hit = cache.get(lookupKey);
            if (hit != null) {
                return hit;
            }
            return null;
        } else {
            // 先查 gaussian 为 false 的键，再查 gaussian 为 true 的键
            {
                lookupKey.update(name, primaryOnly, false);
                BrushTextureCache.MaskTexture hit = cache.get(lookupKey);
                if (hit != null) {
                    return hit;
                }
            }
            
            {
                lookupKey.update(name, primaryOnly, true);
                BrushTextureCache.MaskTexture hit = cache.get(lookupKey);
                if (hit != null) {
                    return hit;
                }
            }
            
            return null;
        }
    }
    
    /**
     * Example: for name hash h with primary true and gaussian false, 31*h+1 becomes 31*(31*h+1)+0
     * = 961h+31; overflow wraps as int arithmetic.
     */
    public static int hashKey(String name, boolean primary, boolean gaussian) {
        int h = name.hashCode();
        h = 31 * h + (primary ? 1 : 0);
        h = 31 * h + (gaussian ? 1 : 0);
        return h;
    }
    
    public final void putSecondary(@NonNull CacheKey key, @NonNull BrushTextureCache.MaskTexture texture) {
        // When the key already exists, the old entry's totals are subtracted and its GL textures
        // released first. put then keeps the key's slot and, because of access order, moves it to
        // the end.
        BrushTextureCache.MaskTexture old = secondaryCache.get(key);
        if (old != null) {
            secondarySize -= old.byteSize;
            secondaryCount--;
            releaseTextures(old);
        }
        secondaryCache.put(key, texture);
        secondarySize += texture.byteSize;
        secondaryCount++;
        // Trimming runs after the totals include the new texture, so the caps are checked with it
        // counted.
        trimSecondary();
    }
    
    /**
     * Same steps as putSecondary, applied to the primary tier and its caps.
     */
    public final void putPrimary(@NonNull CacheKey key, @NonNull BrushTextureCache.MaskTexture texture) {
        BrushTextureCache.MaskTexture old = primaryCache.get(key);
        if (old != null) {
            primarySize -= old.byteSize;
            primaryCount--;
            releaseTextures(old);
        }
        primaryCache.put(key, texture);
        primarySize += texture.byteSize;
        primaryCount++;
        trimPrimary();
    }
    //--------------------- CacheKey ---------------------
    public static final class CacheKey {
        // name : 纹理 name
        // primary : 是否存放在 Primary 缓存
        public String name;
        public boolean primary;
        public boolean gaussian;
        public int hash;
        
        /**
         * The hash is computed once and cached. update recomputes it, so change the fields only
         * through update, or hashCode stops matching equals.
         */
        public CacheKey(String name, boolean primary, boolean gaussian) {
            this.name = name;
            this.primary = primary;
            this.gaussian = gaussian;
            this.hash = computeKeyHash(name, primary, gaussian);
        }
        
        public void update(String name, boolean primary, boolean gaussian) {
            // Skips recomputing when nothing changed. Both this.name and the new name must be
            // non-null, or equals or hashKey throws.
            if (this.name.equals(name) && this.primary == primary && this.gaussian == gaussian) {
                return;
            }
            this.name = name;
            this.primary = primary;
            this.gaussian = gaussian;
            this.hash = computeKeyHash(name, primary, gaussian);
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                // 1、地址是否相同
                return true;
            }
            // 2、类名是否相同
            if (o == null || CacheKey.class != o.getClass()) {
                return false;
            }
            // 3、内部参数是否相同
            CacheKey other = (CacheKey) o;
            // Compares the same three inputs that hashKey uses, so equal keys always share a hash.
            return primary == other.primary && gaussian == other.gaussian && name.equals(other.name);
        }
        
        @Override
        public int hashCode() {
            return hash;
        }
        
        @Override
        public String toString() {
            return name + StringDecoder.decode("FA==") + primary + StringDecoder.decode("FA==") + gaussian;
        }
    }
}
