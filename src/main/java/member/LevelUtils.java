package member;

import net.evretro.hsjpro.R;

/** The badge of a user's level (0 to 8; higher levels show the top badge). */
public final class LevelUtils {
    private static final int[] ICONS = {R.mipmap.ic_level_0, R.mipmap.ic_level_1, R.mipmap.ic_level_2, R.mipmap.ic_level_3,
            R.mipmap.ic_level_4, R.mipmap.ic_level_5, R.mipmap.ic_level_6, R.mipmap.ic_level_7, R.mipmap.ic_level_8};

    private LevelUtils() {
    }

    public static int getLevelIconRes(int level) {
        return ICONS[Math.max(0, Math.min(level, ICONS.length - 1))];
    }
}
