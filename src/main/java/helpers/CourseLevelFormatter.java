package helpers;

import net.evretro.hsjpro.R;

import UiUtils.ResourceStrings;

/** The name of a course level (1 beginner, 2 advanced), as the course category screen lists them. */
public final class CourseLevelFormatter {
    private CourseLevelFormatter() {
    }

    public static String format(int level) {
        if (level == 1) {
            return ResourceStrings.getString(R.string.course_beginner);
        }
        if (level == 2) {
            return ResourceStrings.getString(R.string.course_advanced);
        }
        return "";
    }
}
