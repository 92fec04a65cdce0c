package net.evretro.hsjpro.paint.utils;

/**
 * Memory the painting screen may still use, in bytes: what the heap can still grow by plus what it has
 * free. Sizes exports and the draft save's working buffers.
 */
public class MemoryUtils {
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }
}
