/*
 * Static bookkeeping for the on-disk cache directory. Its path is resolved lazily from FileHelper,
 * usedBytes counts the bytes held there, and maxCacheSize is derived from free storage. Deletions
 * go through deleteFile, so the counter drops only by what was actually removed. Clearing the
 * whole directory and recomputing the limit run through AsyncFileCache, tied to a PaintHistory.
 */
package net.evretro.hsjpro.paint.manager;

import com.vondear.rxtools.RxFileTool;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.hsjpro.paint.utils.AsyncFileCache;
import net.evretro.hsjpro.utils.FileHelper;

public class CacheManager {
    /**
     * Atomic because it is shared across threads; deleteFile subtracts from it and clearCacheAsync
     * resets it to 0.
     */
    public static AtomicLong usedBytes = new AtomicLong(0);
    public static long maxCacheSize;
    private static String cacheDir;
    public static int lowSpaceMb = 150;
    public static int keepCount = 5;

    public static long getCacheSize() {
        return RxFileTool.getLength(getCacheDir());
    }

    public static void clearCacheAsync(PaintHistory ah) {
        AsyncFileCache.instance.runTracked(ah, new Runnable() {
            @Override
            public void run() {
                RxFileTool.deleteDir(getCacheDir());
                usedBytes.set(0);
            }
        });
    }

    /**
     * Measures the file before deleting, since File.length reports 0 for a missing file. Returns 0
     * for null or a failed delete, and usedBytes stays unchanged in that case.
     */
    public static long deleteFile(String string) {
        if (string != null) {
            File f = new File(string);
            long size = f.length();
            if (RxFileTool.deleteFile(f)) {
                usedBytes.addAndGet(-size);
                return size;
            }
        }
        return 0;
    }

    /**
     * Deletes every file of the fragment under cacheDir: the single pre and after data names, plus
     * each name array when non-null. Returns the total bytes freed.
     */
    public static long getFragmentSize(String cacheDir, ActionFragment stripeAction) {
        long size = 0;
        String preData = cacheDir + File.separator + stripeAction.getPreDataName();
        String afterData = cacheDir + File.separator + stripeAction.getAfterDataName();
        size += deleteFile(preData);
        size += deleteFile(afterData);
        String[] preDataNames = stripeAction.getPreDataNames();
        if (preDataNames != null) {
            for (String preLayer : preDataNames) {
                size += deleteFile(cacheDir + File.separator + preLayer);
            }
        }
        String[] afterDataNames = stripeAction.getAfterDataNames();
        if (afterDataNames != null) {
            for (String preLayer : afterDataNames) {
                size += deleteFile(cacheDir + File.separator + preLayer);
            }
        }
        return size;
    }

    /**
     * Empties the directory before returning it, so anything cached there earlier is gone.
     */
    public static String getCacheFolder() {
        clearCacheDir();
        return cacheDir;
    }

    public static String getCacheDir() {
        if (cacheDir == null) {
            cacheDir = FileHelper.getCacheDirPath();
        }
        return cacheDir;
    }

    public static void clearCacheDir() {
        if (cacheDir == null) {
            cacheDir = FileHelper.getCacheDirPath();
        }
        FileHelper.clearDirectory(cacheDir);
    }


    public static void updateCacheLimit(PaintHistory ah, Runnable runnable) {
        AsyncFileCache.instance.runTracked(ah, new Runnable() {
            @Override
            public void run() {
                // extra is a third of free space plus the current cache size, and the limit is
                // twice that, capped at 5 GiB. With 900 MiB free and an empty cache, extra is 300
                // MiB and the limit 600 MiB. With 300 MiB free and 60 MiB cached, extra is 120 MiB
                // and the limit 240 MiB, and the runnable runs because 120 MiB is under 150 MiB.
                long extra = RxFileTool.getFreeSpace(FileHelper.getStoragePath(true)) + getCacheSize();
                extra = extra / 3;
                // The last factor is a long, so the product reaches 5 GiB without int overflow;
                // the int part before it, 5*1024*1024, fits.
                maxCacheSize = Math.min(extra * 2, 5 * 1024 * 1024 * 1024L);
                if (extra < 150 * 1024 * 1024) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }

            }
        });
    }
}
