package net.evretro.paintlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Brush texture cache: least recently used masks go first; replacing a mask keeps the totals exact. */
@RunWith(RobolectricTestRunner.class)
public class TextureMemoryCacheTest {

    private static BrushTextureCache.MaskTexture mask(boolean primary, long bytes) {
        BrushTextureCache.MaskTexture t = new BrushTextureCache.MaskTexture();
        t.primary = primary;
        t.byteSize = bytes;
        t.textureId = 1;
        return t;
    }

    @Test
    public void secondaryCacheDropsTheLeastRecentlyUsedMask() {
        TextureMemoryCache cache = new TextureMemoryCache();
        for (int i = 0; i < 20; i++) {
            cache.put("m" + i, mask(false, 10));
        }
        cache.get("m0", false, false, false); // m0 used again: m1 is now the oldest
        cache.put("m20", mask(false, 10));
        assertEquals(20, cache.secondaryCount);
        assertEquals(200, cache.secondarySize);
        assertNull(cache.get("m1", false, false, false));
        assertSame(cache.secondaryCache.get(new TextureMemoryCache.CacheKey("m0", false, false)),
                cache.get("m0", false, false, false));
    }

    @Test
    public void replacingAMaskKeepsSizeAndCountExact() {
        TextureMemoryCache cache = new TextureMemoryCache();
        cache.put("a", mask(true, 100));
        BrushTextureCache.MaskTexture second = mask(true, 40);
        cache.put("a", second);
        assertEquals(1, cache.primaryCount);
        assertEquals(40, cache.primarySize);
        assertSame(second, cache.get("a", false, true, false));
        assertNull(cache.get("a", false, false, false)); // never in the secondary cache
    }
}
