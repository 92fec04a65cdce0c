/*
 * Runs cache-file writes and other tasks on one background thread, and counts how many are still
 * pending for each PaintHistory. runTracked and writeFileAsync raise history.revision before
 * queuing a task and lower it when the task ends, so zero means no queued work for that history.
 * Because the executor is single-threaded, tasks run one at a time in submission order. readFile
 * and writeFileSync run on the caller's thread.
 */
package net.evretro.hsjpro.paint.utils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import net.evretro.hsjpro.paint.manager.CacheManager;
import net.evretro.hsjpro.paint.manager.PaintHistory;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.hsjpro.utils.FileHelper;

public class AsyncFileCache {
    public static AsyncFileCache instance = new AsyncFileCache();
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private AsyncFileCache() {

    }

    /**
     * A null history skips the task entirely. Exceptions from the task are caught and printed, so
     * the counter is still lowered.
     */
    public void runTracked(final PaintHistory history, final Runnable task) {
        if (history == null) {
            return;
        }

        history.revision.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    history.revision.decrementAndGet();
                }
            }
        });
    }

    public ByteBuffer readFile(String path) {
        ByteBuffer result = null;

        try {
            result = FileHelper.readCompressed(path, FileHelper.ZipType.DEFAULT);
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        // Null when the read times out.
        return result;
    }

    public void writeFileAsync(ActionFragment fragment, PaintHistory history, String path, byte[] compressedData, Runnable onFinish) {
        if (history == null) {
            return;
        }

        history.revision.incrementAndGet();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);

                // An existing file or null data ends the task with nothing written. The counter is
                // lowered here because this return comes before the try/finally.
                if (file.exists() || compressedData == null) {
                    history.revision.decrementAndGet();
                    return;
                }

                long fileSize = 0;
                try {
                    // Sizes are added only after a successful write and before onFinish runs. A
                    // failed write leaves both counters and onFinish untouched.
                    fileSize = FileHelper.writeCompressed(path, compressedData, FileHelper.ZipType.DEFAULT);
                    CacheManager.usedBytes.addAndGet(fileSize);
                    fragment.cacheSize.addAndGet(fileSize);
                    onFinish.run();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    history.revision.decrementAndGet();
                }
            }
        });
    }

    /**
     * Same checks and size accounting as writeFileAsync, but on the calling thread and without any
     * revision counter.
     */
    public void writeFileSync(ActionFragment fragment, String path, byte[] compressedData, Runnable onFinish) {
        File file = new File(path);

        if (file.exists() || compressedData == null) {
            return;
        }

        long fileSize = 0;
        try {
            fileSize = FileHelper.writeCompressed(path, compressedData, FileHelper.ZipType.DEFAULT);
            CacheManager.usedBytes.addAndGet(fileSize);
            fragment.cacheSize.addAndGet(fileSize);
            onFinish.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
