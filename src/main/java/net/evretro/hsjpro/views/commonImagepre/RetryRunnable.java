package net.evretro.hsjpro.views.commonImagepre;

import java.io.File;

import net.evretro.hsjpro.utils.MultiFolderDiskLruCacheWrapper;

class RetryRunnable implements Runnable {
    final FileTarget target;

    RetryRunnable(FileTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        boolean hasCache;
        File file = MultiFolderDiskLruCacheWrapper.findCachedFile(target.path, true);
        if (file == null) {
            file = MultiFolderDiskLruCacheWrapper.findCachedFile(target.path, false);
            if (file != null) {
                hasCache = false;
            } else {
                hasCache = true;
            }
        } else {
            hasCache = true;
        }
        if (file == null) {
            file = MultiFolderDiskLruCacheWrapper.findCachedFile(target.imageData.name, true);
            if (file == null) {
                file = MultiFolderDiskLruCacheWrapper.findCachedFile(target.imageData.name, false);
                if (file != null) {
                    hasCache = false;
                }
            }
        }
        if (file != null) {
            target.imageData.subtitle = file.getAbsolutePath();
            target.adapter.displayFile(file,
                    target.imageData,
                    target.position,
                    target.imageView,
                    target.photoView,
                    target.progressBar,
                    target.watermarkView,
                    target.author,
                    target.options,
                    hasCache);
        }
    }
}
