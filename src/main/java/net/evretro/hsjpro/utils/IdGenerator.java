package net.evretro.hsjpro.utils;

import java.util.UUID;

/**
 * Makes the ids of new local records (recycle-bin groups, brushes, brush packages, colour cards):
 * random UUIDs without dashes.
 */
public class IdGenerator {

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generate() {
        return generateId();
    }
}
